/*
 * Handles clicks on the Font Library screen using the action code fixed at construction: 0 closes
 * the activity, 1 opens a help dialog, and any other value moves focus to the search field of the
 * page the ViewPager currently shows.
 */
package app.quanozo;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.res.StringIds;
import app.res.ViewIds;

import com.talnedor.birthdayinvitation.quanozo.QuanoZoActivity;

/**
 * Click handler for the Font Library screen: close, show help, or focus the
 * current page's search field.
 */
public final class ActivityClickListener implements View.OnClickListener {

    public final QuanoZoActivity activity;
    public final int action;

    public ActivityClickListener(QuanoZoActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        int action = this.action;
        QuanoZoActivity activity = this.activity;
        switch (action) {
            case 0:
                String[] mimeTypes = QuanoZoActivity.mimeTypes;
                activity.finish();
                return;
            case 1:
                String[] mimeTypes2 = QuanoZoActivity.mimeTypes;
                // The dialog's only button has a null listener, so tapping OK just dismisses it.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(StringIds.font_library_title);
                builder.setMessage(StringIds.font_library_help);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
                return;
            default:
                String[] mimeTypes3 = QuanoZoActivity.mimeTypes;
                // The page fragment is looked up by the tag "f" plus the pager's current position.
                // If that page does not exist yet, or has no view, the lookup yields null and the
                // click does nothing.
                Fragment currentFrag = activity.getSupportFragmentManager().findFragmentByTag("f" + activity.viewPager.getCurrentItem());
                if (currentFrag != null && currentFrag.getView() != null) {
                    View searchInput = currentFrag.getView().findViewById(ViewIds.searchIP);
                    // The search field id may be missing from a page's layout, and then focus is
                    // left unchanged.
                    if (searchInput != null) searchInput.requestFocus();
                }
        }
    }
}
