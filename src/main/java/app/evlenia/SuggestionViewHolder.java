/*
 * Holds one type-2 suggestion row; SearchResultAdapter assigns its text view right after
 * construction.
 */
package app.evlenia;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SuggestionViewHolder extends RecyclerView.ViewHolder {
        public TextView suggestionText;

        public SuggestionViewHolder(View itemView) {
            super(itemView);
        }
    }
