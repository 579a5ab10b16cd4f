/*
 * One click listener class serves several controls of the sticker search screen, choosing its
 * action from the type fixed at construction. Types 0 and 1 show an error progress bar and retry
 * the search or popular-tag request from page 1. Type 2 focuses the search field and opens the
 * keyboard, and type 3 clears the search and restores the default view. Type 4 only empties the
 * text, type 5 moves the parent StickerOptFragment pager to its last page, and any other value
 * scrolls the result list to the top. Every branch works directly on fields of the shared
 * SearchStickerFragment.
 */
package app.sticker.callbacks;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.svg.DialogUtils;
import app.sticker.catalog.StickerGridAdapter;

import com.talnedor.birthdayinvitation.sticker.graphics.SearchStickerFragment;
import com.talnedor.birthdayinvitation.sticker.graphics.StickerOptFragment;

public final class SearchStickerClickListener implements View.OnClickListener {
    /**
     * Set by whoever attaches the listener; values 0 to 5 have their own branches and every other
     * value falls to the default.
     */
    public final int type;
    public final SearchStickerFragment fragment;
    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                SearchStickerFragment searchStickerFragment = fragment;
                // The bar shows before the search retries page 1 with refresh set.
                searchStickerFragment.errorProgressBar.setVisibility(View.VISIBLE);
                // Retries with the stored searchQuery. Case 3 clears currentQuery, which is a
                // separate field.
                searchStickerFragment.loadStickerSearch(1, Boolean.TRUE, searchStickerFragment.searchQuery);
                return;
            case 1:
                SearchStickerFragment tagsFragment = fragment;
                // This bar may be absent, so it is shown only when present; the tag load still
                // runs from page 1 with refresh true.
                View progressView = tagsFragment.tagErrorProgressBar;
                if (progressView != null) {
                    progressView.setVisibility(View.VISIBLE);
                }
                tagsFragment.loadPopularTags(1, true);
                return;
            case 2:
                SearchStickerFragment focusFragment = fragment;
                try {
                    // Focus comes first so showSoftInput has a focused view to attach the keyboard
                    // to. Flag 1 is InputMethodManager.SHOW_IMPLICIT. Any exception is caught and
                    // dropped.
                    focusFragment.focusSearchField();
                    if (DialogUtils.isContextUsable(focusFragment.hostActivity)) {
                        ((InputMethodManager) focusFragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(focusFragment.searchEditText, 1);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.getMessage();
                    return;
                }
            case 3:
                // Clear the search and go back to the default view
                SearchStickerFragment clearFragment = fragment;
                clearFragment.searchEditText.setText("");
                try {
                    // Turning off focusability before clearFocus keeps the field from taking focus
                    // back. Exceptions are swallowed so the rest of the reset still runs.
                    clearFragment.searchEditText.setFocusableInTouchMode(false);
                    clearFragment.searchEditText.setFocusable(false);
                    clearFragment.searchEditText.clearFocus();
                } catch (Exception e) {
                    e.getMessage();
                }
                clearFragment.clearSearchButton.setVisibility(View.GONE);
                clearFragment.currentQuery = "";
                if (DialogUtils.isContextUsable(clearFragment.hostActivity)) {
                    ((InputMethodManager) clearFragment.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(clearFragment.searchEditText.getWindowToken(), 0);
                }
                // Both result lists are emptied. The adapter is then told that a range from 0,
                // sized by its own items list, was removed.
                clearFragment.searchImageItems.clear();
                clearFragment.searchResults.clear();
                StickerGridAdapter stickerGridAdapter = clearFragment.stickerAdapter;
                if (stickerGridAdapter != null) {
                    stickerGridAdapter.notifyItemRangeRemoved(0, stickerGridAdapter.items.size());
                }
                View defaultView = clearFragment.defaultSearchScroll;
                // The default scroll is shown and the result layout hidden only when both views
                // exist; if either is null, neither view's visibility changes.
                if (defaultView != null && clearFragment.searchResultLayout != null) {
                    defaultView.setVisibility(View.VISIBLE);
                    clearFragment.searchResultLayout.setVisibility(View.GONE);
                    return;
                }
                return;
            case 4:
                // Only the text is cleared; unlike case 3, focus, keyboard, lists and views stay
                // as they are.
                fragment.searchEditText.setText("");
                return;
            case 5:
                // Switch the parent pager to its last page
                Fragment parentFragment = fragment.getParentFragment();
                if (parentFragment instanceof StickerOptFragment) {
                    try {
                        ViewPager viewPager = ((StickerOptFragment) parentFragment).viewPager;
                        // For a pager with 4 pages, count is 3 and the pager moves to index 3. A
                        // missing or empty adapter, or a parent of another type, returns with no
                        // change.
                        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {
                            int count = viewPager.getAdapter().getCount() - 1;
                            int currentItem = viewPager.getCurrentItem();
                            if (currentItem >= 0 && currentItem <= count) {
                                viewPager.setCurrentItem(count);
                                return;
                            }
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        e.getMessage();
                        return;
                    }
                } else {
                    return;
                }
            default:
                // Any type outside 0 to 5 lands here.
                fragment.stickerResultList.scrollToPosition(0);
                return;
        }
    }

    public SearchStickerClickListener(SearchStickerFragment searchStickerFragment, int type) {
        this.type = type;
        this.fragment = searchStickerFragment;
    }
}
