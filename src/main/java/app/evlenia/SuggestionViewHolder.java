package app.evlenia;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.g2_2;

/**
 * Holder for plain suggestion rows, view type 2 in SearchResultAdapter.
 */
public final class SuggestionViewHolder extends g2_2 {
        public TextView suggestionText;

        public SuggestionViewHolder(View itemView) {
            super(itemView);
        }
    }
