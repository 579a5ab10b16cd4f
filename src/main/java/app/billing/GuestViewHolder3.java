/*
 * Caches the child views of one guest row so that a RecyclerView adapter can bind a guest without
 * repeated lookups. All ten references are looked up once by id in the constructor and never
 * reassigned, so the item layout has to contain each id; a missing one leaves its field null and
 * only fails when binding code touches it.
 */
package app.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

public final class GuestViewHolder3 extends RecyclerView.ViewHolder {

    public final TextView nameView;
    public final TextView hostView;
    public final TextView emailView;
    public final TextView dateView;
    public final TextView totalView;
    public final TextView statusView;
    public final LinearLayout statusWrap;
    public final ImageView statusDot;
    public final ImageView moreButton;
    public final ImageView copyButton;

    public GuestViewHolder3(View itemView) {
        super(itemView);
        this.nameView = itemView.findViewById(ViewIds.txt_guest_name);
        this.hostView = itemView.findViewById(ViewIds.txt_guest_host);
        this.emailView = itemView.findViewById(ViewIds.txt_guest_email);
        this.dateView = itemView.findViewById(ViewIds.txt_guest_date);
        this.totalView = itemView.findViewById(ViewIds.txt_guest_total);
        this.statusView = itemView.findViewById(ViewIds.txt_guest_status);
        // The status wrapper has to be a LinearLayout in the layout, or this assignment throws
        // ClassCastException.
        this.statusWrap = itemView.findViewById(ViewIds.txt_guest_status_wrap);
        this.statusDot = itemView.findViewById(ViewIds.dot_guest_status);
        this.moreButton = itemView.findViewById(ViewIds.btn_guest_more);
        this.copyButton = itemView.findViewById(ViewIds.btn_guest_copy);
    }
}
