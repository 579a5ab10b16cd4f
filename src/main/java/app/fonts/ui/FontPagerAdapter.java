/*
 * Supplies three font list pages, each a FontListFragment built from its page index, titled All
 * Fonts, Favorites and Recent.
 */
package app.fonts.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talnedor.birthdayinvitation.fontselection.FontListFragment;

public final class FontPagerAdapter extends FragmentPagerAdapter {
    @Override
    public final int getCount() {
        return 3;
    }

    @Override
    public final Fragment getItem(int i) {
        return FontListFragment.newInstance(i);
    }

    @Override
    public final CharSequence getPageTitle(int i) {
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    // Any index outside 0 to 2 gets an empty title.
                    return "";
                }
                return "Recent";
            }
            return "Favorites";
        }
        return "All Fonts";
    }

    public FontPagerAdapter(FragmentManager fragmentManager, int i) {
        // The int is passed to FragmentPagerAdapter as its behavior flag.
        super(fragmentManager, i);
    }
}
