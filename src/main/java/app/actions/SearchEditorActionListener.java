/*
 * Handles the keyboard action key for several text fields, picking a handler by action code and
 * casting the stored listener to that screen's type. Search handlers act only on IME_ACTION_SEARCH
 * (3) with non-blank text and return true to consume it; otherwise they return false so default
 * handling runs. Code 0 submits the link sheet on any action, and code 3 hides the keyboard on
 * Done or Enter.
 */
package app.actions;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.colorpicker.ColorPickerDialog;
import app.svg.DialogUtils;

import com.talnedor.birthdayinvitation.background.SearchBackgroundFragment;
import com.talnedor.birthdayinvitation.editor.link.LinkOptionsSheet;
import com.talnedor.birthdayinvitation.sticker.graphics.SearchStickerFragment;
import com.talnedor.birthdayinvitation.ui.home.HomeSearchFragment;
import com.talnedor.birthdayinvitation.ui.home.SearchResultActivity;

/**
 * Editor-action listener shared by the link sheet, the color hex field and
 * several search boxes; {@code action} selects the handler.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    /**
     * 0 link sheet, 1 home search, 2 search results, 3 color picker, 4 background search, any
     * other value sticker search.
     */
    public final int action;
    /**
     * Typed only as a context-menu listener; each case casts it to the screen it expects.
     */
    public final View.OnCreateContextMenuListener listener;

    public SearchEditorActionListener(View.OnCreateContextMenuListener listener, int action) {
        this.action = action;
        this.listener = listener;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        switch (action) {
            case 0:
                LinkOptionsSheet sheet = (LinkOptionsSheet) listener;
                sheet.submit();
                return true;

            case 1: {
                HomeSearchFragment fragment = (HomeSearchFragment) listener;
                // 3 is EditorInfo.IME_ACTION_SEARCH; other keys are left to default handling.
                if (actionId != 3) return false;
                String keyword = view.getText().toString().trim();
                // Blank text or an unusable activity returns false, so no results open.
                if (keyword.isEmpty() || !DialogUtils.isContextUsable(fragment.activity)) return false;
                fragment.openSearchResults(keyword);
                fragment.searchInput.dismissDropDown();
                com.bumptech.glide.g_2.p(fragment.activity);
                return true;
            }
            case 2: {
                SearchResultActivity activity = (SearchResultActivity) listener;
                if (actionId != 3) return false;
                String query = view.getText().toString().trim();
                if (query.isEmpty() || !DialogUtils.isContextUsable(activity)) return false;
                // The trimmed query is stored first, then the search is reset.
                activity.searchQuery = query;
                activity.resetSearch();
                com.bumptech.glide.g_2.p(activity);
                activity.searchInput.dismissDropDown();
                return true;
            }
            case 3: {
                ((ColorPickerDialog) listener).getClass();
                // 6 is IME_ACTION_DONE and 66 is KEYCODE_ENTER, so either Done or a hardware Enter
                // hides the keyboard and clears focus.
                if (actionId == 6 || (event != null && event.getKeyCode() == 66)) {
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager)
                                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    view.clearFocus();
                    return true;
                }
                return false;
            }
            case 4: {
                SearchBackgroundFragment fragment = (SearchBackgroundFragment) listener;
                if (actionId != 3 || TextUtils.isEmpty(view.getText().toString().trim())) return false;
                // The trimmed keyword is kept in pendingKeyword and used for the search after the
                // keyboard hides.
                fragment.pendingKeyword = view.getText().toString().trim();
                fragment.hideKeyboard();
                fragment.search(fragment.pendingKeyword);
                return true;
            }
            default: {
                SearchStickerFragment fragment2 = (SearchStickerFragment) listener;
                if (actionId != 3 || TextUtils.isEmpty(view.getText().toString().trim())) return false;

                // Stored untrimmed, though the blank check used trimmed text, so "  cat " keeps
                // its spaces.
                fragment2.searchQuery = view.getText().toString();
                Context context = fragment2.hostActivity;
                // The keyboard hides only when the host context is usable; the query is applied
                // either way.
                if (DialogUtils.isContextUsable(context)) {
                    InputMethodManager imm1 = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm1.hideSoftInputFromWindow(fragment2.searchEditText.getWindowToken(), 0);
                }
                fragment2.setSearchQuery(fragment2.searchQuery);
                return true;
            }
        }
    }
}
