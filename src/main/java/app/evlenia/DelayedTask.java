/*
 * Runs one of three deferred steps on a search-result screen, chosen by the action number given at
 * construction. Action 0 appends a null entry to the posters list and tells the adapter about the
 * new last row. Action 1 removes the end footer, and any other action clears the loadingPending
 * flag.
 */
package app.evlenia;

import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.ui.home.SearchResultActivity;

import java.util.ArrayList;

public final class DelayedTask implements Runnable {
	public final SearchResultActivity activity;
	public final int action;

	public DelayedTask(SearchResultActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void run() {
		final int opcode2 = action;
		switch (opcode2) {
			case 0: {
				ArrayList list5 = activity.posters;
				SearchResultActivity activity = this.activity;
				try {
					list5.add(null);
					RecyclerView.Adapter resultAdapter = activity.resultAdapter;
					if (resultAdapter != null) {
						// With three posters before the add, the null entry lands at index 3,
						// which is the index passed to notifyItemInserted.
						int index = list5.size() - 1;
						resultAdapter.notifyItemInserted(index);
					}
				} catch (Throwable t) {
					t.printStackTrace();
					return;
				}
				return;
			}
			case 1: {
				SearchResultActivity activity2 = activity;
				try {
					activity2.removeEndFooter();
				} catch (Throwable t) {
					t.printStackTrace();
				}
				return;
			}
			default: {
				// Action 2 reaches this branch when ItemLongClickListener posts it 500 ms after
				// setting this flag, so the flag is released here.
				activity.loadingPending = false;
				}
			}
	}
}
