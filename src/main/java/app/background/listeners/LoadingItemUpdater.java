/*
 * Runs one of four edits on a BackgroundFragment, chosen by mode, and keeps the adapter in step
 * with a matching notify call. Mode 0 clears the loadScheduled flag, 1 appends a marker item with
 * id -11, 2 appends a null row, and any other mode removes the last row. Exceptions from the list
 * or adapter are printed and swallowed.
 */
package app.background.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.background.BackgroundFragment;
import com.talnedor.birthdayinvitation.networking.model.BgImage;

import java.util.ArrayList;

public final class LoadingItemUpdater implements Runnable {

    public final int mode;
    public final BackgroundFragment fragment;

    public LoadingItemUpdater(BackgroundFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        BackgroundFragment fragment = this.fragment;
        switch (mode) {
            case 0:
                fragment.loadScheduled = false;
                return;
            case 1:
                ArrayList<BgImage> list = fragment.items;
                try {
                    // The marker is added only after a non-null last item that isn't already a
                    // marker. Repeated runs therefore add at most one, and an empty list or a
                    // trailing null row gets none.
                    if (!list.isEmpty()) {
                        BgImage lastItem = list.get(list.size() - 1);
                        if (lastItem != null && (lastItem.getImgId() == null || lastItem.getImgId().intValue() != -11)) {
                            list.add(new BgImage(Integer.valueOf(-11)));
                            RecyclerView.Adapter adapter = fragment.adapter;
                            if (adapter != null) {
                                adapter.notifyItemInserted(list.size() - 1);
                            }
                        }
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 2:
                ArrayList<BgImage> list2 = fragment.items;
                try {
                    // The null entry is appended as-is, and the adapter is notified at the new
                    // last index: size 4 becomes 5 and position 4 is inserted.
                    list2.add(null);
                    RecyclerView.Adapter adapter2 = fragment.adapter;
                    if (adapter2 != null) {
                        adapter2.notifyItemInserted(list2.size() - 1);
                    }
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            default:
                ArrayList<BgImage> list3 = fragment.items;
                try {
                    if (!list3.isEmpty()) {
                        list3.remove(list3.size() - 1);
                        RecyclerView.Adapter adapter3 = fragment.adapter;
                        if (adapter3 != null) {
                            // After removal, size() equals the removed index: a list of 5 drops
                            // index 4 and notifies removal at 4.
                            adapter3.notifyItemRemoved(list3.size());
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
        }
    }
}
