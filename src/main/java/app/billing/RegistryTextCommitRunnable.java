/*
 * Copies a registry row's edited text back into the create-event activity's registryEntries list
 * and ends editing for that field. Mode 0 commits the name input, any other mode the URL input,
 * and both hide that field's error view. The adapter's data has to be the CreateEventActivity, and
 * the holder's binding position is used as the list index, so list and adapter rows must stay
 * aligned.
 */
package app.billing;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.actions.MultiTypeAdapter;

import com.talnedor.birthdayinvitation.ui.events.CreateEventActivity;

import java.util.ArrayList;

public final class RegistryTextCommitRunnable implements Runnable {

    public final int mode;

    public final MultiTypeAdapter adapter;
    public final RegistryViewHolder holder;

    public RegistryTextCommitRunnable(MultiTypeAdapter adapter, RegistryViewHolder holder, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                ArrayList<GuestRegistryEntry> entries = ((CreateEventActivity) adapter.data).registryEntries;
                RegistryViewHolder holder = this.holder;
                int pos = holder.getBindingAdapterPosition();
                // NO_POSITION means the holder is not bound to a row right now, for example after
                // removal or while an adapter change awaits layout, so nothing is written and no
                // stale index is used.
                if (pos != RecyclerView.NO_POSITION) {
                    entries.get(pos).name = holder.nameInput.getText().toString();
                    entries.get(pos).nameEditing = false;
                    holder.nameErrorView.setVisibility(View.GONE);
                }
                break;
            }
            default: {
                ArrayList<GuestRegistryEntry> entries = ((CreateEventActivity) adapter.data).registryEntries;
                RegistryViewHolder holder = this.holder;
                int pos = holder.getBindingAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    entries.get(pos).url = holder.urlInput.getText().toString();
                    entries.get(pos).urlEditing = false;
                    holder.urlErrorView.setVisibility(View.GONE);
                }
                break;
            }
        }
    }
}
