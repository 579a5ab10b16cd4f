/*
 * RecyclerView holder with one TextView, label, which the constructor leaves null.
 */
package app.create.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextItemViewHolder extends RecyclerView.ViewHolder {

	public TextView label;

	public TextItemViewHolder(View itemView) {
		super(itemView);
	}
}
