/*
 * Holds the views of one editable registry row: the name and URL inputs, their error labels and a
 * remove control, each found once by id in the constructor. The two watcher fields start null and,
 * unlike the final view fields, can be assigned and replaced by whatever code binds the holder.
 * RegistryTextCommitRunnable reads the inputs and error views of this holder when committing an
 * edit.
 */
package app.billing;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.actions.DispatchingTextWatcher;
import app.res.ViewIds;

public final class RegistryViewHolder extends RecyclerView.ViewHolder {

    public final EditText nameInput;
    public final EditText urlInput;
    public final View removeButton;
    public final TextView nameErrorView;
    public final TextView urlErrorView;

    public DispatchingTextWatcher nameWatcher;
    public DispatchingTextWatcher urlWatcher;

    public RegistryViewHolder(View item) {
        super(item);
        nameInput = item.findViewById(ViewIds.edt_registry_name);
        urlInput = item.findViewById(ViewIds.edt_registry_url);
        nameErrorView = item.findViewById(ViewIds.txt_registry_name_error);
        urlErrorView = item.findViewById(ViewIds.txt_registry_url_error);
        removeButton = item.findViewById(ViewIds.txt_registry_remove);
    }
}
