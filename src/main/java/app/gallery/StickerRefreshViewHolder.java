package app.gallery;

import android.view.View;

import androidx.recyclerview.widget.g2_2;

/**
 * Holder for the refresh row (view type 2). The adapter wires its click on itemView.
 */
public final class StickerRefreshViewHolder extends g2_2 {
    public StickerRefreshViewHolder(View view) {
        super(view);
    }
}
