/*
 * Gathers everything a template save needs from the editor's current state and hands it, as
 * strings and a copied TemplateParams, to a SaveTemplateRunnable on the UI thread. It reads the
 * local background image as Base64 and embeds the files referenced by the image, texture, element,
 * mask and sticker arrays into four shared JSON accumulators (sticker, frame, mask, texture),
 * serialising them only once every embed has run. A template built from editorState by
 * copyTemplate and normalizeTemplate, without its changed_* arrays, supplies canvas and thumbnail
 * values, the merged template_assets_json, editor_state_json and the text, sticker and frame
 * arrays. A JSONException at any step sends no request.
 */
package app.logo.download;

import android.app.Activity;
import android.app.ProgressDialog;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable that prepares a template save:
 *  1. Reads the background image file from disk and encodes it.
 *  2. Embeds the files of images[], textures, elements[], textureSources, maskItems and
 *     stickerItems into per-type JSON objects (sticker, frame, mask and texture files).
 *  3. Normalizes the editor state and removes the changed_* arrays.
 *  4. Extracts canvas, thumbnail and text/sticker/frame data from the cleaned template.
 *  5. Posts a SaveTemplateRunnable to the main thread to fire the API call.
 */
public final class SaveTemplatePrep implements Runnable {
    /**
     * Local file path of the background; null, empty or http(s) values mean no image is read or
     * uploaded.
     */
    public final String backgroundPath;
    public final JSONArray images;
    public final JSONArray textures;
    public final JSONArray elements;
    public final JSONArray textureSources;
    public final JSONArray maskItems;
    public final JSONArray stickerItems;
    public final JSONObject editorState;
    public final int postId;
    public final int catId;
    /**
     * Null falls back to 16:9 when the params are built.
     */
    public final String ratio;
    public final Activity activity;
    /**
     * Not dismissed here; it is passed on to SaveTemplateRunnable, or to the error runnable when
     * JSON handling fails.
     */
    public final ProgressDialog progressDialog;
    public final SaveCallback callback;

