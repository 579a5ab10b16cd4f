/*
 * Holder for the see-more tile; its card, count and label fields stay null until
 * TemplatesAdapter.onCreateViewHolder looks them up and assigns them.
 */
package app.poster;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public final class SeeMoreViewHolder extends RecyclerView.ViewHolder {
    public CardView cardView;
    public TextView countView;
    public TextView labelView;

    public SeeMoreViewHolder(View itemView) {
        super(itemView);
    }
}
