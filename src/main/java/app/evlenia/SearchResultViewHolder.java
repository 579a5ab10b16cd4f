package app.evlenia;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.g2_2;

/**
 * Holder for poster rows; the page-count and category-name views may be null, and the adapter
 * checks them.
 */
public final class SearchResultViewHolder extends g2_2 {
        public ImageView posterImage;
        public ImageView premiumBadge;
        public View pageCountBadge;
        public TextView pageCountText;
        public TextView categoryNameText;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
        }
    }
