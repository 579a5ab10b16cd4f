/*
 * Holds the views of one shareable-link row, found by id once in the constructor. MultiViewAdapter
 * creates it for view type 0 and fills it when it binds an EventModel.
 */
package app.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

import com.google.android.material.button.MaterialButton;

public final class LinkViewHolder extends RecyclerView.ViewHolder {

	public final ImageView coverImage;
	public final TextView createdOnText;
	public final TextView dateText;
	public final TextView timeText;
	public final MaterialButton moreButton;
	public final TextView nameText;

    public LinkViewHolder(View view) {
        super(view);
	    coverImage = (ImageView)view.findViewById(ViewIds.img_link_cover);
	    nameText = (TextView)view.findViewById(ViewIds.txt_link_name);
	    // The adapter checks createdOnText and moreButton for null, so a layout without these ids
	    // still binds.
	    createdOnText = (TextView)view.findViewById(ViewIds.txtFixCreatedOn);
	    dateText = (TextView)view.findViewById(ViewIds.txt_link_date);
	    timeText = (TextView)view.findViewById(ViewIds.txt_link_time);
	    moreButton = (MaterialButton)view.findViewById(ViewIds.btn_more_option);
		
    }
}
