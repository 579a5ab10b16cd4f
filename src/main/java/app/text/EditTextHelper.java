package app.text;

import android.text.Editable;
import android.widget.EditText;

/**
 * The trimmed text of an input field; a field without text gives "".
 */
public final class EditTextHelper {

    private EditTextHelper() {
    }

    public static String readText(EditText editText) {
        Editable text = editText.getText();
        return text == null ? "" : text.toString().trim();
    }

    public static String getText(EditText editText) {
        return readText(editText);
    }
}
