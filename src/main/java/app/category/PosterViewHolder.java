/*
 * Row holder for PosterAdapter that looks up the card, thumbnail, premium badge and favorite
 * button once at construction and converts dp to pixels for the adapter's sizing math.
 */
package app.category;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

public final class PosterViewHolder extends RecyclerView.ViewHolder {

    public final PosterAdapter adapter;
    public final CardView cardView;
    public final ImageView thumbImage, premiumBadge, favoriteButton;

    public PosterViewHolder(PosterAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // findViewById returns null when the layout lacks an id, which is why PosterAdapter checks
        // cardView and premiumBadge before using them.
        this.cardView = itemView.findViewById(ViewIds.card_template);
        this.thumbImage = itemView.findViewById(ViewIds.img_template);
        this.premiumBadge = itemView.findViewById(ViewIds.img_premium);
        this.favoriteButton = itemView.findViewById(ViewIds.btn_favorite);
    }

    /**
     * Truncates toward zero: 100 dp at density 2.625 is 262.5, which becomes 262 px.
     */
    public final int dp(int dp) {
        return (int) (dp * adapter.activity.getResources().getDisplayMetrics().density);
    }
}
