/*
 * Holds one gradient thumbnail row for a RecyclerView. It looks up the row's image, selection
 * border and check icon once at construction, so binding code can reuse them without further
 * findViewById calls.
 */
package app.colorpicker;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

public final class GradientThumbViewHolder extends RecyclerView.ViewHolder 
	{
		public final ImageView thumbnail;
		public final CardView selectedBorder;
		public final ImageView checkIcon;

        public
		GradientThumbViewHolder(View itemView)
		{
			super(itemView);
			thumbnail=itemView.findViewById(ViewIds.imgGradientThumb);
			selectedBorder=itemView.findViewById(ViewIds.cardSelectedBorder);
			checkIcon=itemView.findViewById(ViewIds.imgSelectionCheck);
		}
	}
