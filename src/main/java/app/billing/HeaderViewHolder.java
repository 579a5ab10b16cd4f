/*
 * View holder for a header row; it keeps no view references of its own.
 */
package app.billing;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public HeaderViewHolder(View v) {
        super(v);
    }
}
