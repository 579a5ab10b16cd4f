/*
 * Supplies one RecyclerView row per image path for TemplatePreviewActivity. New rows are inflated
 * from item_preview_side and wrapped in a SideImageHolder. On each bind, the row's image view is
 * capped at the maximum width and height given to the constructor, then filled from the path
 * through Glide. A null or empty path shows the bg_shimmer drawable instead. The path list is held
 * by reference, so getItemCount reports its current size.
 */
package app.preview;

import com.bumptech.glide.Glide;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.ui.preview.TemplatePreviewActivity;

import java.util.ArrayList;
import java.util.List;

import app.res.DrawableIds;
import app.res.GlideRequests;
import app.res.LayoutIds;

// TemplatePreviewActivity 사이드 이미지 RecyclerAdapter (Glide 로드)
public final class SideImageAdapter extends RecyclerView.Adapter {
    public final TemplatePreviewActivity activity;
    public final List<String> imagePaths;
    /**
     * maxWidth and maxHeight are applied on every bind, so each row shares the same size limits.
     */
    public final int maxWidth;
    public final int maxHeight;

    public SideImageAdapter(TemplatePreviewActivity activity, ArrayList<String> imagePaths, int maxWidth, int maxHeight) {
        this.activity = activity;
        this.imagePaths = imagePaths;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override public int getItemCount() { return imagePaths.size(); }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SideImageHolder holder = (SideImageHolder) viewHolder;
        holder.sideImage.setMaxWidth(this.maxWidth);
        holder.sideImage.setMaxHeight(this.maxHeight);
        String path = imagePaths.get(position);
        // An empty string is treated like null: both show the shimmer drawable instead of starting
        // a load.
        if (path != null && !path.isEmpty()) {
            // Glide's disk cache is neither read nor written, images decode as ARGB_8888, and
            // fitCenter scales each one to fit the view while keeping its aspect ratio.
            com.bumptech.glide.request.RequestOptions options = (com.bumptech.glide.request.RequestOptions) ((com.bumptech.glide.request.RequestOptions) ((com.bumptech.glide.request.RequestOptions) new com.bumptech.glide.request.RequestOptions()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888))
                    .fitCenter();
            ((GlideRequests) Glide.with(activity))
                    .load(path).apply(options).into(holder.sideImage);
        } else {
            // Rows are recycled, so this branch also replaces any image left from an earlier bind.
            holder.sideImage.setImageResource(DrawableIds.bg_shimmer);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new SideImageHolder(activity.getLayoutInflater()
                .inflate(LayoutIds.item_preview_side, parent, false));
    }
}
