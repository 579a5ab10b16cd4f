/*
 * Caches the label and background layout of one tag chip, on which TagAdapter sets the text and a
 * cyclic background color.
 */
package app.sticker.catalog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

public final class TagViewHolder extends RecyclerView.ViewHolder {
    public final TextView tagName;
    /**
     * The view with id layTag must be a LinearLayout in card_tag, or this assignment throws
     * ClassCastException.
     */
    public final LinearLayout tagLayout;
    public TagViewHolder(@NonNull View itemView) {
        super(itemView);
        this.tagName = itemView.findViewById(ViewIds.textTagName);
        this.tagLayout = itemView.findViewById(ViewIds.layTag);
    }
}
