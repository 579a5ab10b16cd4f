/*
 * Binds a list of guests into item_guest rows of a RecyclerView: name, host badge, contact line,
 * last-activity date, party size and an RSVP status pill. The guests list is filled from outside
 * and each row reads it by position, so whoever changes it must notify the adapter. Clicks on the
 * more button, copy button and whole row go to ItemClickAction and DispatchClickListener. Each of
 * those receives this adapter, so the listener stored here is reachable from them.
 */
package app.billing;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.actions.DispatchClickListener;
import com.talnedor.birthdayinvitation.R;
import com.talnedor.birthdayinvitation.data.model.event.GuestModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class GuestListAdapter2 extends RecyclerView.Adapter {

    /**
     * Parses the first 19 characters of server timestamps; Locale.US keeps digits and separators
     * fixed whatever the device language.
     */
    public static final SimpleDateFormat isoDateFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    /**
     * Formats parsed dates for display in the device's default locale.
     */
    public static final SimpleDateFormat displayDateFormat =
            new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());

    /**
     * Raw list of GuestModel objects read by both getItemCount and onBindViewHolder.
     */
    public final ArrayList guests = new ArrayList<>();
    public final EventDetailImportCallback listener;

    public GuestListAdapter2(EventDetailImportCallback listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return this.guests.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GuestViewHolder3 viewHolder = (GuestViewHolder3) holder;
        GuestModel guest = (GuestModel) this.guests.get(position);
        TextView nameView = viewHolder.nameView;
        ImageView moreButton = viewHolder.moreButton;
        TextView totalView = viewHolder.totalView;
        TextView emailView = viewHolder.emailView;
        TextView hostView = viewHolder.hostView;
        View statusWrap = viewHolder.statusWrap;
        nameView.setText(guest.name);
        // The badge shows for hosts or for any guest with badge text; that text takes priority
        // over the generic host string.
        boolean hasBadge = guest.isHost || !TextUtils.isEmpty(guest.hostBadge);
        hostView.setVisibility(hasBadge ? View.VISIBLE : View.GONE);
        if (hasBadge) {
            hostView.setText(!TextUtils.isEmpty(guest.hostBadge) ? guest.hostBadge : viewHolder.itemView.getContext().getString(R.string.guest_status_host));
        }
        // The contact line falls back from email to phone, then to a dash.
        if (TextUtils.isEmpty(guest.email)) {
            emailView.setText(!TextUtils.isEmpty(guest.phone) ? guest.phone : "—");
        } else {
            emailView.setText(guest.email);
        }
        TextView dateView = viewHolder.dateView;
        // respondedAt takes priority, and invitedAt is used only when respondedAt is null. An
        // empty but non-null respondedAt therefore shows a dash, not the invite date.
        String dateSource = guest.respondedAt;
        if (dateSource == null) {
            dateSource = guest.invitedAt;
        }
        String dateStr = "—";
        if (!TextUtils.isEmpty(dateSource)) {
            try {
                // Keep only the "yyyy-MM-ddTHH:mm:ss" part, dropping fractions and zone
                String cleaned = dateSource.length() >= 19 ? dateSource.substring(0, 19) : dateSource;
                Date parsed = isoDateFormat.parse(cleaned);
                if (parsed != null) {
                    dateStr = displayDateFormat.format(parsed);
                }
            } catch (Exception ignored) {
            }
        }
        dateView.setText(dateStr);
        if (guest.partyLabel != null && !guest.partyLabel.isEmpty()) {
            totalView.setText(guest.partyLabel);
        } else {
            // Party size is the plus-ones plus the guest, with a negative plusOnes counted as 0.
            // So plusOnes of -2 shows 1, and 2 shows 3.
            totalView.setText(String.valueOf(Math.max(0, guest.plusOnes) + 1));
        }
        // Only saved guests (id above 0) get a status pill and the more button; unsaved rows hide
        // both.
        if (guest.id > 0L) {
            statusWrap.setVisibility(View.VISIBLE);
            String attend = guest.attend();
            int backgroundRes;
            int colorRes;
            String statusText;
            switch (attend) {
                case "no":
                    backgroundRes = R.drawable.bg_pill_not_attending;
                    colorRes = R.color.color_text_not_attending;
                    statusText = viewHolder.itemView.getContext().getString(R.string.rsvp_no);
                    break;
                case "yes":
                    backgroundRes = R.drawable.bg_pill_attending;
                    colorRes = R.color.color_text_attending;
                    statusText = viewHolder.itemView.getContext().getString(R.string.rsvp_going);
                    break;
                case "maybe":
                    backgroundRes = R.drawable.bg_pill_maybe;
                    colorRes = R.color.color_text_maybe;
                    statusText = viewHolder.itemView.getContext().getString(R.string.rsvp_maybe);
                    break;
                default: {
                    backgroundRes = R.drawable.bg_pill_not_replied;
                    colorRes = R.color.color_text_not_replied;
                    // For a guest with no reply, viewed outranks invited, which outranks not
                    // responded.
                    int statusRes = guest.viewed ? R.string.guest_status_viewed
                            : guest.invited ? R.string.guest_status_invited : R.string.guest_status_not_responded;
                    statusText = viewHolder.itemView.getContext().getString(statusRes);
                    break;
                }
            }
            // A label from the guest overrides the computed text unless attend() is "pending"; the
            // pill colours still follow attend().
            String displayStatus = !TextUtils.isEmpty(guest.isAttendLabel) && !"pending".equals(guest.attend())
                    ? guest.isAttendLabel : statusText;
            View itemView = viewHolder.itemView;
            TextView statusView = viewHolder.statusView;
            int statusColor = itemView.getContext().getColor(colorRes);
            statusWrap.setBackgroundResource(backgroundRes);
            viewHolder.statusDot.setColorFilter(statusColor);
            statusView.setTextColor(statusColor);
            statusView.setText(displayStatus);
        } else {
            statusWrap.setVisibility(View.GONE);
        }
        boolean isReal = guest.id > 0L;
        moreButton.setVisibility(isReal ? View.VISIBLE : View.GONE);
        // Listeners are set on every bind so a recycled holder drops those of its previous guest;
        // isReal tells the actions whether the guest is saved.
        moreButton.setOnClickListener(new ItemClickAction(0, this, guest, isReal));
        viewHolder.copyButton.setOnClickListener(new DispatchClickListener(this, 18, guest));
        viewHolder.itemView.setOnClickListener(new ItemClickAction(1, this, guest, isReal));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_guest, parent, false);
        return new GuestViewHolder3(itemView);
    }
}
