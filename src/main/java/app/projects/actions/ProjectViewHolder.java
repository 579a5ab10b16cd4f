/*
 * Holds the views of one project card in a RecyclerView. The constructor finds the two overlays by
 * tag and the thumbnail, text and badge views by id, and takes the thumbnail's parent as its
 * container. getProject maps the holder's binding position back into the fragment's projects list.
 * loadThumbnail loads a thumbnail file with Glide through a ThumbnailLoadListener that can retry
 * with a second file. showPlaceholder draws the launcher icon when there is no file or loading
 * fails.
 */
package app.projects.actions;

import com.bumptech.glide.Glide;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.MultiTypeAdapter;
import app.res.MipmapIds;
import app.res.ViewIds;

import com.talnedor.birthdayinvitation.data.local.ProjectEntity;
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;
import com.bumptech.glide.RequestBuilder;

import java.io.File;

public final class ProjectViewHolder extends RecyclerView.ViewHolder {

    /**
     * getProject casts adapter.data to ProjectsFragment, so an adapter holding anything else makes
     * it throw ClassCastException.
     */
    public final MultiTypeAdapter adapter;
    public final CardView card;
    public final View selectedOverlay;
    public final View unselectedOverlay;
    public final ImageView thumbnail;
    public final FrameLayout thumbnailContainer;
    public final TextView titleView;
    public final TextView summaryView;
    public final TextView messageView;
    public final TextView badgeView;

    public ProjectViewHolder(MultiTypeAdapter adapter, CardView itemView) {
        super(itemView);
        this.adapter = adapter;
        this.card = itemView;

        // findViewWithTag returns null when no view in the card carries the tag, so either overlay
        // field can be null.
        this.selectedOverlay = itemView.findViewWithTag("sel_overlay");
        this.unselectedOverlay = itemView.findViewWithTag("unsel_overlay");
        this.thumbnail = (ImageView) itemView.findViewById(android.R.id.icon);
        // This requires android.R.id.icon to exist in the card and its direct parent to be a
        // FrameLayout. Otherwise the constructor throws.
        this.thumbnailContainer = (FrameLayout) this.thumbnail.getParent();
        this.titleView = (TextView) itemView.findViewById(android.R.id.text1);
        this.summaryView = (TextView) itemView.findViewById(android.R.id.summary);
        this.messageView = (TextView) itemView.findViewById(android.R.id.message);
        this.badgeView = (TextView) itemView.findViewById(ViewIds.badge);
    }

    public ProjectEntity getProject() {
        // getBindingAdapterPosition returns NO_POSITION (-1) while the holder is unbound or its
        // item is being removed, and the list may have shrunk since binding. Both cases return
        // null instead of throwing.
        int pos = getBindingAdapterPosition();
        if (pos >= 0 && pos < ((ProjectsFragment) this.adapter.data).projects.size()) {
            return ((ProjectsFragment) this.adapter.data).projects.get(pos);
        }
        return null;
    }

    /**
     * Loads the first non-null file; the second one is kept as a fallback
     * only when both are given.
     */
    public void loadThumbnail(File projectThumb, File posterThumb) {
        File toLoad = projectThumb != null ? projectThumb : posterThumb;
        File fallback = projectThumb != null ? posterThumb : null;

        if (toLoad == null) {
            showPlaceholder();
            return;
        }
        try {
            // The cache key joins path and lastModified, so a thumbnail rewritten at the same path
            // gets a new key and is not served from the memory cache. Disk caching is also off
            // below.
            RequestBuilder req = (RequestBuilder) Glide.with(this.itemView.getContext())
                    .load(toLoad)
                    .signature(new com.bumptech.glide.signature.ObjectKey(
                            toLoad.getPath() + ":" + toLoad.lastModified()));

            // The gallery icon shows while loading. On failure the listener either retries with
            // the fallback or calls showPlaceholder.
            req.apply(
                    ((com.bumptech.glide.request.RequestOptions) ((com.bumptech.glide.request.RequestOptions) new com.bumptech.glide.request.RequestOptions().fitCenter())
                            .placeholder(android.R.drawable.ic_menu_gallery))
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                    .listener(new ThumbnailLoadListener(this, fallback))
                    .into(this.thumbnail);
        } catch (Exception e) {
            // Exceptions thrown while building the request, for example from Glide.with, also end
            // in the placeholder instead of propagating to the adapter.
            showPlaceholder();
        }
    }

    public void showPlaceholder() {
        this.itemView.getContext();
        // CENTER keeps the icon at its intrinsic size. withAlpha applies factor 0.25f to the fixed
        // color before it becomes the tint.
        this.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
        this.thumbnail.setImageResource(MipmapIds.ic_launcher_round);
        this.thumbnail.setColorFilter(ProjectsFragment.withAlpha(-1728053248, 0.25f));
        this.thumbnail.setPadding(0, 0, 0, 0);
        this.thumbnail.setBackgroundColor(-1);
    }
}
