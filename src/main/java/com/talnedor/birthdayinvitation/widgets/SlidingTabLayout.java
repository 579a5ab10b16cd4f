/*
 * A horizontal scroller that holds one TabStripView, stretched to the viewport width by
 * fill-viewport when the tabs are narrower. setViewPager clears the strip and moves a
 * PageChangeForwarder, built on this layout, from any earlier pager to the new one. It then adds
 * one centred, padded TextView per adapter page, titled by getPageTitle, and tapping a tab sets
 * the pager's current item. Tabs come only from the adapter present at that call, so the pager
 * needs its adapter first. scrollToTab scrolls the strip to a tab.
 */
package com.talnedor.birthdayinvitation.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.erase.PageChangeForwarder;
import app.erase.TabStripView;

/**
 * Scrollable row of tab titles for a ViewPager, with an indicator under the current tab that
 * follows the paging (PageChangeForwarder moves it).
 */
public class SlidingTabLayout extends HorizontalScrollView {
    public final TabStripView tabStrip;
    public ViewPager viewPager;
    /** The app's own listener, told about every page change after the tabs are updated. */
    public ViewPager.OnPageChangeListener pageChangeListener;
    private PageChangeForwarder pageForwarder;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new TabStripView(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setViewPager(ViewPager pager) {
        // Clearing comes before the null check, so setViewPager(null) leaves no tabs and no
        // listener on the old pager.
        tabStrip.removeAllViews();
        if (viewPager != null && pageForwarder != null) viewPager.removeOnPageChangeListener(pageForwarder);
        viewPager = pager;
        if (pager == null) return;
        pageForwarder = new PageChangeForwarder(this);
        pager.addOnPageChangeListener(pageForwarder);
        PagerAdapter adapter = pager.getAdapter();
        // 16 dp in pixels, rounded. At density 2.0 a tab gets 32 px at the sides and 16 px above
        // and below.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        // A null adapter adds no tabs.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setText(adapter.getPageTitle(i));
            // A copy of i, because the lambda cannot capture the changing loop variable.
            final int position = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // This only sets the starting selection; nothing in this method changes it on later
            // page changes.
            tab.setSelected(i == pager.getCurrentItem());
            tabStrip.addView(tab);
        }
    }

    /** Scrolls so the tab at index, moved on by offset pixels, sits near the left edge. */
    public void scrollToTab(int index, int offset) {
        int count = tabStrip.getChildCount();
        // An empty strip or an index out of range leaves the scroll position unchanged.
        if (count == 0 || index < 0 || index >= count) return;
        View tab = tabStrip.getChildAt(index);
        if (tab == null) return;
        int target = tab.getLeft() + offset;
        // A 24 dp margin stays to the left of the tab, except for the first tab with no forward
        // offset, which scrolls to 0. For index 2, left 300, offset 0 and density 2, the target is
        // 300 - 48 = 252.
        if (index > 0 || offset > 0) target -= Math.round(24 * getResources().getDisplayMetrics().density);
        scrollTo(target, 0);
    }
}
