/*
 * Holds one add-guest list row and looks up its name, contact and status text views once, at
 * construction, so binding code can set them without searching the view tree again.
 */
package app.billing;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

public final class AddGuestViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameView, contactView, statusView;

    public AddGuestViewHolder(View v) {
        super(v);
        nameView = v.findViewById(ViewIds.addGuestName);
        contactView = v.findViewById(ViewIds.addGuestContact);
        statusView = v.findViewById(ViewIds.addGuestStatus);
    }
}
