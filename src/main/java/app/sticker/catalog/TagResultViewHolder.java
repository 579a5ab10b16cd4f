/*
 * Holds the nested RecyclerView of the latest-collection row and gives it a horizontal
 * LinearLayoutManager once, at creation, so StickerGridAdapter only swaps adapters when binding.
 */
package app.sticker.catalog;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

public final class TagResultViewHolder extends RecyclerView.ViewHolder {
    public final androidx.recyclerview.widget.RecyclerView tagResults;

    public TagResultViewHolder(@NonNull View itemView) {
        super(itemView);
        tagResults = itemView.findViewById(ViewIds.tagResultCollection);
        // The layout manager is set here rather than on bind, so a recycled row keeps a single
        // layout manager.
        tagResults.setLayoutManager(new LinearLayoutManager(itemView.getContext(), androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false));
    }
}
