package actions;

import android.view.View;

import app.ui.delay.CallbackHolder;

import com.talnedor.birthdayinvitation.ui.preview.TemplatePreviewActivity;

/** Template download state on the preview screen, run on its UI thread: kind 0 failed, kind 1 started. */
public final class PreviewAction implements Runnable {
    public final CallbackHolder holder;
    public final int kind;

    public PreviewAction(CallbackHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void run() {
        final TemplatePreviewActivity activity = (TemplatePreviewActivity) holder.target;
        if (activity.isFinishing() || activity.isDestroyed()) return;
        // A failed download swaps the loading overlay for the error overlay with its retry button.
        activity.loadingOverlay.setVisibility(kind == 0 ? View.GONE : View.VISIBLE);
        activity.errorOverlay.setVisibility(kind == 0 ? View.VISIBLE : View.GONE);
    }
}
