package app.preview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A preview image row; errorView shows when the image fails to load.
 */
public final class PreviewViewHolder extends RecyclerView.ViewHolder {
    public View errorView;

    public PreviewViewHolder(View itemView) {
        super(itemView);
    }
}
