/*
 * Plain holder for TagAdapter's refresh row, whose click is handled by ClickHandler kind 0.
 */
package app.sticker.catalog;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class RetryItemViewHolder extends RecyclerView.ViewHolder {
    public RetryItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
