/*
 * RecyclerView holder for a gradient item; the constructor leaves its overlay and card fields
 * null.
 */
package app.create.ui;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public final class GradientViewHolder extends RecyclerView.ViewHolder {

	public View overlay;
	public CardView card;

	public GradientViewHolder(View itemView) {
		super(itemView);
	}
}
