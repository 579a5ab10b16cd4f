/*
 * A ViewPager page-change listener whose three callbacks all do nothing, so registering it adds no
 * behaviour to the pager.
 */
package app.background.listeners;

import androidx.viewpager.widget.ViewPager;

public final class EmptyPageChangeListener implements ViewPager.OnPageChangeListener {
   @Override
   public final void onPageScrollStateChanged(int state) {
   }

   @Override
   public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public final void onPageSelected(int position) {
   }
}
