/*
 * Plain RecyclerView row holder; the constructor leaves its two CardView fields and its divider
 * null, so they must be assigned before the row is bound.
 */
package app.create.ui;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public final class CardItemViewHolder extends RecyclerView.ViewHolder {

	public CardView firstCard;
	public CardView secondCard;
	public View divider;

	public CardItemViewHolder(View itemView) {
		super(itemView);
	}
}
