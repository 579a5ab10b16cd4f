/*
 * RecyclerView holder with public slots for a card, a layout, a title, a subtitle and an overlay
 * view; the constructor fills none of them, so each stays null until assigned.
 */
package app.create.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public final class CollageItemViewHolder extends RecyclerView.ViewHolder {

    public CardView cardView;
    public LinearLayout layout;
    public TextView title;
    public TextView subtitle;
    public View overlay;

    public CollageItemViewHolder(View itemView) {
        super(itemView);
    }
}
