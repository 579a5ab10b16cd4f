/*
 * Starts a frame search on the FrameSearchFragment target when the keyboard's search action fires
 * with text entered.
 */
package androidx.appcompat.widget;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.talnedor.birthdayinvitation.frames.FrameSearchFragment;

/**
 * Keyboard actions, picked by kind: 1 runs the frame search for the typed text.
 */
public final class FrameSearchActionListener implements TextView.OnEditorActionListener {

    public final int kind;
    public final Object target;

    public FrameSearchActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Returning false for any other action or empty text leaves the event to default handling;
        // the query is trimmed, so text of only spaces still searches, with an empty string.
        if (actionId != EditorInfo.IME_ACTION_SEARCH || TextUtils.isEmpty(view.getText())) return false;
        FrameSearchFragment fragment = (FrameSearchFragment) target;
        fragment.hideKeyboard();
        FrameSearchFragment.performSearch(fragment, view.getText().toString().trim());
        return true;
    }
}
