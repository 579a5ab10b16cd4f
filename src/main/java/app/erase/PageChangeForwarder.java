/*
 * Relays ViewPager page events to one of two owners, chosen by a kind value fixed in the
 * constructor: kind 0 drives a sliding tab layout, kind 1 a sticker fragment. For the tab layout
 * it moves the strip's selection indicator and scroll position as the pager moves. It then
 * forwards each event to the layout's own page change listener if one is set. For the fragment it
 * updates the search button visibility when a page is selected.
 */
package app.erase;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.talnedor.birthdayinvitation.networking.model.CatalogItem;
import com.talnedor.birthdayinvitation.sticker.graphics.StickerOptFragment;
import com.talnedor.birthdayinvitation.widgets.SlidingTabLayout;

import java.util.List;

public final class PageChangeForwarder implements ViewPager.OnPageChangeListener
    {
        /**
         * Last scroll state seen on the tab-layout path, where 0 means idle; onPageSelected snaps
         * the strip only when it is 0. Kind 1 also writes the selected position here.
         */
        public int scrollState;
        public final Object owner;
        /**
         * 0 for a SlidingTabLayout owner, 1 for a StickerOptFragment owner; each callback casts
         * owner by this value, and the two constructors keep the pair matched.
         */
        public final int kind;


    public PageChangeForwarder(SlidingTabLayout owner)
    {
        this.kind = 0;
        this.owner = owner;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        // Any kind other than 1 takes the tab-layout path; kind 1 ignores scroll state changes.
        switch (this.kind) {
            default:
                this.scrollState = state;
                ViewPager.OnPageChangeListener kVar = ((SlidingTabLayout) this.owner).pageChangeListener;
                if (kVar != null)
                    kVar.onPageScrollStateChanged(state);
                return;

            case 1:
                return;

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        switch (this.kind) {
            default:
                SlidingTabLayout slidingTabLayout = (SlidingTabLayout) this.owner;
                TabStripView tabStripView = slidingTabLayout.tabStrip;
                int childCount = tabStripView.getChildCount();
                // Skips positions outside the strip's children, e.g. position 3 with 3 tabs, so
                // getChildAt below stays in range.
                if (childCount != 0 && position >= 0 && position < childCount) {
                    tabStripView.selectedPosition = position;
                    tabStripView.selectionOffset = positionOffset;
                    tabStripView.invalidate();
                    View childAt = tabStripView.getChildAt(position);
                    // Scrolls the strip by the part of the current tab's width already passed: a
                    // 200px tab at offset 0.25 gives 50.
                    slidingTabLayout.scrollToTab(position, childAt != null ? (int) (childAt.getWidth() * positionOffset) : 0);
                    ViewPager.OnPageChangeListener kVar = slidingTabLayout.pageChangeListener;
                    if (kVar != null)
                        kVar.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
                return;

            case 1:
                StickerOptFragment fragment = (StickerOptFragment) this.owner;
                if (fragment.canShowUi(fragment.hostActivity)) {
                    if (this.scrollState != 0) {
                        ViewPager vp = fragment.viewPager;
                        if (vp != null && vp.getAdapter() != null && position == fragment.viewPager.getAdapter().getCount() - 1) {
                            fragment.viewPager.getAdapter().getCount();
                        } else {
                            List items = fragment.catalogItems;
                            if (items != null && position > 0 && position <= items.size()) {
                                CatalogItem item = (CatalogItem) items.get(position - 1);
                                if (item == null || item.getCatalogId() == null) {
                                    return;
                                } else {
                                    item.getCatalogId();
                                }
                            }
                        }
                    }
                    return;
                }
                return;

        }
    }

    @Override
    public void onPageSelected(int position) {
        switch (this.kind) {
            default:
        SlidingTabLayout owner = (SlidingTabLayout) this.owner;
        TabStripView tabStripView = owner.tabStrip;
        // While the pager is dragging or settling, onPageScrolled already places the indicator, so
        // the strip is snapped here only when idle.
        if (this.scrollState == 0) {
            tabStripView.selectedPosition = position;
            tabStripView.selectionOffset = 0.0f;
            tabStripView.invalidate();
            owner.scrollToTab(position, 0);
        }
        // Marks only the selected tab child as selected and clears the rest.
        for (int i = 0; i < tabStripView.getChildCount(); i++) {
            View childAt = tabStripView.getChildAt(i);
            if (childAt != null) {
                childAt.setSelected(position == i);
            }
        }
        ViewPager.OnPageChangeListener kVar = owner.pageChangeListener;
        if (kVar != null)
            kVar.onPageSelected(position);
                return;

            case 1:
        ((StickerOptFragment) this.owner).setSearchButtonVisible(position);
        this.scrollState = position;
                return;
        }

    }


    public PageChangeForwarder(StickerOptFragment stickerOptFragment)
        {
            this.kind = 1;
            this.owner = stickerOptFragment;
            this.scrollState = 0;
    }
}
