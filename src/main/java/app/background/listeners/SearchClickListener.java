/*
 * Handles taps on the controls of a SearchBackgroundFragment, with one class serving several
 * buttons through the action chosen at construction. Each action reads and changes fields of that
 * fragment directly. The default action also reaches the pager of the parent
 * BackgroundOptFragment.
 */
package app.background.listeners;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talnedor.birthdayinvitation.background.BackgroundOptFragment;
import com.talnedor.birthdayinvitation.background.SearchBackgroundFragment;

import java.util.ArrayList;

/**
 * Action 0 focuses the search box and opens the keyboard. Action 1 resets the whole search. Action
 * 2 clears only the text. Action 3 scrolls the result list to the top. Any other value jumps the parent pager to its last
 * page.
 */
public final class SearchClickListener implements View.OnClickListener {
   public final int action;
   public final SearchBackgroundFragment fragment;

   public SearchClickListener(SearchBackgroundFragment fragment, int action) {
      this.action = action;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      SearchBackgroundFragment fragment;
      switch (this.action) {
         default:
            // jump to the last page of the parent pager
            Fragment parentFragment = this.fragment.getParentFragment();
            // Nothing happens unless the parent is a BackgroundOptFragment whose pager has an
            // adapter with at least two pages; with 5 pages last is 4, and the pager scrolls there
            // smoothly.
            if (parentFragment instanceof BackgroundOptFragment) {
               BackgroundOptFragment optFragment = (BackgroundOptFragment) parentFragment;
               ViewPager pager = optFragment.viewPager;
               if (pager != null && pager.getAdapter() != null && optFragment.viewPager.getAdapter().getCount() > 1) {
                  int last = optFragment.viewPager.getAdapter().getCount() - 1;
                  optFragment.viewPager.setCurrentItem(last, true);
               }
            }
            break;
         case 1:
            fragment = this.fragment;
            fragment.searchEditText.setText("");

            // The focus changes sit in their own try so that a failure there still lets the rest
            // of the reset run; the exception is dropped.
            try {
               fragment.searchEditText.setFocusableInTouchMode(false);
               fragment.searchEditText.setFocusable(false);
               fragment.searchEditText.clearFocus();
            } catch (Exception e) {
               String.valueOf(e);
            }

            fragment.clearSearchButton.setVisibility(View.GONE);
            fragment.searchQuery = "";
            fragment.hideKeyboard();
            // size is read before clear so that the removal notice covers every old row: 12
            // results give notifyItemRangeRemoved(0, 12).
            ArrayList images = fragment.imageList;
            if (images != null && fragment.resultAdapter != null) {
               int size = images.size();
               images.clear();
               fragment.resultAdapter.notifyItemRangeRemoved(0, size);
               fragment.resultAdapter.unlocked = 1;
            }

            View defaultView = fragment.defaultSearchView;
            if (defaultView != null && fragment.searchResultLayout != null) {
               // Both views must exist before they are swapped.
               defaultView.setVisibility(View.VISIBLE);
               fragment.searchResultLayout.setVisibility(View.GONE);
            }
            break;
         case 0:
            fragment = this.fragment;

            try {
               View searchView = fragment.searchEditText;
               if (searchView != null) {
                  // Action 1 switches touch-mode focus off, so it is turned back on first;
                  // otherwise requestFocus would fail in touch mode.
                  searchView.setFocusableInTouchMode(true);
                  fragment.searchEditText.setFocusable(true);
                  fragment.searchEditText.requestFocus();
               }
            } catch (Exception e) {
            }

            try {
               // Any exception here, including one from requireActivity on a fragment without an
               // activity, is caught, so the click itself never fails.
               if (fragment.canShowContent()) {
                  InputMethodManager inputMethodManager = (InputMethodManager) fragment.requireActivity()
                        .getSystemService("input_method");
                  if (inputMethodManager != null) {
                     inputMethodManager.showSoftInput(fragment.searchEditText, 1);
                  }
               }
            } catch (Exception e) {
            }
            break;
         case 2:
            // Only the text is cleared; the results, the keyboard and the visible views stay as
            // they are.
            this.fragment.searchEditText.setText("");
            break;
         case 3:
            // scrollToPosition jumps to the first result without animating.
            this.fragment.stickerResultList.scrollToPosition(0);
      }
   }
}
