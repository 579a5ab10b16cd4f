/*
 * Handles three FontListFragment buttons by mode: 0 opens the system document picker, 1 opens
 * FilePickerDialog to add a font folder, and any other value clears the search field and hides the
 * keyboard.
 */
package app.fonts.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talnedor.birthdayinvitation.fontselection.FontListFragment;

import app.billing.CallbackDispatcher;
import app.res.DrawableIds;
import app.res.StringIds;

public final class FontListClickListener implements View.OnClickListener {

    public final FontListFragment fragment;
    public final int mode;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                FontListFragment fontListFragment = fragment;
                fontListFragment.getClass();
                Intent intent = new Intent();
                // OPEN_DOCUMENT with OPENABLE, any MIME type and multiple selection; the result
                // comes back to the fragment with request code 444, which its result handling must
                // match.
                intent.setAction("android.intent.action.OPEN_DOCUMENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("*/*");
                intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                try {
                    fontListFragment.startActivityForResult(intent, 444);
                    return;
                } catch (Exception ignored) {
                    // If no activity can handle the intent, startActivityForResult throws, and the
                    // user sees this message instead.
                    fontListFragment.showMessage("Cannot open file picker");
                    return;
                }
            }
            case 1: {
                // The lowercase "ttf" and "otf" match font files in any letter case because
                // DirectoryFileFilter lowercases names; the chosen folder goes to
                // CallbackDispatcher as the DirectorySelectedListener.
                new FilePickerDialog(this.fragment.getActivity(), this.fragment.getString(StringIds.add_directory), new String[]{"ttf", "otf"}, DrawableIds.ic_add_document, DrawableIds.ic_folder, new CallbackDispatcher(16, fragment)).show();
                return;
            }
            default: {
                fragment.searchEditText.getText().clear();
                Context activity = fragment.getActivity();
                ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(fragment.searchEditText.getWindowToken(), 0);
            }

        }
    }

    public FontListClickListener(FontListFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
}
