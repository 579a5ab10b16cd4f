package app.category;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.g2_2;

public final class PlaceholderViewHolder extends g2_2 {
    public ImageView image, badge, favorite;
    public CardView cardView;
    public View view;

    /**
     * All fields are left null here. view must be assigned before RequestListener mode 0 uses this
     * holder.
     */
    public PlaceholderViewHolder(View itemView) {
        super(itemView);
    }
}
