/*
 * Binds one of two lists into a RecyclerView, and the mode passed to the constructor picks which
 * for good. Mode 0 shows guests as a name row and a detail row, and any other mode shows
 * TrustReview cards. getItemCount, onCreateViewHolder and onBindViewHolder all branch on that same
 * mode, so the holder built always matches the cast made when binding.
 */
package app.billing;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutIds;
import app.res.ViewIds;
import app.text.KeyBuilder;
import app.ui.onboarding.ReviewViewHolder;
import app.ui.onboarding.TrustReview;

import com.talnedor.birthdayinvitation.data.model.event.GuestModel;

import java.util.ArrayList;

/**
 * Adapter for the poll voter list (mode 0) or the onboarding trust reviews,
 * which are repeated endlessly by reporting a multiple of the list size.
 */
public final class GuestListAdapter extends RecyclerView.Adapter {

	public final int mode;
    public final ArrayList items;

	public GuestListAdapter(int i, ArrayList arraylist)
    {
        super();
	    mode = i;
	    items = arraylist;

    }

	@Override
	public int getItemCount()
    {
	    switch (mode)
        {
	    case 0:
			return items.size();
	    default:
		    // For example, 4 reviews report 4000 rows. An empty list reports 0, so binding never
		    // reaches the modulo with a zero size.
		    return ((ArrayList)items).isEmpty() ? 0 : items.size()*1000;
	    }
    }

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int pos)
    {
	    switch (mode)
        {
	    case 0: {
		    RecyclerView.ViewHolder voterHolder = (SimpleViewHolder)viewholder;
		    GuestModel guest = (GuestModel) items.get(pos);
		    ((TextView) voterHolder.itemView.findViewById(ViewIds.txt_voter_name)).setText(guest.name);
		    String email;
		    // A null or empty email becomes "", so the detail text is never null.
		    if (!TextUtils.isEmpty(guest.email)) {
		        email = guest.email;
		    } else {
		        email = "";
		    }
		    // When there are plus-ones and no email, the text is "+" and then the count. When
		    // there is an email, the count follows the builder KeyBuilder.joined makes from the
		    // email and the dot separator. With no plus-ones, only the email shows, which may be
		    // empty.
		    String detail = guest.plusOnes > 0
		            ? (TextUtils.isEmpty(email) ? new StringBuilder("+") : KeyBuilder.joined(email, "  \u00b7  +"))
		            .append(guest.plusOnes).toString() : email;
		    ((TextView) voterHolder.itemView.findViewById(ViewIds.txt_voter_detail)).setText(detail);
		    return;
	    }
	    default:
		    ReviewViewHolder vh = (ReviewViewHolder)viewholder;
	        final ArrayList review = items;
	        if (!((ArrayList)review).isEmpty()) {
	            // The position wraps with modulo: with 4 reviews, row 2005 shows review 1.
	            TrustReview i = (TrustReview)((ArrayList)review).get(pos % ((ArrayList)review).size());
	            vh.headerView.setText(i.header);
	            vh.ratingDescView.setText(i.ratingDesc);
	            vh.userNameView.setText(i.userName);
	            return;
	        }
	        return;
	    }
    }

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
    {
	    switch (mode)
        {
	    case 0:
		    return new SimpleViewHolder(LayoutInflater.from(viewgroup.getContext())
		            .inflate(LayoutIds.item_poll_text, viewgroup, false));
	    default:
		    View view = LayoutInflater.from(viewgroup.getContext())
		            .inflate(LayoutIds.onb_item_trust_review, viewgroup, false);
	        return new ReviewViewHolder(view);
	    }

    }
}
