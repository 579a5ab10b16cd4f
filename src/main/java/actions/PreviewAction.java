package actions;

import android.view.View;

import app.res.StringIds;
import app.ui.delay.CallbackHolder;

import com.talnedor.birthdayinvitation.ui.preview.TemplatePreviewActivity;

/** Template download state on the preview screen, run on its UI thread: kind 0 failed, kind 1 ready. */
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
        // A failed download swaps the loading overlay for the error overlay with its retry button;
        // a ready project hides both and enables the edit button.
        activity.loadingOverlay.setVisibility(View.GONE);
        activity.errorOverlay.setVisibility(kind == 0 ? View.VISIBLE : View.GONE);
        if (kind == 1) {
            activity.editText.setText(StringIds.btnEdit);
            if (activity.arrowImage != null) activity.arrowImage.setVisibility(View.VISIBLE);
            activity.setEditButtonEnabled(true);
        }
    }
}
