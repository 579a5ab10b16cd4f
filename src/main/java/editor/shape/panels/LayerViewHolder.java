/*
 * Holds the views of one layer card so the adapter can bind them without repeated lookups. The
 * item view is itself the card, and the thumbnail, type icon, drag handle, title and the hide,
 * lock and more buttons are each found once by id in the constructor.
 */
package editor.shape.panels;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class LayerViewHolder extends RecyclerView.ViewHolder {
    public final MaterialCardView card;
    public final ImageView thumb;
    public final ImageView typeIcon;
    public final ImageView dragHandle;
    public final TextView title;
    public final MaterialButton hideButton;
    public final MaterialButton lockButton;
    public final MaterialButton moreButton;
    public LayerViewHolder(View itemView) {
        super(itemView);
        // The cast requires the item layout's root to be a MaterialCardView; any other root type
        // throws ClassCastException here.
        card = (MaterialCardView) itemView;
        thumb = itemView.findViewById(ViewIds.layer_thumb);
        typeIcon = itemView.findViewById(ViewIds.layer_type_icon);
        dragHandle = itemView.findViewById(ViewIds.layer_drag);
        title = itemView.findViewById(ViewIds.layer_title);
        hideButton = itemView.findViewById(ViewIds.layer_hide);
        lockButton = itemView.findViewById(ViewIds.layer_lock);
        moreButton = itemView.findViewById(ViewIds.layer_more);
    }
}
