/*
 * Wraps a FrameLayout row whose ImageView is built by the caller and passed in, so no view lookup
 * by id is needed.
 */
package app.preview;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

// 이미지 하나를 가진 ViewHolder
public final class LogoThumbHolder extends RecyclerView.ViewHolder {
    public final ImageView image;

    public LogoThumbHolder(FrameLayout itemView, ImageView image) {
        super(itemView);
        this.image = image;
    }
}
