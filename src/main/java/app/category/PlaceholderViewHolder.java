/*
 * Row holder whose view fields start null because the constructor assigns none of them;
 * RequestListener hides view only when it is not null.
 */
package app.category;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public final class PlaceholderViewHolder extends RecyclerView.ViewHolder {
    public ImageView image, badge, favorite;
    public CardView cardView;
    public View view;

    public PlaceholderViewHolder(View itemView) {
        super(itemView);
    }
}
