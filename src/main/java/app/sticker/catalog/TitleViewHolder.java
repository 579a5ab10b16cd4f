/*
 * Holds the single text view of a title row, whose text StickerGridAdapter picks from its
 * titleType.
 */
package app.sticker.catalog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

public final class TitleViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public TitleViewHolder(@NonNull View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(ViewIds.itemTitle);
    }
}
