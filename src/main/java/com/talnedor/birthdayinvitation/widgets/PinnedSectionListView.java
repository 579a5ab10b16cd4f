package com.talnedor.birthdayinvitation.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section rows (any item view type other than 0) stay pinned at the top while the
 * rows of their section scroll under them; the next section header pushes the pinned one up.
 */
public class PinnedSectionListView extends ListView implements AbsListView.OnScrollListener {
    public View pinnedView;
    public int pinnedPosition = -1;
    public int pinnedOffset = 0;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public static boolean isSection(ListAdapter adapter, int position) {
        return adapter.getItemViewType(position) != 0;
    }

    /** Drops the pinned copy and builds it again from the adapter, e.g. after the data changed. */
    public void refreshSections() {
        pinnedView = null;
        pinnedPosition = -1;
        updatePinned(getFirstVisiblePosition());
        invalidate();
    }

    public void updatePinned(int firstVisible) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() == 0 || firstVisible < 0 || getWidth() == 0) {
            pinnedView = null;
            return;
        }
        int section = -1;
        for (int i = Math.min(firstVisible, adapter.getCount() - 1); i >= 0; i--) {
            if (isSection(adapter, i)) {
                section = i;
                break;
            }
        }
        // Nothing to pin before the first section, or while the section row itself is fully shown.
        View first = getChildAt(0);
        if (section < 0 || (section == firstVisible && first != null && first.getTop() >= 0)) {
            pinnedView = null;
            return;
        }
        if (pinnedView == null || pinnedPosition != section) {
            pinnedView = adapter.getView(section, null, this);
            pinnedPosition = section;
            pinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
        }
        // A following section header coming up pushes the pinned one out.
        pinnedOffset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            int position = firstVisible + i;
            if (position < adapter.getCount() && isSection(adapter, position)) {
                int top = getChildAt(i).getTop();
                if (top < pinnedView.getHeight()) pinnedOffset = top - pinnedView.getHeight();
                break;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updatePinned(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
