package app.fontlist;

import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.quanozo.GridViewHolder;

/**
 * Outcome of a font-family preview image load in the font library grid: the progress bar goes
 * away either way; when the image fails, the text sample is shown instead.
 */
public final class PreviewLoadListener implements RequestListener {
    public final GridViewHolder holder;
    public final int mode;

    public PreviewLoadListener(GridViewHolder holder, int mode) {
        this.holder = holder;
        this.mode = mode;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        holder.progressBar.setVisibility(View.GONE);
        holder.sampleText.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        holder.progressBar.setVisibility(View.GONE);
        return false;
    }
}
