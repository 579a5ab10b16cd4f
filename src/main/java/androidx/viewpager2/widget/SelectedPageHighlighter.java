/*
 * Restyles an indicator when a ViewPager2 page is selected: kind 2 treats the target as a row of
 * dot views, and any other kind treats it as the template preview screen and moves its thumbnail
 * adapter's selection.
 */
package androidx.viewpager2.widget;

import android.widget.LinearLayout;

import com.talnedor.birthdayinvitation.ui.preview.TemplatePreviewActivity;

import app.billing.MultiViewAdapter;
import app.res.DrawableIds;

/**
 * Page change callbacks, picked by kind: 2 lights the dot of the shown promo page, 4 moves the
 * template preview's thumbnail highlight to the shown page.
 */
public final class SelectedPageHighlighter extends ViewPager2.OnPageChangeCallback {

    public final int kind;
    public final Object target;

    public SelectedPageHighlighter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onPageSelected(int position) {
        if (kind == 2) {
            LinearLayout dots = (LinearLayout) target;
            for (int i = 0; i < dots.getChildCount(); i++) {
                // Only the child whose index equals position gets the on drawable; a position past
                // the last dot leaves every dot off.
                dots.getChildAt(i).setBackgroundResource(i == position ? DrawableIds.dot_promo_page_on : DrawableIds.dot_promo_page_off);
            }
            return;
        }
        TemplatePreviewActivity activity = (TemplatePreviewActivity) target;
        MultiViewAdapter adapter = activity.thumbAdapter;
        // Nothing to do without an adapter or when this page is already selected.
        if (adapter == null || adapter.selectedPosition == position) return;
        int previous = adapter.selectedPosition;
        adapter.selectedPosition = position;
        // The old position is read before it is overwritten so both rows rebind, e.g. moving from
        // 1 to 3 refreshes rows 1 and 3.
        adapter.notifyItemChanged(previous);
        adapter.notifyItemChanged(position);
        activity.thumbRecycler.smoothScrollToPosition(position);
    }
}
