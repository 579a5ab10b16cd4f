package app.sticker.callbacks;

import androidx.viewpager.widget.ViewPager;

import app.billing.TabSelectedHandler;

import com.talnedor.birthdayinvitation.sticker.graphics.StickerOptFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * Tab listener for the sticker options tab strip.
 *
 * <p>Owns a back-reference to the {@link StickerOptFragment}, syncs the pager
 * with the selected tab and then calls
 * {@link StickerOptFragment#setSearchButtonVisible(int)} with the tab position.</p>
 */
public final class StickerTabListener extends TabSelectedHandler {

    public final StickerOptFragment fragment;

    public StickerTabListener(StickerOptFragment fragment,
                              ViewPager viewPager) {
        super(2, viewPager);
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // Distant tabs are switched to without smooth scrolling.
        if (Math.abs(position - fragment.viewPager.getCurrentItem()) > 1) {
            fragment.viewPager.setCurrentItem(position, false);
        } else {
            ((ViewPager) owner).setCurrentItem(tab.getPosition());
        }
        // Runs on every selection, after the pager has moved.
        fragment.setSearchButtonVisible(position);
    }
}
