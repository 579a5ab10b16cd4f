/*
 * One click listener serves three HomeFragment views, chosen by action. Action 0 flips the stored
 * single-column preference and redraws, action 1 reloads posters with the fragment's current
 * aspect ratio and preview type, and any other value opens the language picker. The flipped
 * preference is the same one TemplateGridAdapter.columnCount reads.
 */
package app.evlenia;

import android.view.View;

import com.talnedor.birthdayinvitation.R;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.ui.home.HomeFragment;

public final class HomeViewClickListener implements View.OnClickListener {

    public final int               action;
    public final HomeFragment fragment;

    public HomeViewClickListener(HomeFragment fragment, int action) {
        this.action   = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        HomeFragment f = fragment;
        switch (action) {
            case 0:
                // ── View-toggle button: switch between single column and grid ──
                SessionManager sm = SessionManager.getInstance(f.requireContext());
                // The preference is read, negated and stored, so each click alternates between
                // single column and grid.
                boolean newState = !sm.isHomeSingleColumn();
                sm.setHomeSingleColumn(newState);
                if (f.viewToggle != null) {
                    boolean singleColumn = SessionManager.getInstance(f.requireContext()).isHomeSingleColumn();
                    f.viewToggle.setImageResource(singleColumn
                            ? R.drawable.ic_view_single : R.drawable.ic_view_grid);
                }
                // Nothing is redrawn when there are no posters or no pager. Otherwise the pager
                // page is saved before showPosters and restored after it without smooth scrolling,
                // so the user stays on that page.
                if (f.posters != null && !f.posters.isEmpty() && f.viewPager != null) {
                    int curPos = f.viewPager.getCurrentItem();
                    f.showPosters(f.posters);
                    f.viewPager.setCurrentItem(curPos, false);
                }
                break;
            case 1:
                // ── Reload posters ──
                f.loadPosters(f.aspectRatio, f.previewType);
                break;
            default:
                // ── Open the language picker ──
                f.showLanguagePicker();
                break;
        }
    }
}
