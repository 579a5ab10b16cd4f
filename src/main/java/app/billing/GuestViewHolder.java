/*
 * Holds one guest row's six views: name, contact, error text, icon, and the edit and delete
 * buttons. Each view is looked up by id once, when the holder is created, so later binds reuse the
 * same references.
 */
package app.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

// Guest row view holder.
public final class GuestViewHolder extends RecyclerView.ViewHolder {

    public final TextView guestName;
    public final TextView guestContact;
    public final TextView guestError;
    public final ImageView guestIcon;
    public final ImageView guestEditButton;
    public final ImageView guestDeleteButton;

    public GuestViewHolder(View view) {
        super(view);
        // findViewById returns null when the row layout lacks an id. The casts require each found
        // view to be a TextView or an ImageView as declared.
        this.guestName = (TextView) view.findViewById(ViewIds.guestRowName);
        this.guestContact = (TextView) view.findViewById(ViewIds.guestRowContact);
        this.guestError = (TextView) view.findViewById(ViewIds.guestRowError);
        this.guestIcon = (ImageView) view.findViewById(ViewIds.guestRowIcon);
        this.guestEditButton = (ImageView) view.findViewById(ViewIds.guestRowEdit);
        this.guestDeleteButton = (ImageView) view.findViewById(ViewIds.guestRowDelete);
    }
}
