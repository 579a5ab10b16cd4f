/*
 * Handles clicks on the background list's controls in one of two modes chosen at construction.
 * Mode 0 restarts loading from the first page, and any other mode scrolls the list back to the
 * top.
 */
package app.background.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.background.BackgroundFragment;

public final class BackgroundRefreshClickListener implements View.OnClickListener {

    public final int mode;
    public final BackgroundFragment fragment;

    public BackgroundRefreshClickListener(BackgroundFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                BackgroundFragment fragment = this.fragment;
                BackgroundFragment.setViewVisibility(View.VISIBLE, fragment.errorProgressBar);
                fragment.items.clear();
                RecyclerView.Adapter adapter = fragment.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Clearing items and notifying the adapter before loadPage(1) empties the list
                // while page one is fetched again, so old rows don't sit beside the new ones.
                fragment.loadPage(1);
                return;
            default:
                RecyclerView recyclerView = this.fragment.recyclerView;
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                    return;
                }
                return;
        }
    }
}
