/*
 * Holds one "did you mean" row; SearchResultAdapter fills its text view after construction.
 */
package app.evlenia;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ImprovedSearchViewHolder extends RecyclerView.ViewHolder {
        public TextView suggestionView;

        public ImprovedSearchViewHolder(View itemView) {
            super(itemView);
        }
    }
