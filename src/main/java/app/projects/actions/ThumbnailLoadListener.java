package app.projects.actions;

import android.graphics.drawable.Drawable;

import java.io.File;

import v6.w_2;

public final class ThumbnailLoadListener implements l7.f_2 {

    public final ProjectViewHolder owner;
    public final File file;

    public ThumbnailLoadListener(ProjectViewHolder holder, File file) {
        this.owner = holder;
        this.file = file;
    }

    // On failure retry with the fallback file, else show the placeholder
    @Override
    public final boolean a(w_2 e) {
        ProjectViewHolder owner = this.owner;
        File file = this.file;
        if (file != null) {
            // The retry passes no fallback, so a second failure ends on the placeholder instead of
            // looping.
            owner.loadThumbnail(file, null);
        } else {
            owner.showPlaceholder();
        }
        return true;
    }

    @Override
    public final void c(Object obj) {
        Drawable resource = (Drawable) obj;
    }
}
