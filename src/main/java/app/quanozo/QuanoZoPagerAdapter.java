/*
 * Supplies the Font Library's four pager pages by position: 0 is a list page, 1 and 2 are grid
 * pages created with false and true, and 3 is the custom page.
 */
package app.quanozo;

import androidx.fragment.app.Fragment;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.talnedor.birthdayinvitation.quanozo.QuanoZoCustomFragment;
import com.talnedor.birthdayinvitation.quanozo.QuanoZoGridFragment;
import com.talnedor.birthdayinvitation.quanozo.QuanoZoListFragment;
import com.talnedor.birthdayinvitation.ui.base.BaseEdgeToEdgeActivity;

/**
 * Creates the four Font Library pages.
 */
public final class QuanoZoPagerAdapter extends FragmentStateAdapter {

    public QuanoZoPagerAdapter(BaseEdgeToEdgeActivity activity) {
        super(activity);
    }

    @Override
    public final Fragment createFragment(int position) {
        switch (position) {
            case 1:
                return QuanoZoGridFragment.newInstance(false);
            case 2:
                return QuanoZoGridFragment.newInstance(true);
            case 3:
                return QuanoZoCustomFragment.newInstance();
            default:
                // Position 0, and any position outside 1 to 3, lands here; getItemCount must stay
                // in step with these cases.
                return QuanoZoListFragment.newInstance(0);
        }
    }

    @Override
    public final int getItemCount() {
        return 4;
    }
}
