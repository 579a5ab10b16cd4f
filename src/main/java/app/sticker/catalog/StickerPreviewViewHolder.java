package app.sticker.catalog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A sticker preview row; progressView shows until the image has loaded.
 */
public final class StickerPreviewViewHolder extends RecyclerView.ViewHolder {
    public View progressView;

    public StickerPreviewViewHolder(View itemView) {
        super(itemView);
    }
}
