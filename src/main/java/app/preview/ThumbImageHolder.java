/*
 * Looks up the thumb_img view once when the holder is built, so later binds reuse that reference
 * without searching again.
 */
package app.preview;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

// 썸네일 ViewHolder
public final class ThumbImageHolder extends RecyclerView.ViewHolder {
    public final ImageView thumbImage;

    public ThumbImageHolder(View itemView) {
        super(itemView);
        thumbImage = itemView.findViewById(ViewIds.thumb_img);
    }
}
