/*
 * Finds the img_side view once when the row is created, so each later bind reuses the stored
 * reference instead of searching again.
 */
package app.preview;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

// 사이드 이미지 ViewHolder
public final class SideImageHolder extends RecyclerView.ViewHolder {
    public final ImageView sideImage;

    public SideImageHolder(View view) {
        super(view);
        sideImage = view.findViewById(ViewIds.img_side);
    }
}