    public SaveTemplatePrep(String backgroundPath, JSONArray images, JSONArray textures,
                     JSONArray elements, JSONArray textureSources, JSONArray maskItems,
                     JSONArray stickerItems, JSONObject editorState, int postId,
                     int catId, String ratio, Activity activity,
                     ProgressDialog progressDialog, SaveCallback callback) {
        this.backgroundPath = backgroundPath;
        this.images = images;
        this.textures = textures;
        this.elements = elements;
        this.textureSources = textureSources;
        this.maskItems = maskItems;
        this.stickerItems = stickerItems;
        this.editorState = editorState;
        this.postId = postId;
        this.catId = catId;
        this.ratio = ratio;
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            // Every embed call below adds into these same four objects, which is why they are only
            // serialised at step 6.
            JSONObject stickerFilesJson = new JSONObject();
            JSONObject frameFilesJson = new JSONObject();
            JSONObject maskFilesJson = new JSONObject();
            JSONObject textureFilesJson = new JSONObject();

            //1. Read background image Base64
            String backImageBase64 = "";
            // These defaults mean no background upload: filename and Base64 stay empty, the
            // extension stays jpg and back_image becomes empty.
            String backImageFilename = "";
            String backImageExt = "jpg";
            // Remote URLs are not read; only a local path is opened as a File.
            if (backgroundPath != null
                    && !backgroundPath.isEmpty()
                    && !backgroundPath.startsWith("http://")
                    && !backgroundPath.startsWith("https://")) {
                File bgFile = new File(backgroundPath);
                // Size must be from 1 byte up to 20 MiB (20 * 1024 * 1024 = 20,971,520 bytes); a
                // missing, empty or larger file leaves all three background values at their
                // defaults.
                if (bgFile.exists() && bgFile.length() > 0
                        && bgFile.length() <= 20 * 1024 * 1024) {
                    backImageFilename = bgFile.getName();
                    int di = backImageFilename.lastIndexOf('.');
                    // Extension is the text after the last dot, lowercased: Photo.PNG gives png,
                    // while a name with no dot keeps jpg.
                    backImageExt = di >= 0
                            ? backImageFilename.substring(di + 1).toLowerCase() : "jpg";
                    backImageBase64 = TemplateUtils.readFileBase64(bgFile);
                    bgFile.length();
                }
            }

            //2. Extract images[]
            if (images != null) {
                for (int i = 0; i < images.length(); i++) {
                    JSONObject img = images.optJSONObject(i);
                    if (img == null) continue;
                    // Uses the first key present of st_image, image_url and image, else an empty
                    // string, so one key per entry is passed to embedFile.
                    String imgKey = img.optString("st_image",
                            img.optString("image_url",
                                    img.optString("image", "")));
                    TemplateUtils.embedFile(imgKey, stickerFilesJson);
                }
            }

            //3. Extract textures, then the files of images[] and elements[]
            if (textures != null) {
                for (int i = 0; i < textures.length(); i++) {
                    JSONObject tex = textures.optJSONObject(i);
                    if (tex == null) continue;
                    // Null default when texture_src_json is absent; that null is passed on to
                    // embedTextureJson as is.
                    String texKey = tex.optString("texture_src_json", null);
                    TemplateUtils.embedTextureJson(texKey, textureFilesJson);
                }
            }
            // images is walked a second time here by embedStickerFiles, which also receives the
            // texture accumulator; elements feed all four accumulators.
            TemplateUtils.embedStickerFiles(images, textureFilesJson, stickerFilesJson);
            TemplateUtils.embedAssetFiles(elements, frameFilesJson, maskFilesJson,
                    textureFilesJson, stickerFilesJson);

            // ── 4. Embed texture_src_json from textureSources ───────────
            for (int i = 0; textureSources != null && i < textureSources.length(); i++) {
                JSONObject ts = textureSources.optJSONObject(i);
                if (ts != null) {
                    TemplateUtils.embedTextureJson(
                            ts.optString("texture_src_json", null), textureFilesJson);
                }
            }

            //5. Extract the files of maskItems[] and stickerItems[]
            TemplateUtils.embedStickerFiles(maskItems, textureFilesJson, stickerFilesJson);
            TemplateUtils.embedAssetFiles(stickerItems, frameFilesJson, maskFilesJson,
                    textureFilesJson, stickerFilesJson);

            //6. Serialise all files JSON objects to strings (only after all files added)
            String stickerFilesBase64 = stickerFilesJson.toString();
            String frameFilesBase64 = frameFilesJson.toString();
            String maskFilesBase64 = maskFilesJson.toString();
            String textureFilesBase64 = textureFilesJson.toString();

            //7. Normalize the template and drop the changed_* arrays
            JSONObject tpl = TemplateUtils.normalizeTemplate(TemplateUtils.copyTemplate(editorState));
            tpl.remove("changed_texts");
            tpl.remove("changed_stickers");
            tpl.remove("changed_frames");
            TemplateUtils.stripHistory(tpl);

            //8. Canvas / thumbnail fields
            JSONObject canvas = tpl.optJSONObject("canvas");
            // Defaults apply when canvas or a field is missing: 16 by 9, white background and
            // background type 1, matching the TemplateParams defaults.
            int canvasWidth = canvas != null ? canvas.optInt("width", 16) : 16;
            int canvasHeight = canvas != null ? canvas.optInt("height", 9) : 9;
            String backgroundColor = canvas != null
                    ? canvas.optString("background_color", "#ffffff") : "#ffffff";
            int backgroundType = canvas != null
                    ? canvas.optInt("background_type", 1) : 1;
            // Server-side path built from the local name: bg.jpg becomes upload/background/bg.jpg;
            // empty when no background was read.
            String backImageValue = backImageFilename.isEmpty()
                    ? "" : "upload/background/" + backImageFilename;

            String postThumb = tpl.optString("post_thumb", "");
            String postThumbBase64 = tpl.optString("post_thumb_base64", "");
            String postThumbExt = tpl.optString("post_thumb_ext", "jpg");
            String templateAssets = tpl.optString("template_assets_json", "");
            // Merges the background filename and the four file maps into the existing
            // template_assets_json string, which is empty when the key is absent.
            templateAssets = TemplateUtils.mergeTemplateJson(
                    templateAssets, backImageFilename,
                    stickerFilesJson, frameFilesJson, maskFilesJson, textureFilesJson);

            // 9. Full template JSON — now without the changed_* arrays
            String editorStateJson = tpl.toString();
            JSONArray tplTexts = tpl.optJSONArray("texts");
            JSONArray tplStickers = tpl.optJSONArray("stickers");
            JSONArray tplFrames = tpl.optJSONArray("frames");
            editorStateJson.getClass();
            if (tplTexts != null) { tplTexts.length(); }
            if (tplStickers != null) { tplStickers.length(); }
            if (tplFrames != null) { tplFrames.length(); }
            backImageBase64.getClass();
            stickerFilesJson.length();
            frameFilesJson.length();
            maskFilesJson.length();
            textureFilesJson.length();
            if (tplTexts != null)
                for (int i = 0; i < tplTexts.length(); i++) {
                    JSONObject t = tplTexts.optJSONObject(i);
                    if (t == null) continue;
                    t.optInt("id", -1); t.optBoolean("three_d_enabled", false); t.optInt("three_d_depth", 0);
                }

            // ── 10. Extract text/sticker/frame arrays ─────────────
            JSONArray texSave = TemplateUtils.normalizeTexts(tplTexts, canvasWidth, canvasHeight);
            JSONArray stikSave = TemplateUtils.normalizeStickers(tplStickers, canvasWidth, canvasHeight);
            JSONArray framSave = tplFrames != null ? tplFrames : new JSONArray();

            TemplateParams params = new TemplateParams();
            params.postId = postId;
            params.catId = catId;
            params.ratio = ratio != null ? ratio : "16:9";
            params.canvasWidth = canvasWidth;
            params.canvasHeight = canvasHeight;
            params.backgroundColor = backgroundColor;
            params.backgroundType = backgroundType;
            params.backImage = backImageValue;
            params.postThumb = postThumb;
            params.postThumbBase64 = postThumbBase64;
            params.postThumbExt = postThumbExt;
            params.templateAssetsJson = templateAssets;
            params.editorStateJson = editorStateJson;

            // ── 12. Snapshot for safe cross-thread transport ────────────────────────
            final String FtextsJson = texSave.toString();
            final String FstickersJson = stikSave.toString();
            final String FframesJson = framSave.toString();
            final TemplateParams FParams = new TemplateParams(params);
            final String FbackImageBase64 = backImageBase64;
            final String FbackImageFilename = backImageFilename;
            final String FbackImageExt = backImageExt;
            final String FstickerFilesBase64 = stickerFilesBase64;
            final String FframeFilesBase64 = frameFilesBase64;
            final String FmaskFilesBase64 = maskFilesBase64;
            final String FtextureFilesBase64 = textureFilesBase64;

            // ── 13. Dispatch API call on main thread ─────────────────────────────────
            activity.runOnUiThread(new SaveTemplateRunnable(
                    progressDialog, activity, FParams,
                    FtextsJson, FstickersJson, FframesJson,
                    FbackImageBase64, FbackImageFilename, FbackImageExt,
                    FstickerFilesBase64, FframeFilesBase64, FmaskFilesBase64,
                    FtextureFilesBase64, callback));

        } catch (JSONException e) {
            // Only JSONException is caught; on this path the dialog, callback and exception are
            // posted to the UI thread and no request is sent.
            activity.runOnUiThread(new androidx.fragment.app.l_2(
                    progressDialog, callback, e, 11));
        }
    }
}
