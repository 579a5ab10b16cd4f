/*
 * On every key event in the search field, sets the suggestion dropdown height to -2, which is
 * ViewGroup.LayoutParams.WRAP_CONTENT.
 */
package app.evlenia;

import android.view.KeyEvent;
import android.view.View;

import com.talnedor.birthdayinvitation.ui.home.SearchResultActivity;

public final class SearchKeyListener implements View.OnKeyListener {
    public final SearchResultActivity activity;

    public SearchKeyListener(SearchResultActivity activity) {
        this.activity = activity;
    }

    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        activity.searchInput.setDropDownHeight(-2);
        // Returning false leaves the key event unconsumed, so the field still handles the typing.
        return false;
    }
}
