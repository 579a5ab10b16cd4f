package app.collage;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caverock.androidsvg.SVGImageView;

/**
 * One collage frame in the frame strip. The constructor leaves thumb null; the adapter assigns it
 * before binding.
 */
public final class CollageFrameViewHolder extends RecyclerView.ViewHolder {
    public SVGImageView thumb;

    public CollageFrameViewHolder(View itemView) {
        super(itemView);
    }
}
