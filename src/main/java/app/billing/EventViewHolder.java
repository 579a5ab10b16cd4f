/*
 * Holds the views of one event card row, looked up by id once when the holder is built so binding
 * doesn't search the view tree again. MultiViewAdapter creates it for any view type other than 0
 * and fills each field when it binds an EventModel.
 */
package app.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

import com.google.android.material.button.MaterialButton;

public final class EventViewHolder extends RecyclerView.ViewHolder {

	public final ImageView coverImage;
	public final MaterialButton moreButton;
	public final TextView dateText;
	public final TextView hostText;
	public final TextView nameText;
	public final TextView statsText;
	public final TextView statusText;
	public final TextView timeText;

    public EventViewHolder(View view)
    {
        super(view);
	    coverImage = (ImageView)view.findViewById(ViewIds.img_event_cover);
	    statusText = (TextView)view.findViewById(ViewIds.txt_event_status);
	    nameText = (TextView)view.findViewById(ViewIds.txt_event_name);
	    dateText = (TextView)view.findViewById(ViewIds.txt_event_date);
	    timeText = (TextView)view.findViewById(ViewIds.txt_event_time);
	    hostText = (TextView)view.findViewById(ViewIds.txt_event_host);
	    statsText = (TextView)view.findViewById(ViewIds.txt_event_stats);
	    // findViewById returns null when the inflated layout lacks the id, and the adapter checks
	    // moreButton for null before it attaches a click listener.
	    moreButton = (MaterialButton)view.findViewById(ViewIds.btn_more_option);
	}
}
