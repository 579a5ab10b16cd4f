/*
 * Runs on the UI thread to swap the preparation dialog for a non-cancelable saving dialog and
 * enqueue a SaveTemplateRequest built from the prepared strings. The new dialog is handed to both
 * the response listener and the error handler, and the listener dismisses it when a response
 * arrives.
 */
package app.logo.download;

import android.app.Activity;
import android.app.ProgressDialog;

import com.talnedor.birthdayinvitation.data.remote.ErrorResponseHandler2;
import com.zenmetor.networklibrary.MyVolley;

import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;

/**
 * Posted back to the main thread after Base64 encoding is complete.
 * Dismisses the preparation dialog, shows a saving dialog and queues the save request.
 */
public final class SaveTemplateRunnable implements Runnable {
    public final ProgressDialog progressDialog;
    public final Activity activity;
    public final TemplateParams params;
    public final String textsJson;
    public final String stickersJson;
    public final String framesJson;
    public final String backImageBase64;
    public final String backImageName;
    public final String backImageExt;
    public final String stickerFilesJson;
    public final String frameFilesJson;
    public final String maskFilesJson;
    public final String textureFilesJson;
    public final SaveCallback callback;

    public SaveTemplateRunnable(ProgressDialog progressDialog, Activity activity,
                         TemplateParams params, String textsJson, String stickersJson,
                         String framesJson, String backImageBase64,
                         String backImageName, String backImageExt,
                         String stickerFilesJson, String frameFilesJson,
                         String maskFilesJson, String textureFilesJson,
                         SaveCallback callback) {
        this.progressDialog = progressDialog;
        this.activity = activity;
        this.params = params;
        this.textsJson = textsJson;
        this.stickersJson = stickersJson;
        this.framesJson = framesJson;
        this.backImageBase64 = backImageBase64;
        this.backImageName = backImageName;
        this.backImageExt = backImageExt;
        this.stickerFilesJson = stickerFilesJson;
        this.frameFilesJson = frameFilesJson;
        this.maskFilesJson = maskFilesJson;
        this.textureFilesJson = textureFilesJson;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The prep dialog is closed before the saving dialog opens, so only one shows at a time.
        progressDialog.dismiss();

        ProgressDialog pd2 = new ProgressDialog(activity);
        pd2.setMessage("Saving template to server…");
        pd2.setCancelable(false);
        pd2.show();

        // The extension falls back to jpg and each of the four file maps to {} when null, so those
        // form fields are never null.
        String ext = backImageExt != null ? backImageExt : "jpg";
        String stickerFiles = stickerFilesJson != null ? stickerFilesJson : "{}";
        String frameFiles = frameFilesJson != null ? frameFilesJson : "{}";
        String maskFiles = maskFilesJson != null ? maskFilesJson : "{}";
        String textureFiles = textureFilesJson != null ? textureFilesJson : "{}";

        // Constructor order maps textsJson, stickersJson and framesJson to text_info, sticker_info
        // and frame_info.
        Request req = new SaveTemplateRequest(
                TemplateUtils.updateTemplateUrl,
                new SaveResponseListener(pd2, params, callback),
                new ErrorResponseHandler2(pd2, 1, callback),
                params,
                backImageBase64, backImageName, ext,
                stickerFiles, frameFiles, maskFiles, textureFiles,
                textsJson, stickersJson, framesJson);
        // 30,000 ms initial timeout with one retry; with Volley's default backoff multiplier of 1
        // the retry waits up to 60,000 ms (30,000 + 30,000 × 1).
        req.setRetryPolicy(new DefaultRetryPolicy(
                30 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adds the request to the RequestQueue obtained from MyVolley for this activity.
        MyVolley.getInstance(activity).getRequestQueue().add(req);
    }
}
