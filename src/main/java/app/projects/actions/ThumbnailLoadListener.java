/*
 * Listens to a Glide request started by ProjectViewHolder.loadThumbnail. A failed load retries
 * with the stored fallback file, or shows the placeholder when there is none. A successful load is
 * left for Glide to display.
 */
package app.projects.actions;

import android.graphics.drawable.Drawable;

import java.io.File;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

public final class ThumbnailLoadListener implements com.bumptech.glide.request.RequestListener {

    public final ProjectViewHolder owner;
    public final File file;

    public ThumbnailLoadListener(ProjectViewHolder holder, File file) {
        this.owner = holder;
        this.file = file;
    }

    // On failure retry with the fallback file, else show the placeholder
    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        ProjectViewHolder owner = this.owner;
        File file = this.file;
        if (file != null) {
            // The retry passes null as its fallback, so it is a single attempt. If it also fails,
            // the new listener holds no file and shows the placeholder.
            owner.loadThumbnail(file, null);
        } else {
            owner.showPlaceholder();
        }
        // Returning true marks the failure as handled, so Glide does not set its own error
        // drawable on the target.
        return true;
    }

    @Override
    public final boolean onResourceReady(Object obj, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Drawable resource = (Drawable) obj;
        // false lets Glide put the drawable into the target as usual.
        return false;
    }
}
