/*
 * Holder for one template thumbnail; TemplatesAdapter.onCreateViewHolder assigns the card,
 * thumbnail, premium badge and favorite button right after construction.
 */
package app.poster;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public final class TemplateViewHolder extends RecyclerView.ViewHolder {
    public CardView cardView;
    public ImageView thumbView;
    public ImageView premiumBadge;
    public ImageView favoriteButton;

    public TemplateViewHolder(View itemView) {
        super(itemView);
    }
}
