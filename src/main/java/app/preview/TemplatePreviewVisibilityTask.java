/*
 * Delayed Runnable that updates TemplatePreviewActivity's loading, error and edit views after
 * loading ends. The activity is read from the CallbackHolder's target each time run executes, not
 * taken at construction, and cast to TemplatePreviewActivity. Mode 0 shows the error state with
 * editing off. Every other mode hides both overlays, sets the edit label, shows the arrow if there
 * is one, and turns editing on.
 */
package app.preview;

import android.view.View;
import android.widget.ImageView;

import com.talnedor.birthdayinvitation.ui.preview.TemplatePreviewActivity;

import app.ui.delay.CallbackHolder;

import app.res.StringIds;

// TemplatePreviewActivity 지연 visibility 콜백
public final class TemplatePreviewVisibilityTask implements java.lang.Runnable {
    public final int mode;
    public final CallbackHolder host;

    public TemplatePreviewVisibilityTask(CallbackHolder host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: { // 로딩 숨기고 오류 뷰 표시
                // The cast throws ClassCastException if the holder's target is any other type.
                TemplatePreviewActivity activity = (TemplatePreviewActivity) host.target;
                activity.loadingOverlay.setVisibility(View.GONE);
                activity.errorOverlay.setVisibility(View.VISIBLE);
                // Editing stays off after a failed load; only the non-zero branch turns it back
                // on.
                activity.setEditButtonEnabled(false);
                break;
            }

            default: { // 로딩 완료, 편집 버튼 활성화
                TemplatePreviewActivity activity = (TemplatePreviewActivity) host.target;
                activity.loadingOverlay.setVisibility(View.GONE);
                activity.errorOverlay.setVisibility(View.GONE);
                // Passes a string resource id, so the label text comes from app resources and
                // follows the current locale.
                activity.editText.setText(StringIds.btnEdit);
                ImageView imageView = activity.arrowImage;
                // arrowImage may be null, so it is only shown when it exists; the other views are
                // used without a null check.
                if (imageView != null) imageView.setVisibility(View.VISIBLE);
                activity.setEditButtonEnabled(true);
                break;
            }
        }
    }
}
