/*
 * Lists search tags in a RecyclerView with three row types taken from the data. A null entry shows
 * a loading row, a tag whose id is -11 shows a refresh row, and any other tag shows its name as a
 * clickable row. When the RecyclerView has a layout manager, the constructor attaches a
 * LoadMoreScrollListener built with this adapter. Tag taps go to MultiActionClickListener with
 * action 6, and refresh-row taps go to SwitchClickListener with action 16.
 */
package app.evlenia;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LoadMoreScrollListener;

import app.billing.CallbackDispatcher;
import app.res.LayoutIds;
import app.res.ViewIds;
import lanrezo.SwatchViewHolder;
import com.talnedor.birthdayinvitation.editor.fragments.MultiActionClickListener;
import com.talnedor.birthdayinvitation.editor.fragments.SwitchClickListener;
import com.talnedor.birthdayinvitation.networking.model.TagList;
import com.talnedor.birthdayinvitation.ui.home.HomeSearchFragment;

import java.util.ArrayList;

public final class TagSearchAdapter extends RecyclerView.Adapter {
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADING = 1;
    private static final int ITEM_REFRESH = 2;

    public final LinearLayoutManager layoutManager;
    public final ArrayList items;
    public int currentPage = 1;
    public int totalPages;
    public boolean hasMore = true;
    public boolean isLoading;
    public CallbackDispatcher callback;
    public HomeSearchFragment fragment;

    public TagSearchAdapter(RecyclerView recyclerView, ArrayList tagList) {
        // A null tag list becomes an empty list; any other list is kept as given, not copied, so
        // the caller and this adapter share it.
        items = tagList == null ? new ArrayList() : tagList;
        if (recyclerView != null) {
            // The cast throws ClassCastException for layout managers that are not
            // LinearLayoutManager, and the scroll listener is added only when a layout manager
            // exists.
            if ((layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager()) != null) {
                recyclerView.addOnScrollListener(new LoadMoreScrollListener(1, this));
            }
            return;
        }
        // layoutManager is final, so each path assigns it exactly once; without a RecyclerView it
        // stays null.
        layoutManager = null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        TagList item = (TagList) items.get(position);
        if (item == null) {
            return ITEM_LOADING;
        }
        // The id is a boxed value, so it is null-checked first; a tag without an id counts as a
        // normal tag.
        return item.getId() != null && item.getId().intValue() == -11 ?
                ITEM_REFRESH : ITEM_NORMAL;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading rows are SwatchViewHolder instances, which match neither branch, so they get no
        // binding.
        if (holder instanceof TagViewHolder) {
            TagViewHolder tagHolder = (TagViewHolder) holder;
            LinearLayout txtLay = tagHolder.container;
            TagList tagItemEntry = (TagList)items.get(position);
            String tagName = tagItemEntry.getTagName();
            // A null or empty tag name shows blank text and clears the tooltip, so a recycled row
            // does not keep the old name.
            if (tagName != null && !tagName.isEmpty()) {
                tagHolder.title.setText(tagName);
                // setTooltipText exists from API 26, so older devices skip the tooltip.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    txtLay.setTooltipText(tagName);
                }
            } else {
                tagHolder.title.setText("");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    txtLay.setTooltipText(null);
                }
            }
            // A new listener is created on each bind, so it always carries this row's current tag
            // and name.
            txtLay.setOnClickListener(new MultiActionClickListener(this, tagItemEntry, tagName, 6));
            return;
        } if (holder instanceof PlaceholderViewHolder) {
            holder.itemView.setOnClickListener(new SwitchClickListener(16, this));
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ITEM_NORMAL) {
            view = inflater.inflate(LayoutIds.card_search_tag, parent, false);
            TagViewHolder holder = new TagViewHolder(view);
            holder.title = (TextView) view.findViewById(ViewIds.tagName);
            holder.container =(LinearLayout)view.findViewById(ViewIds.tagItemLay);
            return holder;
        }
        if (viewType == ITEM_LOADING) {
            return new SwatchViewHolder(inflater.inflate(LayoutIds.view_loading_item, parent, false));
        }
        if (viewType == ITEM_REFRESH) {
            return new PlaceholderViewHolder(inflater.inflate(LayoutIds.view_refresh_item, parent, false));
        }
        // getItemViewType only returns 0, 1 or 2, so this adapter's own rows never reach this
        // return.
        return null;
    }
}
