/*
 * Shows one tab of the guest list, reading rows straight from the hosting InviteGuestsActivity on
 * every call instead of keeping its own copy. The page's position picks the list: 0 reads the
 * pending list and any other value reads the invited list. Each row shows the guest's name, then
 * the email or else the phone, an icon and an error line that both depend on whether an email
 * exists, and edit and delete buttons. While the page has no activity, the count is 0 and binding
 * does nothing.
 */
package com.talnedor.birthdayinvitation.ui.events;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.data.model.event.GuestModel;

import app.billing.GuestActionClickListener;
import app.billing.GuestViewHolder;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;

/**
 * Adapter for one guest tab. Page position 0 shows pending and any other position shows
 * invited.
 */
public final class GuestListAdapter extends RecyclerView.Adapter {

    /**
     * Source of both the tab position and the activity that owns the guest lists.
     */
    public final InviteGuestsActivity.GuestListPage page;

    public GuestListAdapter(InviteGuestsActivity.GuestListPage page) {
        this.page = page;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GuestViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_invite_guest, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GuestViewHolder vh = (GuestViewHolder) holder;
        // The activity is null while the page fragment is detached; returning early leaves the
        // recycled row showing its previous guest.
        InviteGuestsActivity act = (InviteGuestsActivity) page.getActivity();
        if (act == null) return;

        // The position is valid because getItemCount reports the size of this same list, chosen by
        // the same test.
        GuestModel guest = (GuestModel) (page.position == 0 ? act.pending : act.invited).get(position);

        vh.guestName.setText(TextUtils.isEmpty(guest.name) ? "" : guest.name);

        // Email wins over phone, so a guest with both shows only the email, and a guest with
        // neither shows an empty line.
        String contact = !TextUtils.isEmpty(guest.email) ? guest.email : guest.phone;
        vh.guestContact.setText(!TextUtils.isEmpty(contact) ? contact : "");

        // This tests only the email, so a guest with just a phone number still gets the add icon.
        vh.guestIcon.setImageResource(TextUtils.isEmpty(guest.email) ? DrawableIds.ic_evt_guest_add : DrawableIds.ic_evt_email);

        // The error line appears whenever the email is empty, even if a phone number is present.
        boolean noEmail = TextUtils.isEmpty(guest.email);
        vh.guestError.setVisibility(noEmail ? View.VISIBLE : View.GONE);
        if (noEmail) vh.guestError.setText(StringIds.guest_no_contact);

        // Fresh listeners on each bind keep a recycled row from acting on the guest it showed
        // before; action code 0 goes to edit and 1 to delete.
        vh.guestEditButton.setOnClickListener(new GuestActionClickListener(act, guest, 0));
        vh.guestDeleteButton.setOnClickListener(new GuestActionClickListener(act, guest, 1));
    }

    @Override
    public int getItemCount() {
        // Uses the same null guard and list choice as onBindViewHolder, so both always agree on
        // which list and size apply.
        InviteGuestsActivity act = (InviteGuestsActivity) page.getActivity();
        if (act == null) return 0;
        return (page.position == 0 ? act.pending : act.invited).size();
    }
}
