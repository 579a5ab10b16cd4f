/*
 * Holds the text view of a section title row, which StickerAdapter fills with a string resource
 * chosen by its span count.
 */
package app.gallery;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

public final class TitleViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;

    public TitleViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(ViewIds.itemTitle);
    }
}
