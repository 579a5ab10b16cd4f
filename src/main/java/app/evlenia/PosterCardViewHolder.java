/*
 * Holds the views of one poster card: the image, two badge images, the card, the page-count badge
 * and text, and the category label. Each starts null until assigned after construction.
 */
package app.evlenia;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public final class PosterCardViewHolder extends RecyclerView.ViewHolder {
        public ImageView posterImage;
        public ImageView badgeImage;
        public ImageView premiumBadge;
        public CardView cardView;
        public View pageCountBadge;
        public TextView pageCountText;
        public TextView categoryNameText;

        public PosterCardViewHolder(View itemView) {
            super(itemView);
        }
    }
