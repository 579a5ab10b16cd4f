package app.gallery;

import android.view.View;

import androidx.recyclerview.widget.g2_2;

/**
 * Holder for StickerAdapter's refresh row. The adapter wires its click on itemView.
 */
public final class BackgroundRefreshViewHolder extends g2_2 {
    public BackgroundRefreshViewHolder(View itemView) {
        super(itemView);
    }
}
