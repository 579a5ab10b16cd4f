/*
 * Row holder for one category: the constructor looks up the name, count, see-all and indicator
 * views plus a nested RecyclerView, then sets that list to scroll horizontally and take its views
 * from the owning adapter's shared pool.
 */
package app.poster;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {
    public final CategoryAdapter adapter;
    public final TextView nameView;
    public final TextView countView;
    public final TextView seeAllView;
    public final RecyclerView templatesList;
    public final View indicator;

    public CategoryViewHolder(CategoryAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        nameView = itemView.findViewById(ViewIds.txt_category_name);
        countView = itemView.findViewById(ViewIds.txt_item_count);
        seeAllView = itemView.findViewById(ViewIds.txt_see_all);
        templatesList = itemView.findViewById(ViewIds.recycler_templates);
        indicator = itemView.findViewById(ViewIds.category_type_indicator);

        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        // When the outer list prefetches this row, six inner items are laid out ahead of time.
        layoutManager.setInitialPrefetchItemCount(6);
        templatesList.setLayoutManager(layoutManager);
        templatesList.setRecycledViewPool(adapter.viewPool);
        // With nested scrolling off, the outer list keeps vertical scrolling, and with no item
        // animator, list updates show without animation.
        templatesList.setNestedScrollingEnabled(false);
        templatesList.setItemAnimator(null);
    }
}
