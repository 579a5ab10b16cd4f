package editor;

import android.graphics.Matrix;

import com.talnedor.birthdayinvitation.editor.network.LogoApiResponse;

import app.invitation.TemplateEditorHelper;
import app.logo.download.DownloadCallback;
import app.svg.DispatchTask;
import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.inapp.UnlockListener;

/**
 * Ends a template download: the downloaded template is stored as a project and the helper goes on
 * to the editor, or the helper shows the error. As an unlock listener (target
 * the editor, value the export quality), a watched reward unlocks HD export for the session and
 * the save sheet opens again. points and matrix are scratch space for PdfCardUtils.transformPoint.
 */
public final class EditorLaunchCallback implements DownloadCallback, UnlockListener {
    public final Object target;
    public final Object value;
    public final boolean flag;
    public Object points = new float[2];
    public Object matrix = new Matrix();

    public EditorLaunchCallback(Object target, Object value, boolean flag) {
        this.target = target;
        this.value = value;
        this.flag = flag;
    }

    @Override
    public void onUnlocked() {
        if (target instanceof EditorActivity) {
            EditorActivity a = (EditorActivity) target;
            a.sessionHdUnlocked = true;
            if (!a.isFinishing()) a.openSaveSheet();
        }
    }

    @Override
    public void onFailure(String message) {
        if (target instanceof TemplateEditorHelper) ((TemplateEditorHelper) target).showError(message);
    }

    @Override
    public void onProgress(int done, int total, String name) {
        if (target instanceof TemplateEditorHelper) {
            TemplateEditorHelper h = (TemplateEditorHelper) target;
            if (h.subtitleView != null) h.subtitleView.setText("Downloading " + done + "/" + total);
        }
    }

    /**
     * Saves the template in the project table in TemplateProjectData form (svg DispatchTask kind 4,
     * on the helper's pool: canvas from the server response in value, the rest from the downloaded
     * one); the main thread then hands the project to the helper's callback or opens it.
     */
    @Override
    public void onSuccess(LogoApiResponse r) {
        if (!(target instanceof TemplateEditorHelper)) return;
        TemplateEditorHelper h = (TemplateEditorHelper) target;
        if (h.cancelled) return;
        h.executor.execute(new DispatchTask(h, value, r, 4));
    }
}
