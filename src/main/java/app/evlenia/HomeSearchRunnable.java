/*
 * A Runnable that edits a HomeSearchFragment's tag list and tells its adapter, choosing by action.
 * Action 0 appends a TagList marker with id -11, action 1 appends a null entry, and any other
 * value asks the fragment to remove its footer item. Each branch catches every Throwable and
 * prints it, so no failure leaves run.
 */
package app.evlenia;

import com.talnedor.birthdayinvitation.networking.model.TagList;
import com.talnedor.birthdayinvitation.ui.home.HomeSearchFragment;

public final class HomeSearchRunnable implements Runnable {

    public final int               action;
    public final HomeSearchFragment fragment;

    public HomeSearchRunnable(HomeSearchFragment fragment, int action) {
        this.action   = action;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        HomeSearchFragment f = fragment;
        switch (action) {
            case 0:
                // ── Append the -11 footer item unless it is already last ─────
                try {
                    // An empty list gets no marker. Otherwise the last entry is checked, so
                    // repeated runs never put two -11 items in a row.
                    if (f.tags.size() != 0) {
                        TagList last = (TagList) f.tags.get(f.tags.size() - 1);
                        if (last == null || last.getId() == null
                                || last.getId().intValue() != -11) {
                            f.tags.add(new TagList(Integer.valueOf(-11)));
                            // The new item's position is the last index: five tags become six, and
                            // position 5 is announced.
                            f.adapter.notifyItemInserted(f.tags.size() - 1);
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                break;

            case 1:
                // ── Append a null footer item ──────────────────────────────────
                try {
                    // Unlike action 0 there is no check here, so each run adds another null at the
                    // end.
                    f.tags.add(null);
                    f.adapter.notifyItemInserted(f.tags.size() - 1);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                break;

            default:
                // ── Remove footer item ─────────────────────────────────────────
                try {
                    f.removeFooterItem();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                break;
        }
    }
}
