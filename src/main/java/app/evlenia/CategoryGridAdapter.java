/*
 * Outer list adapter in which each row shows one category as a nested staggered grid of poster
 * thumbnails, with an optional strip of chips for its subcategories. Each row's inner grid is
 * configured on its first bind and then reused as the holder is recycled. All inner grids share
 * one view pool and one set of image options. When a category has children, binding shows an "All"
 * chip plus one chip per child and fills the grid with the parent's and the children's posters.
 * Otherwise the strip is hidden and only the category's own posters are shown.
 */
package app.evlenia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talnedor.birthdayinvitation.data.model.PosterDataList;

import app.image.ImageLoadOptions;
import com.talnedor.birthdayinvitation.data.model.PosterThumbFull;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.List;

public final class CategoryGridAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference as passed in; a null list yields zero rows.
     */
    public final List<PosterDataList> items;
    public final PosterSelectionCallback clickListener;
    /**
     * Built once and handed to every inner grid adapter; both pending and failed loads show the
     * shimmer background.
     */
    public final ImageLoadOptions requestOptions;
    public final Context context;
    /**
     * One pool for every row, so poster holders that scroll out of one category's grid can be
     * reused by another's.
     */
    public final RecyclerView.RecycledViewPool recycledViewPool;

    public CategoryGridAdapter(Context context, List<PosterDataList> items,
                          PosterSelectionCallback listener) {
        this.context = context;
        this.items = items;
        this.clickListener = listener;
        
        this.requestOptions = new ImageLoadOptions()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .format(DecodeFormat.PREFER_ARGB_8888)
            .dontAnimate()
            .placeholder(DrawableIds.bg_shimmer)
            .error(DrawableIds.bg_shimmer);
        
        this.recycledViewPool = new RecyclerView.RecycledViewPool();
        
        // Cap the shared pool's scrap for view type 0 at 25 holders and trim any excess.
        recycledViewPool.setMaxRecycledViews(0, 25);
    }

    /**
     * Flattens a category into the parent's posters followed by each non-null child's posters, in
     * child order. Null lists are skipped and duplicates are kept, and item itself must not be
     * null. Example: a parent with 3 posters and children with 2 and 4 gives 9 posters.
     */
    public static ArrayList<PosterThumbFull> collectPosters(PosterDataList item) {
        ArrayList<PosterThumbFull> posters = new ArrayList<>();
        
        if (item.getPoster_list() != null) {
            posters.addAll(item.getPoster_list());
        }
        if (item.getChildren() != null) {
            for (PosterDataList child : item.getChildren()) {
                if (child != null && child.getPoster_list() != null) {
                    posters.addAll(child.getPoster_list());
                }
            }
        }
        return posters;
    }

    @Override
    public final int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TagChipHolder holder = (TagChipHolder) viewHolder;
        PosterDataList item = items.get(position);
        
        RecyclerView recyclerView = holder.recyclerView;
        ChipGroup chipGroup = holder.chipGroup;
        View scrollView = holder.scrollView;

        // Setup runs only while the inner grid has no layout manager, that is, on a freshly
        // created holder. Repeating it on every rebind would stack extra decorations and scroll
        // listeners.
        if (recyclerView.getLayoutManager() == null) {
            int spanCount = TemplateGridAdapter.columnCount(context);
            
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
            // 0 is GAP_HANDLING_NONE, so the layout does not shift items to close gaps between
            // spans.
            layoutManager.setGapStrategy(0);
            recyclerView.setLayoutManager(layoutManager);

            recyclerView.setHasFixedSize(true);
            recyclerView.setRecycledViewPool(this.recycledViewPool);
            recyclerView.setItemViewCacheSize(8);

            // Converts 8 dp to pixels: at density 2.75 this is 22 px, which the decoration splits
            // into 11 px on each side.
            int spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
            recyclerView.addItemDecoration(new GridSpacingDecoration(spacing));

            if (SessionManager.getInstance(context).isHomeSingleColumn()) {
                // Single-column mode insets the grid by 16% of the screen width on each side; a
                // 1080 px wide screen gives 172 px.
                int padding = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.16f);
                recyclerView.setPadding(padding, recyclerView.getPaddingTop(), padding, recyclerView.getPaddingBottom());
            } else {
                // Otherwise the side padding is zeroed, while top and bottom keep their values
                // from the layout.
                recyclerView.setPadding(0, recyclerView.getPaddingTop(), 0, recyclerView.getPaddingBottom());
            }

            recyclerView.addOnScrollListener(new InfiniteScrollListener());
        }

        // The inner adapter is created once per holder and kept; later binds only swap its items.
        TemplateGridAdapter innerAdapter = (TemplateGridAdapter) recyclerView.getAdapter();
        if (innerAdapter == null) {
            innerAdapter = new TemplateGridAdapter(context, requestOptions, clickListener);
            recyclerView.setAdapter(innerAdapter);
        }

        if (item != null && item.hasChildren()) {
            scrollView.setVisibility(View.VISIBLE);
            // Cleared before rebuilding, because a recycled holder may still carry the chips of a
            // previously bound category.
            chipGroup.removeAllViews();

            ArrayList<PosterDataList> children = item.getChildren();

            // "All" starts checked, and its listener receives the whole parent item, while each
            // child chip's listener receives only that child.
            Chip allChip = new Chip(context);
            allChip.setText("All");
            allChip.setCheckable(true);
            allChip.setChecked(true);
            com.bumptech.glide.f_2.a(allChip);
            
            allChip.setOnClickListener(new PosterListClickListener(this, innerAdapter, item));

            chipGroup.addView(allChip);

            for (PosterDataList child : children) {
                // A null child gets no chip and contributes nothing in collectPosters either.
                if (child == null) continue;
                
                Chip chip = new Chip(context);
                chip.setText(child.getCat_name());
                chip.setCheckable(true);
                com.bumptech.glide.f_2.a(chip);

                chip.setOnClickListener(new PosterListClickListener(innerAdapter, child));

                chipGroup.addView(chip);
            }

            // The grid opens on the combined list, which matches the pre-checked "All" chip.
            ArrayList<PosterThumbFull> allPosters = collectPosters(item);
            innerAdapter.updateItems(allPosters);

        } else {
            // With no children the strip is hidden and emptied, and the grid gets the category's
            // own list, or null for a null item.
            scrollView.setVisibility(View.GONE);
            chipGroup.removeAllViews();

            innerAdapter.updateItems(item != null ? item.getPoster_list() : null);
        }

        if (item != null && item.getPoster_list() != null) {
            item.getPoster_list().size();
        }
        if (item != null) {
            item.getCat_name();
        }
        if (item != null && item.getChildren() != null) {
            item.getChildren().size();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout. The three inner views are looked
        // up once here and cached on the holder.
        View itemView = LayoutInflater.from(context).inflate(LayoutIds.page_category_grid, parent, false);
        TagChipHolder holder = new TagChipHolder(itemView);
        holder.recyclerView = itemView.findViewById(ViewIds.recycler_view);
        holder.scrollView = itemView.findViewById(ViewIds.sub_category_scroll);
        holder.chipGroup = itemView.findViewById(ViewIds.sub_category_group);
        return holder;
    }
}
