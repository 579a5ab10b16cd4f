/*
 * Holds the image and name views of one category row, looked up by id once when the holder is
 * created, so binding needs no further view searches.
 */
package app.ui.onboarding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {
    public final ImageView categoryImage;
    public final TextView categoryName;

    public CategoryViewHolder(View view) {
        super(view);
        this.categoryImage = (ImageView) view.findViewById(ViewIds.img_category);
        this.categoryName = (TextView) view.findViewById(ViewIds.txt_category_name);
    }
}
