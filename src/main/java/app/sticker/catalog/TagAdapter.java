/*
 * Binds a list of TagList entries as colored tag chips, rendering a null entry as a loading row
 * and an entry with id -11 as a refresh row. Chip backgrounds cycle through the colors list by
 * position. Each chip gets a MultiActionClickListener of kind 14 carrying the tag and its label.
 * The refresh row uses ClickHandler kind 0, which sends selectedTagIndex to
 * tagClickListener.onLoadMore.
 */
package app.sticker.catalog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.editor.fragments.MultiActionClickListener;
import com.talnedor.birthdayinvitation.networking.model.TagList;

import app.res.LayoutIds;
import app.sticker.callbacks.SearchStickerPagingListener;
import app.svg.DialogUtils;
import app.util.ListUtils;
import lanrezo.SwatchViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class TagAdapter extends RecyclerView.Adapter {
    // View types
    private static final int DATA_ITEM = 0;
    private static final int LOAD_ITEM = 1;
    private static final int REFRESH = 2;

    // Placeholder tag id that marks the refresh row
    private static final int REFRESH_ID = -11;

    public final android.content.Context context;
    /**
     * Stored as given, and it may contain null entries, which become loading rows.
     */
    public final List tags;
    public final ArrayList colors;
    public SearchStickerPagingListener tagClickListener;
    public SearchStickerPagingListener tagSelectionListener;
    /**
     * Starts at 1, and ClickHandler reads it when the refresh row is clicked.
     */
    public int selectedTagIndex = 1;

    public TagAdapter(final FragmentActivity context, final ArrayList colors, final ArrayList tags) {
        this.context = context;
        this.tags = tags;
        this.colors = colors;
    }
    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public int getItemViewType(int position) {
       var tag = (TagList) tags.get(position);
       if(tag == null) return LOAD_ITEM;
       Integer stickerId = tag.getId();
       // Only the refresh id is special here; every other id, including null, gives a data chip.
       final boolean isRefreshAction = stickerId != null && tag.getId().equals(REFRESH_ID);

       return isRefreshAction ? REFRESH : DATA_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case DATA_ITEM:
                final View view = inflater.inflate(LayoutIds.card_tag, parent, false);
                return new TagViewHolder(view);

            case LOAD_ITEM:
                return new SwatchViewHolder(inflater.inflate(LayoutIds.view_loading_item, parent, false));

            case REFRESH:
                return new RetryItemViewHolder(inflater.inflate(LayoutIds.view_refresh_item, parent, false));

            default:
                throw new IllegalArgumentException(ListUtils.format(viewType, "Unknown viewType: "));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rholder, int position) {
        final var holder = rholder;

        switch (holder.getItemViewType()) {
            case LOAD_ITEM -> {}
            case DATA_ITEM -> {
                final var viewHolder = (TagViewHolder) holder;
                // tag is non-null here because null entries get LOAD_ITEM, yet the label still
                // guards against a null tag.
                final var tag = (TagList) tags.get(position);
                // 2. Resolve tag label (null-safe)
                String tagLabel = (tag != null && tag.getTagName() != null) ? tag.getTagName() : "";
                viewHolder.tagName.setText(tagLabel);
                // 3. Apply background color from list (cyclic assignment)
                if (!colors.isEmpty()) {
                    // Taking the position modulo colors.size() cycles the palette; for example,
                    // with 4 colors, position 6 uses colors[2].
                    String colorHex = (String) colors.get(position % colors.size());
                    if (colorHex != null && !colorHex.isEmpty()) {
                        try {
                            // An unparseable color string leaves the current background in place,
                            // which on a recycled chip is the previous chip's color.
                            viewHolder.tagLayout.setBackgroundColor(Color.parseColor(colorHex));
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                }
                holder.itemView.setOnClickListener(new MultiActionClickListener(this, tag, tagLabel, 14));
                // A tooltip is set only on tablets, for a non-empty label, on API 26 or later.
                if (DialogUtils.isTablet(context) && !tagLabel.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    holder.itemView.setTooltipText(tagLabel);
                }
            }
            case REFRESH -> {
                var pagingState = (RetryItemViewHolder) holder;
                pagingState.itemView.setOnClickListener(new ClickHandler(TagAdapter.this, 0));
            }
        }
    }
}
