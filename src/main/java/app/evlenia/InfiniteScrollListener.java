/*
 * Starts loading the next chunk of a staggered template grid while the user scrolls down. On each
 * downward scroll it takes the largest last-visible position across all spans. When that position
 * is within six of the end of the visible list, and filtered items remain beyond it, it sets
 * isLoading and posts an ActionRunnable with action 1 for the adapter.
 */
package app.evlenia;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

public final class InfiniteScrollListener extends RecyclerView.OnScrollListener {
	public InfiniteScrollListener() {
	}

	@Override
	public final void onScrolled(RecyclerView v, int dx, int dy) {
		// Upward scrolls and horizontal-only scrolls, where dy is zero or negative, never trigger
		// a load.
		if (dy <= 0) return;
		RecyclerView.Adapter adapter = v.getAdapter();
		RecyclerView.LayoutManager lm = v.getLayoutManager();
		if (adapter instanceof TemplateGridAdapter && lm instanceof StaggeredGridLayoutManager) {
			TemplateGridAdapter gridAdapter2 = (TemplateGridAdapter) adapter;
			ArrayList items = gridAdapter2.filteredItems;
			ArrayList visible = gridAdapter2.visibleItems;
			int maxPos = 0;
			StaggeredGridLayoutManager sg = (StaggeredGridLayoutManager) lm;
			int[] posArray = sg.findLastVisibleItemPositions(null);
			// Each span reports its own last visible position, and the largest one is kept; for
			// example, [17, 19] gives 19.
			for (int pos : posArray) {
				int topPos = Math.max(maxPos, pos);
				maxPos = topPos;
			}
			int visibleSize = visible.size();
			int totalSize = items.size();
			if (visible.size() < totalSize) {
				// Start loading the next chunk a few items before the end is reached
				int threshold = visibleSize - 6;
				// With 20 visible items the threshold is 14, so reaching position 14 or later
				// starts a load.
				if (maxPos >= threshold && !gridAdapter2.isLoading && visible.size() < items.size()) {
					// The flag is set before posting, so further scroll events do not queue a
					// second load while it stays true.
					gridAdapter2.isLoading = true;
					v.post(new ActionRunnable(1, gridAdapter2));
				}
			}
		}
	}
}
