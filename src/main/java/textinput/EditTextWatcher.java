package textinput;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

/** Turns emoji typed into the edit text into emoji spans, once EmojiCompat has loaded. */
public final class EditTextWatcher implements TextWatcher {
    public final EditText editText;

    public EditTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (editText.isInEditMode() || !EmojiCompat.isConfigured()) return;
        // Only added text is processed; deletions need nothing.
        if (before <= count && s instanceof Spannable) {
            EmojiCompat compat = EmojiCompat.get();
            if (compat.getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
                compat.process(s, start, start + count, Integer.MAX_VALUE, EmojiCompat.REPLACE_STRATEGY_DEFAULT);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
