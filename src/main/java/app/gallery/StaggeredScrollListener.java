/*
 * Watches downward scrolls of the staggered background grid and drives two effects on the
 * adapter's fragment. A back-to-top image appears once the list is about forty items deep, and
 * BackgroundFragment.handlePageError is called when the last visible item comes within ten of the
 * end. Each scroll computes the smallest first completely visible position across spans and the
 * largest last visible position, using arrays reused between calls. The adapter's adShown flag
 * stops the near-end call from repeating until that flag is cleared.
 */
package app.gallery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talnedor.birthdayinvitation.background.BackgroundFragment;

import app.background.listeners.WrappedCallback;

public final class StaggeredScrollListener extends RecyclerView.OnScrollListener {

    public final BackgroundAdapter adapter;
    public final StaggeredGridLayoutManager layoutManager;

    /**
     * Per span, firstPositions receives the last visible positions and lastPositions the first
     * completely visible ones.
     */
    public final int[] firstPositions;
    public final int[] lastPositions;

    public StaggeredScrollListener(BackgroundAdapter adapter, StaggeredGridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
        // Sized from the span count with a floor of 1, so the arrays are never empty.
        this.firstPositions = new int[Math.max(1, layoutManager.getSpanCount())];
        this.lastPositions = new int[Math.max(1, layoutManager.getSpanCount())];
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Upward and zero scrolls are ignored, so the back-to-top image only changes while
        // scrolling down.
        if (dy <= 0) {
            return;
        }

        StaggeredGridLayoutManager layoutManager = this.layoutManager;
        int[] lastPositions = this.lastPositions;

        int firstVisiblePosition = Integer.MAX_VALUE;
        if (lastPositions == null) {
            lastPositions = new int[layoutManager.getSpanCount()];
        } else if (lastPositions.length < layoutManager.getSpanCount()) {
            throw new IllegalArgumentException("Provided int[]'s size must be more than or equal"
                    + " to span count. Expected:" + layoutManager.getSpanCount() + ", array size:" + lastPositions.length);
        }

        layoutManager.findFirstCompletelyVisibleItemPositions(lastPositions);

        // Spans with no completely visible item report -1 and are skipped; if all do, the position
        // falls back to 0.
        for (int position : lastPositions) {
            if (position >= 0) {
                firstVisiblePosition = Math.min(firstVisiblePosition, position);
            }
        }
        if (firstVisiblePosition == Integer.MAX_VALUE) {
            firstVisiblePosition = 0;
        }

        int firstFullyVisibleItemPosition = layoutManager.getChildCount();

        int lastFullyVisibleItemPosition = layoutManager.getItemCount();

        int[] into = firstPositions;
        int[] firstPositions = layoutManager.findLastVisibleItemPositions(into);

        // Find maximum value in the array
        int max = Integer.MIN_VALUE;
        // Largest entry of the last visible positions. An empty result falls back to 0.
        for (int position : firstPositions) {
            max = Math.max(max, position);
        }
        if (max == Integer.MIN_VALUE) {
            max = 0;
        }

        int firstPerfectVisiblePosition = max;

        BackgroundAdapter adapter = this.adapter;

        // Show the back-to-top view once the list is scrolled past 40 items
        if (adapter.fragmentHolder != null) {
            // The child count is added to the first visible position: first 35 with 6 children
            // gives 41 and shows the image, while 30 + 6 = 36 hides it.
            boolean visible = firstVisiblePosition + firstFullyVisibleItemPosition >= 40;
            BackgroundFragment fragment = (BackgroundFragment) adapter.fragmentHolder.target;
            if (fragment.bottomTopImage != null && fragment.bottomTopImage.getVisibility() != (visible ? View.VISIBLE : View.GONE)) {
                fragment.bottomTopImage.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        // Fires when itemCount <= last visible + 10: with 50 items a last visible position of 40
        // fires, 39 does not.
        if (!adapter.adShown && lastFullyVisibleItemPosition <= firstPerfectVisiblePosition + 10) {

            if (adapter.adListener != null) {
                WrappedCallback ad = adapter.adListener;
                int selectedTab = adapter.selectedTab;
                boolean shouldShow = adapter.shouldShow;
                BackgroundFragment.handlePageError((BackgroundFragment) ad.target, selectedTab, shouldShow);
            }

            // Set even when no adListener is attached, so the check is not retried on later
            // scrolls.
            adapter.adShown = true;
        }
    }
}
