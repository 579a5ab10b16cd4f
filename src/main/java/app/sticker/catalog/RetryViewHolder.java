/*
 * Bare view holder that keeps no view references beyond the item view it wraps.
 */
package app.sticker.catalog;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class RetryViewHolder extends RecyclerView.ViewHolder {
    public RetryViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
