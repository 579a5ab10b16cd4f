/*
 * Volley string POST that carries a template save as form fields: it stores the prepared
 * TemplateParams, background image data, the four file maps and the text, sticker and frame
 * arrays, and getParams maps each to its server field name. The response body goes to the
 * SaveResponseListener and failures to the ErrorResponseHandler2 given at construction.
 */
package app.logo.download;

import com.talnedor.birthdayinvitation.data.remote.ErrorResponseHandler2;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.toolbox.StringRequest;

/**
 * POST request that saves a template.
 * Overrides getParams() to supply every field explicitly.
 */
public final class SaveTemplateRequest extends StringRequest {

    public final TemplateParams params;
    public final String backImageBase64;
    public final String backImageFilename;
    public final String backImageExt;
    public final String stickerFilesBase64;
    public final String frameFilesBase64;
    public final String maskFilesBase64;
    public final String textureFilesBase64;
    /**
     * Hold the serialised texts, stickers and frames arrays, sent as text_info, sticker_info and
     * frame_info.
     */
    public final String textInfo;
    public final String stickerInfo;
    public final String frameInfo;

    public SaveTemplateRequest(String url,
                        SaveResponseListener listener,
                        ErrorResponseHandler2 errorListener,
                        TemplateParams params,
                        String backImageBase64,
                        String backImageFilename,
                        String backImageExt,
                        String stickerFilesBase64,
                        String frameFilesBase64,
                        String maskFilesBase64,
                        String textureFilesBase64,
                        String textInfo,
                        String stickerInfo,
                        String frameInfo) {
        // 1 = POST
        super(1, url, listener, errorListener);
        this.params = params;
        this.backImageBase64 = backImageBase64;
        this.backImageFilename = backImageFilename;
        this.backImageExt = backImageExt;
        this.stickerFilesBase64 = stickerFilesBase64;
        this.frameFilesBase64 = frameFilesBase64;
        this.maskFilesBase64 = maskFilesBase64;
        this.textureFilesBase64 = textureFilesBase64;
        this.textInfo = textInfo;
        this.stickerInfo = stickerInfo;
        this.frameInfo = frameInfo;
    }

    @Override
    public final Map<String, String> getParams() {
        // Volley calls getParams to build the form-encoded body; a new map is built from the
        // stored fields on each call.
        HashMap<String, String> map = new HashMap<>();
        map.put("key", "YOUR_API_KEY");
        map.put("device", "1");
        // Integers are sent as decimal strings, so a canvas width of 1080 becomes "1080".
        map.put("post_id", String.valueOf(params.postId));
        map.put("cat_id", String.valueOf(params.catId));
        map.put("ratio", params.ratio);
        map.put("canvas_width", String.valueOf(params.canvasWidth));
        map.put("canvas_height", String.valueOf(params.canvasHeight));
        map.put("background_color", params.backgroundColor);
        map.put("background_type", String.valueOf(params.backgroundType));
        // back_image, post_thumb, post_thumb_base64 and template_assets_json fall back to an empty
        // string and post_thumb_ext to jpg when null; the other values are put exactly as stored.
        map.put("back_image", params.backImage != null ? params.backImage : "");
        map.put("back_image_base64", backImageBase64);
        map.put("back_image_filename", backImageFilename);
        map.put("back_image_ext", backImageExt);
        map.put("sticker_files_base64", stickerFilesBase64);
        map.put("frame_files_base64", frameFilesBase64);
        map.put("mask_files_base64", maskFilesBase64);
        map.put("texture_files_base64", textureFilesBase64);
        map.put("post_thumb", params.postThumb != null ? params.postThumb : "");
        map.put("post_thumb_base64", params.postThumbBase64 != null ? params.postThumbBase64 : "");
        map.put("post_thumb_ext", params.postThumbExt != null ? params.postThumbExt : "jpg");
        map.put("template_assets_json", params.templateAssetsJson != null ? params.templateAssetsJson : "");
        // The full template string produced in SaveTemplatePrep step 9, without the changed_*
        // arrays.
        map.put("editor_state_json", params.editorStateJson);
        map.put("text_info", textInfo);
        map.put("sticker_info", stickerInfo);
        map.put("frame_info", frameInfo);
        return map;
    }
}
