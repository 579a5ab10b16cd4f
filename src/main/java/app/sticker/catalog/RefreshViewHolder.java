/*
 * Plain holder for the refresh row; StickerGridAdapter attaches its click listener during binding.
 */
package app.sticker.catalog;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class RefreshViewHolder extends RecyclerView.ViewHolder {
    public RefreshViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
