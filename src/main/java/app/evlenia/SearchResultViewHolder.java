/*
 * Caches the views of one poster search card. The fields start null and are assigned by
 * SearchResultAdapter, which tolerates a null page-count badge or category label.
 */
package app.evlenia;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SearchResultViewHolder extends RecyclerView.ViewHolder {
        public ImageView posterImage;
        public ImageView premiumBadge;
        public View pageCountBadge;
        public TextView pageCountText;
        public TextView categoryNameText;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
        }
    }
