package editor;

import android.graphics.Matrix;

import com.google.gson.Gson;
import com.talnedor.birthdayinvitation.editor.network.LogoApiResponse;

import org.json.JSONObject;

import app.invitation.TemplateEditorHelper;
import app.logo.download.DownloadCallback;
import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.inapp.UnlockListener;

/**
 * Ends a template download: the downloaded template is stored as a project and the helper goes on
 * to the editor (showAdThenContinue), or the helper shows the error. As an unlock listener (target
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

    /** Saves the template in the project table in TemplateProjectData form, then opens it. */
    @Override
    public void onSuccess(LogoApiResponse r) {
        if (!(target instanceof TemplateEditorHelper)) return;
        TemplateEditorHelper h = (TemplateEditorHelper) target;
        if (h.cancelled) return;
        try {
            int w = r.getCanvasWidth() > 0 ? r.getCanvasWidth() : h.canvasWidth;
            int ht = r.getCanvasHeight() > 0 ? r.getCanvasHeight() : h.canvasHeight;
            Gson gson = new Gson();
            JSONObject data = new JSONObject();
            data.put("canvasWidth", w);
            data.put("canvasHeight", ht);
            data.put("ratio", h.ratio != null ? h.ratio : w + ":" + ht);
            data.put("backgroundType", r.getBackgroundType());
            if (r.getBackgroundImage() != null) data.put("backgroundImage", r.getBackgroundImage());
            if (r.getBackgroundColor() != null) data.put("backgroundColorStr", r.getBackgroundColor());
            data.put("textInfoList", new org.json.JSONArray(gson.toJson(r.getTextInfo())));
            data.put("stickerInfoList", new org.json.JSONArray(gson.toJson(r.getStickerInfo())));
            data.put("fontFiles", new org.json.JSONArray(gson.toJson(r.getFontFiles())));
            if (r.getEditorStateJson() != null) data.put("editorStateJson", r.getEditorStateJson());
            data.put("postId", h.postId);
            data.put("categoryId", h.categoryId);
            data.put("isPremium", h.premium);
            String id = h.localStore.insertProject(w, ht, TemplateEditorHelper.buildDesignName(w, ht), data.toString(), h.thumbUrl);
            if (id == null) {
                h.showError("Could not save the template");
                return;
            }
            h.selectedIndex = Integer.parseInt(id);
            h.loaded = true;
            h.showAdThenContinue();
        } catch (Exception e) {
            h.showError("Could not open the template");
        }
    }
}
