package app.evlenia;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.g2_2;

/**
 * Holder for "Did you mean" rows (view type 3); SearchResultAdapter assigns suggestionView.
 */
public final class ImprovedSearchViewHolder extends g2_2 {
        public TextView suggestionView;

        public ImprovedSearchViewHolder(View itemView) {
            super(itemView);
        }
    }
