/*
 * A RecyclerView adapter that lists tags as chips or suggestion rows, and can also show two
 * special rows in the same list. getItemViewType picks the row type from each item: a null item is
 * a loading row, and an id of -11 is a refresh row. onCreateViewHolder inflates the layout for
 * that type, and onBindViewHolder fills in tag rows and wires the refresh row. A tap on a tag goes
 * to OnTagClickListener with its id and name, and a tap on the refresh row calls the pagination
 * listener's onLoadMore with currentPage. The item list is kept by reference, so the owner changes
 * it in place and notifies the adapter itself.
 */
package com.talnedor.birthdayinvitation.networking.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.listeners.StickerScrollListener;

import app.res.LayoutIds;
import app.res.ViewIds;

import app.svg.DialogUtils;

@SuppressLint("InflateParams")
public class StickerTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_LOADING = 1;
    private static final int VIEW_TYPE_REFRESH = 2;
    private static final int VIEW_TYPE_TAG = 0;

    private final Context context;
    /**
     * Public and mutable. The refresh row passes whatever value was last stored here, directly or
     * through setCurrentPage.
     */
    public Integer currentPage = 1;
    private StickerScrollListener pageAppendListener;
    /**
     * Read when a tag holder is created, to pick the layout, and when it is bound, to skip
     * coloring. Holders created earlier keep the layout they were inflated with.
     */
    private boolean rowMode = false;
    private OnTagClickListener tagClickListener;
    /**
     * Color strings in a form Color.parseColor accepts. They are cycled by position.
     */
    private final List<String> tagColors;
    /**
     * The caller's list itself, not a copy. Entries may be null, which marks a loading row.
     */
    private final List<TagList> tagItems;

    public interface OnLoadMoreListener {
        void onLoadMore(int currentPage);
    }

    public interface OnTagClickListener {
        void onTagClick(int itemId, String itemTagName);
    }

    /**
     * Null lists become empty ones, so getItemCount and the color cycling need no null checks.
     */
    public StickerTagAdapter(Context context, List<String> tagColors, List<TagList> tagItems) {
        this.context = context;
        this.tagItems = tagItems != null ? tagItems : new ArrayList<>();
        this.tagColors = tagColors != null ? tagColors : new ArrayList<>();
    }

    private void bindRefreshViewHolder(RefreshViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(this::refreshClicked);
    }

    private void bindTagViewHolder(TagViewHolder viewHolder, int position) {
        TagList item = tagItems.get(position);
        // For an empty or null name the text is cleared, and taps on the row are ignored.
        String tagName = (item != null && item.getTagName() != null && !item.getTagName().isEmpty()) ? item.getTagName() : "";
        if (viewHolder.tagNameText != null) {
            viewHolder.tagNameText.setText(tagName);
        }
        // The listener is set again on every bind, so a recycled view reports the item at its
        // current position rather than the one it showed before.
        viewHolder.itemView.setOnClickListener(view -> tagClicked(tagName, item, view));
        if (!rowMode && viewHolder.tagLayout != null && !tagColors.isEmpty()) {
            // Example: with 3 colors, position 4 uses tagColors.get(1), and the colors repeat
            // every tagColors.size() positions.
            String colorString = tagColors.get(position % tagColors.size());
            if (colorString != null && !colorString.isEmpty()) {
                try {
                    // parseColor throws IllegalArgumentException for a string it cannot read. The
                    // exception is swallowed, and the row keeps whatever background it already
                    // had.
                    int color = Color.parseColor(colorString);
                    viewHolder.tagLayout.setBackgroundColor(color);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        // View.setTooltipText exists only from API 26. The tooltip is shown only on tablets and
        // only for tags with a non-empty name.
        if (DialogUtils.isTablet(context) && !tagName.isEmpty() && Build.VERSION.SDK_INT >= 26) {
            viewHolder.itemView.setTooltipText(tagName);
        }
    }

    public void refreshClicked(View view) {
        StickerScrollListener stickerScrollListener = pageAppendListener;
        if (stickerScrollListener != null) {
            stickerScrollListener.onLoadMore(currentPage);
        }
    }

    public void tagClicked(String str, TagList item, View view) {
        // item is non-null here because only tag rows bind this call, and getItemViewType gives
        // the tag type only to non-null items.
        if (tagClickListener != null && !str.isEmpty()) {
            tagClickListener.onTagClick(item.getId(), str);
        }
    }

    @Override
    public int getItemCount() {
        return tagItems.size();
    }

    // A null item is the loading row; an id of -11 marks the refresh row.
    @Override
    public int getItemViewType(int position) {
        // Example: the items [tag, null, TagList(-11)] give the view types 0, 1 and 2.
        TagList item = tagItems.get(position);
        if (item == null) {
            return 1;
        }
        Integer num = item.getId();
        // Checked against null first because the id is a boxed Integer.
        return (num != null && num == -11) ? 2 : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Uses the holder's own view type. Loading rows need no binding and fall through
        // untouched.
        int viewType = viewHolder.getItemViewType();
        if (viewType != VIEW_TYPE_TAG) {
            if (viewType == VIEW_TYPE_REFRESH) {
                bindRefreshViewHolder((RefreshViewHolder) viewHolder);
            }
        } else {
            bindTagViewHolder((TagViewHolder) viewHolder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        if (i == VIEW_TYPE_TAG) {
            return new TagViewHolder(from.inflate(rowMode ? LayoutIds.card_search_suggestion : LayoutIds.card_tag, viewGroup, false));
        }
        if (i == VIEW_TYPE_LOADING) {
            return new LoadingViewHolder(from.inflate(LayoutIds.view_loading_item, viewGroup, false));
        }
        if (i == 2) {
            return new RefreshViewHolder(from.inflate(LayoutIds.view_refresh_item, viewGroup, false));
        }
        // Any other type gets null, but getItemViewType only ever yields 0, 1 or 2.
        return null;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPaginationListener(StickerScrollListener stickerScrollListener) {
        this.pageAppendListener = stickerScrollListener;
    }

    public void setRowMode(boolean rowMode) {
        this.rowMode = rowMode;
    }

    public void setTagClickListener(OnTagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }


    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
            view.findViewById(ViewIds.loadMore);
        }
    }

    public static class RefreshViewHolder extends RecyclerView.ViewHolder {
        public RefreshViewHolder(View view) {
            super(view);
            view.findViewById(ViewIds.btnLoadMore);
        }
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {
        public final TextView tagNameText;
        public final LinearLayout tagLayout;

        public TagViewHolder(View view) {
            super(view);
            TextView textView = view.findViewById(ViewIds.textTagName);
            // Looks up the text view by textTagName first, then by suggestion_word, so both row
            // layouts are covered. It stays null if neither id exists, which bindTagViewHolder
            // checks for.
            this.tagNameText = (textView != null) ? textView : view.findViewById(ViewIds.suggestion_word);
            // May be null if the inflated layout has no layTag, and binding then skips the
            // background color.
            this.tagLayout = view.findViewById(ViewIds.layTag);
        }
    }
}
