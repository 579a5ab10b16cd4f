/*
 * Imports a template package from a ZIP stream and saves it as a new project.
 * importTemplateArchive writes every non-schema entry into app storage and records each one in a
 * map keyed by the several names a schema might use for it. It keeps the data.plab bytes in memory
 * and then passes both to importTemplateJson. That method parses the schema and scales each layer
 * from its authoring container width to the canvas width. It builds full editor states plus
 * compact TextInfo/StickerInfo lists, serializes them with Gson, inserts the project and posts
 * result tasks on the fragment's handler. Failures reach the caller only through callback.onError,
 * never as thrown exceptions.
 */
package com.talnedor.birthdayinvitation.data.local;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.talnedor.birthdayinvitation.core.TemplateEditorHelper;
import com.talnedor.birthdayinvitation.editor.EditorImportRunnable;
import com.talnedor.birthdayinvitation.editor.network.model.StickerInfo;
import com.talnedor.birthdayinvitation.editor.network.model.TextInfo;
import com.talnedor.birthdayinvitation.editor.state.LogoEditorState;
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;
import com.google.gson.Gson;
import app.projects.actions.ImportResultTask;
import app.projects.actions.ProjectListCallback;
import app.colorpicker.GradientSpec;
import app.logo.download.LogoDownloader;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Imports a template package: a ZIP archive holding the editor schema
 * ({@code data.plab}), an optional {@code thumb} and the referenced images/fonts.
 * The schema is converted into a {@link LogoEditorState} and saved as a project.
 */
public abstract class TemplateImporter {

    /**
     * Import a template from a .plab ZIP stream.
     * Extracts images/fonts to local storage, then dispatches to {@link #importTemplateJson}.
     */
    public static void importTemplateArchive(Context context, InputStream stream,
                                             ProjectListCallback callback) {
        // Any exception raised while reading the archive lands in the catch below. The import then
        // stops without reaching importTemplateJson.
        try {
            callback.showStatus(5, "Unpacking template archive\u2026");

            // All destinations live under the app's private files directory. Fonts are written
            // into three folders so that each of findFontFile's fallback locations can find them.
            File filesDir    = context.getFilesDir();
            File imagesDir   = new File(filesDir, "imported_images");
            // The null check below means a null fonts dir is tolerated: extraction continues and
            // only the copy into this folder is skipped.
            File appFontsDir = app.quanozo.FontFileStore.getFontsDir(context);
            File brandFontsDir = new File(filesDir, "brand_fonts");
            File themeFontsDir = new File(filesDir, "LogoResorces/fonts");
            File thumbsDir   = new File(filesDir, "thumbnails");

            // mkdirs returns false when a folder already exists; its result is not needed because
            // later writes fail loudly inside the outer try if a folder is really missing.
            imagesDir.mkdirs();
            if (appFontsDir != null) appFontsDir.mkdirs();
            brandFontsDir.mkdirs();
            themeFontsDir.mkdirs();
            thumbsDir.mkdirs();

            // entry name → absolute local path
            HashMap<String, String> filePathMap = new HashMap<>();
            // Stays null until a data.plab entry is seen; if the archive holds several, the last
            // one read wins.
            byte[]   schemaContent = null;   // data.plab JSON bytes
            // Only the last thumbnail entry survives, because every thumbnail is written to the
            // same file name built from timeId.
            String   thumbnailPath = null;   // extracted from "thumb" entry
            // Captured once per import so the thumbnail file name is stable for the whole archive
            // pass.
            long     timeId        = System.currentTimeMillis();
            // Shared by the thumbnail and resource copy loops; the schema branch uses its own
            // smaller buffer.
            byte[]   buf           = new byte[16384];

            // Closing the ZipInputStream also closes the wrapped BufferedInputStream and the
            // caller's stream once the loop ends or throws.
            try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(stream))) {
                ZipEntry entry;

                // getNextEntry returns null after the last entry, ending the loop; entry order in
                // the archive does not matter because the schema is only used after the loop.
                while ((entry = zis.getNextEntry()) != null) {
                    // Directory entries carry no data, so they are skipped and never appear in
                    // filePathMap.
                    if (entry.isDirectory()) { zis.closeEntry(); continue; }
                    String name = entry.getName();

                    // Matches the schema whether it sits at the archive root or inside any folder,
                    // e.g. "pack/data.plab".
                    if ("data.plab".equals(name) || name.endsWith("/data.plab")) {
                        // ── Editor schema ────────────────────────────────────
                        ByteArrayOutputStream sbaos = new ByteArrayOutputStream();
                        byte[] b2 = new byte[8192]; int r;
                        while ((r = zis.read(b2)) > 0) sbaos.write(b2, 0, r);
                        // The whole schema is held in memory because JSON parsing happens only
                        // after every referenced file has been extracted.
                        schemaContent = sbaos.toByteArray();
                        zis.closeEntry();

                    } else if (name.equalsIgnoreCase("thumb")
                            || name.toLowerCase().endsWith("/thumb")
                            || name.toLowerCase().endsWith("thumbnail.png")) {
                        // ── Thumbnail ────────────────────────────────────────
                        File thumbFile = new File(thumbsDir, "imported_thumb_" + timeId + ".png");
                        // Reached for entries named "thumb" in any case, ending in "/thumb", or
                        // ending in "thumbnail.png" (so "mythumbnail.png" also counts); the bytes
                        // are always stored with a .png name regardless of content.
                        try (FileOutputStream fos = new FileOutputStream(thumbFile)) {
                            int r;
                            while ((r = zis.read(buf)) != -1) fos.write(buf, 0, r);
                        }
                        thumbnailPath = thumbFile.getAbsolutePath();
                        // Indexed under its archive name and under the literal key "thumb", so a
                        // schema reference to either resolves to the saved file.
                        filePathMap.put(name, thumbnailPath);
                        filePathMap.put("thumb", thumbnailPath);
                        zis.closeEntry();

                    } else {
                        // ── Res/Image/Font ───────────────────────────────────
                        File tmpFile = new File(imagesDir, "tmp_" + System.nanoTime());
                        // Written under a unique temporary name first, because the final extension
                        // is chosen from the file's leading bytes, not from the archive name.
                        try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
                            int r;
                            while ((r = zis.read(buf)) != -1) fos.write(buf, 0, r);
                        }

                        // .png is the fallback when the file cannot be reopened or has fewer than
                        // four bytes.
                        String ext = ".png";
                        if (tmpFile.exists()) {
                            try (FileInputStream fis = new FileInputStream(tmpFile)) {
                                byte[] header = new byte[8];
                                int n = fis.read(header);
                                // detectFileExtension needs at least four bytes; shorter files
                                // keep the .png default set above.
                                if (n >= 4) ext = detectFileExtension(header);
                            } catch (Exception ignored) {}
                        }

                        // Only .ttf and .otf count as fonts; a .woff result takes the non-font
                        // branch and lands in the images folder.
                        boolean isFont = ext.equals(".ttf") || ext.equals(".otf");
                        // The base keeps any extension from the archive name, so "res/logo.png"
                        // sniffed as PNG becomes "logo.png" plus ".png", i.e. "logo.png.png".
                        String base = new File(name).getName();
                        if (base.isEmpty()) base = "res_" + System.nanoTime();

                        File destFile;
                        if (isFont) {
                            // Fonts from different archive folders with the same final name share
                            // one destination file.
                            destFile = new File(brandFontsDir, base + ext);
                            // The copies into the app fonts folder and the theme fonts folder run
                            // only after the rename into brand_fonts succeeds.
                            if (tmpFile.renameTo(destFile)) {
                                // Also install into the app Fonts dir
                                if (appFontsDir != null) {
                                    File af = new File(appFontsDir, base + ext);
                                    // copyFile returns quietly on a missing source or an I/O
                                    // error, so a failed copy does not abort the import.
                                    copyFile(destFile, af);
                                }
                                File themeFontFile = new File(themeFontsDir, base + ext);
                                copyFile(destFile, themeFontFile);
                            }
                        } else {
                            // Non-font resources, including anything whose type was not
                            // recognised, are stored in imported_images under base plus sniffed
                            // extension.
                            destFile = new File(imagesDir, base + ext);
                            tmpFile.renameTo(destFile);
                        }

                        String abs = destFile.getAbsolutePath();
                        String fn  = base + ext;
                        // Index by every path variant the schema might use
                        filePathMap.put(name, abs);
                        // Several aliases point to one file. For entry "res/logo" sniffed as PNG,
                        // the keys are "res/logo", "logo", "logo.png" and "res/logo.png";
                        // "res/logo" is put twice. Any later entry that produces the same key
                        // replaces the earlier path.
                        filePathMap.put(base, abs);
                        filePathMap.put(fn,   abs);
                        filePathMap.put("res/" + base, abs);
                        filePathMap.put("res/" + fn,   abs);
                        zis.closeEntry();
                    }
                }
            }

            // Checked only after the loop because data.plab may come after the files it
            // references; files already extracted stay on disk when this check fails.
            if (schemaContent == null) {
                callback.onError("Invalid template format: missing schema");
                return;
            }

            // The path map built above is the only link between schema references and extracted
            // files.
            importTemplateJson(context, schemaContent, filePathMap, thumbnailPath, callback);

        } catch (Exception e) {
            // getMessage may be null, in which case the text "null" is appended to the error.
            callback.onError("Failed to read template: " + e.getMessage());
        }
    }

    /**
     * Parse the template schema, convert its layers into editor state and
     * save the result as a new project.
     */
    public static void importTemplateJson(Context context, byte[] schemaBytes,
                                          HashMap<String, String> filePathMap,
                                          String thumbnailPath,
                                          ProjectListCallback callback) {
        // Every parse, conversion or save error is routed to callback.onError, including errors
        // thrown after the project row was inserted.
        try {
            callback.showStatus(45, "Parsing template layers\u2026");

            // The schema is decoded as UTF-8; malformed JSON throws here and is reported by the
            // catch at the end.
            String jsonStr = new String(schemaBytes, StandardCharsets.UTF_8);
            JSONObject data = new JSONObject(jsonStr);

            // Missing or non-positive canvas sizes become 1080. This keeps every later division by
            // canvasWidth or canvasHeight, for the percent positions, away from zero.
            int canvasWidth  = data.optInt("bgWidth", 1080);
            int canvasHeight = data.optInt("bgHeight", 1080);
            if (canvasWidth <= 0) canvasWidth = 1080;
            if (canvasHeight <= 0) canvasHeight = 1080;
            // Default reference size the layer coordinates were authored against
            int oldContainerWidth  = data.optInt("shapeOldContainerWidth", canvasWidth);
            int oldContainerHeight = data.optInt("shapeOldContainerHeight", canvasHeight);

            // Background from schema
            int    baseBgType  = data.optInt("bgType", 1);
            // The background colour is formatted as eight hex digits including alpha, e.g.
            // Color.WHITE (-1) becomes "#FFFFFFFF".
            String bgColorStr  = String.format("#%08X", data.optInt("bgColor", Color.WHITE));
            // Null when the key is absent, so the builder gets no gradient rather than an empty
            // string.
            String bgGradientV2 = data.optString("bgGradientV2", null);
            String bgImageSrc  = null;
            JSONObject bgPhotoSrcObj = data.optJSONObject("bgPhotoSrc");
            if (bgPhotoSrcObj != null) {
                String bgRawPath = bgPhotoSrcObj.optString("imgSrcPath", "");
                // Null when the path is blank or matches none of the extracted files.
                bgImageSrc = resolveImportedPath(bgRawPath, filePathMap);
            }
            // Background type 4 needs an image here; when none resolves, the type is reset to the
            // default 1 so the state never points at a missing file.
            if (baseBgType == 4 && bgImageSrc == null) baseBgType = 1;

            int rotationDeg = 0;
            String portionStr = null;
            boolean isCircular = false;
            boolean isFlipH = false;
            boolean isFlipV = false;

            JSONObject selBcg = data.optJSONObject("bgPhotoCrop");
            if (selBcg != null) {
                // Crop edges are stored in thousandths of a percent: 25000 becomes 25.0, and the
                // right/bottom default of 100000 becomes 100.0, giving a full-image portion.
                float pl = selBcg.optInt("cropInfoPorLeft", 0) / 1000f;
                float pt = selBcg.optInt("cropInfoPorTop", 0) / 1000f;
                float pr = selBcg.optInt("cropInfoPorRight", 100000) / 1000f;
                float pb = selBcg.optInt("cropInfoPorBottom", 100000) / 1000f;
                portionStr  = LogoEditorState.serializeRectF(new RectF(pl, pt, pr, pb));
                isCircular  = selBcg.optBoolean("cropInfCirc", false);
                // The flags under keys n7gV4v and mHbGHc are passed straight through as the
                // horizontal and vertical flip settings.
                isFlipH     = selBcg.optBoolean("n7gV4v", false);
                isFlipV     = selBcg.optBoolean("mHbGHc", false);
                rotationDeg = selBcg.optInt("cropInfRot", 0);
            }

            callback.showStatus(65, "Converting design elements\u2026");
            // A non-zero crop rotation takes priority; bgRotation is used only when the crop gives
            // 0 or there is no crop object.
            if (rotationDeg == 0) rotationDeg = data.optInt("bgRotation", 0);

            // ── Build the LogoEditorState background ─────────────────────
            LogoEditorState.Builder stateBuilder = new LogoEditorState.Builder()
                .setCanvasSize(canvasWidth, canvasHeight)
                .setBackgroundType(baseBgType).setBackgroundColor(bgColorStr)
                .setBackgroundImage(bgImageSrc)
                .setBackgroundGradient(bgGradientV2)
                .setBackgroundRotation(rotationDeg).setBackgroundBitmapPortion(portionStr)
                .setBackgroundCircular(isCircular).setBackgroundFlipH(isFlipH).setBackgroundFlipV(isFlipV)
                .setBackgroundActualDimensions(data.optInt("bgActualWidth", canvasWidth),
                    data.optInt("bgActualHeight", canvasHeight))
                .setBackgroundForcedDims(data.optBoolean("bgPhotoForcedDim", false))
                .setEffects(data.optInt("effectBrightnessVal", 0),
                    data.optInt("effectContrastVal", 0),
                    data.optInt("effectSaturationVal", 0),
                    data.optInt("effectHueVal", 0))
                .setDescription("Imported Preset");

            // Each layer is recorded twice: once as a full State for the editor JSON and once as a
            // compact Info object for the project summary; bundleFonts collects unique font file
            // names.
            ArrayList<TextInfo> textInfoList    = new ArrayList<>();
            ArrayList<StickerInfo> stickerInfoList = new ArrayList<>();
            ArrayList<String> bundleFonts     = new ArrayList<>();
            List<LogoEditorState.TextState>    textStates    = new ArrayList<>();
            List<LogoEditorState.StickerState> stickerStates = new ArrayList<>();

            // Layers come only from objectsIds, looked up in objectsBundle; without both, the
            // project holds just the background.
            JSONObject objBundle = data.optJSONObject("objectsBundle");
            JSONArray  objIds    = data.optJSONArray("objectsIds");
            if (objBundle != null && objIds != null) {
                // Ids are only consumed by layers that are actually added
                int stickerId = 1;

                // The objectsIds order sets each layer's id and z-order. Blank ids or ids with no
                // bundle entry are skipped without using up a number. stickerId is shared by text
                // and image layers, so ids run 1, 2, 3 … across both kinds.
                for (int i = 0; i < objIds.length(); i++) {
                    String id = objIds.optString(i);
                    if (id == null || id.isEmpty()) continue;
                    JSONObject obj = objBundle.optJSONObject(id);
                    if (obj == null) continue;

                    // ── Normalize coordinates to working canvas size ─────
                    // Coordinates in shapeX/Y, shapeWidth/Height, textTextSize
                    // are relative to the old editor canvas
                    // (shapeOldContainerWidth). Scale them to the canvas width.
                    int oldCW = obj.optInt("shapeOldContainerWidth", oldContainerWidth);
                    obj.optInt("shapeOldContainerHeight", oldContainerHeight);

                    // Example: canvas 1080 and authoring width 540 give 2.0, so shapeX 100 becomes
                    // 200; a non-positive stored width leaves the values unscaled.
                    float normScale = (oldCW > 0) ? (float) canvasWidth / oldCW : 1f;

                    float bx = (float) obj.optDouble("shapeX", 0.0);
                    float by = (float) obj.optDouble("shapeY", 0.0);
                    float sx = bx * normScale;
                    // sx and sy are the final position for image layers; text layers recompute
                    // theirs after measuring, further down.
                    float sy = by * normScale;

                    // The presence of textTextString alone decides whether the object becomes a
                    // text layer or an image/shape layer.
                    if (obj.has("textTextString")) {
                    String text        = obj.optString("textTextString", "");
                    float  rawFontSz   = (float) obj.optDouble("textTextSize", 50.0);
                    // The stored size is scaled for the state, but measurement below uses the raw
                    // size and scales the measured box afterwards.
                    float  baseFontSz  = rawFontSz * normScale;
                    float  letterSpc   = (float) obj.optDouble("textLetterSpacing", 0.0);
                    float  lineSpc     = (float) obj.optDouble("textLineSpacing", 0.0);
                    float  lineSpcScaled = lineSpc * normScale;
                    // Folds any rotation into [0, 360): -90 gives (-90 % 360 + 360) % 360 = 270.
                    float  txRot       = ((float) obj.optDouble("textRotation", 0.0) % 360f + 360f) % 360f;
                    int    align       = obj.optInt("textAlignment", Gravity.START | Gravity.TOP);
                    // Gravity bits are reduced to the editor's 0/1/2 alignment; the raw gravity is
                    // still passed to measureText.
                    int    alignment   = gravityToAlignment(align);

                    int txtColorInt = Color.BLACK;
                    JSONObject txObj = obj.optJSONObject("textTextColor");
                    // The colour comes only from interval1; other colour intervals are handled as
                    // spans later, and the default is black.
                    if (txObj != null) {
                        JSONObject i1 = txObj.optJSONObject("interval1");
                        if (i1 != null)
                            txtColorInt = i1.optInt("textsIntervalsColor", Color.BLACK);
                    }

                    String widePath = null;
                    String fontFamily = "default";
                    JSONObject fontDict = obj.optJSONObject("textTextFont");
                    // Resolution order for interval1: an extracted file gives its file name as the
                    // family. Otherwise a raw "fonts/…" path is kept as the family. If neither
                    // applies, the family stays "default".
                    if (fontDict != null) {
                        JSONObject i1 = fontDict.optJSONObject("interval1");
                        if (i1 != null) {
                            String fp = i1.optString("textsIntervalsFont", "");
                            widePath = resolveImportedPath(fp, filePathMap);
                            if (widePath != null) {
                                String ff = new File(widePath).getName();
                                if (!bundleFonts.contains(ff)) bundleFonts.add(ff);
                                fontFamily = ff;
                            } else if (fp.startsWith("fonts/")) {
                                String bn = new File(fp).getName();
                                if (!bundleFonts.contains(bn)) bundleFonts.add(bn);
                                fontFamily = fp;
                            }
                        }
                        // Every interval is scanned, interval1 included, so all fonts used by any
                        // span end up in bundleFonts; the contains check keeps names unique.
                        Iterator<String> it = fontDict.keys();
                        while (it.hasNext()) {
                            JSONObject intv = fontDict.optJSONObject(it.next());
                            if (intv == null) continue;
                            String fp = intv.optString("textsIntervalsFont", "");
                            String rp = resolveImportedPath(fp, filePathMap);
                            if (rp != null) {
                                String ff = new File(rp).getName();
                                if (!bundleFonts.contains(ff)) bundleFonts.add(ff);
                            } else if (fp.startsWith("fonts/")) {
                                String ff = new File(fp).getName();
                                if (!bundleFonts.contains(ff)) bundleFonts.add(ff);
                            }
                        }
                    }

                    // Lookup order: the extracted file, then the app, brand and theme font
                    // folders, then assets. Each failure is swallowed, so tf may end up null and
                    // measurement then uses the default typeface. "default" is non-empty, so it
                    // still triggers the folder and asset lookups.
                    Typeface tf = null;
                    if (widePath != null) { try {
                    tf = Typeface.createFromFile(new File(widePath)); } catch (Exception ignored) {} }
                    if (tf == null && !TextUtils.isEmpty(fontFamily)) {
                        File ff = findFontFile(context, fontFamily);
                        if (ff != null) { try {
                        tf = Typeface.createFromFile(ff); ff.getAbsolutePath(); } catch (Exception ig) {} }
                    }
                    if (tf == null && !TextUtils.isEmpty(fontFamily)) {
                        String fa = findFontAsset(context, fontFamily);
                        if (fa != null) { try {
                        tf = Typeface.createFromAsset(context.getAssets(), fa); } catch (Exception ig) {} }
                    }

                    // A value of -1 or any non-positive width means no wrapping limit, both for
                    // measurement and for auto-wrap below.
                    int    maxW    = obj.optInt("textMaxWidth", -1);
                    boolean strokeEn = obj.optBoolean("textStrokeEnabled", false);
                    int    strokeC  = obj.optInt("textStrokeColor", Color.BLACK);
                    // The unscaled width is used for measurement padding, which happens in
                    // authoring units; the scaled copy below goes into the state.
                    float  rawStrokeW = (float) obj.optDouble("textStrokeWidth", 2.0);
                    float  strokeW  = (float) obj.optDouble("textStrokeWidth", 2.0) * normScale;
                    boolean outerEn = obj.optBoolean("textOuterEnabled", false);
                    int    outerC   = obj.optInt("textOuterColor", Color.BLACK);
                    // Shadow opacity is taken from the colour's alpha as a percent: alpha 128
                    // gives round(50.2) = 50.
                    int    outerE   = Math.round((Color.alpha(outerC) / 255f) * 100f);
                    // The values under ZpG28v and deNYb4 are added as extra left and right padding
                    // when the text is measured.
                    int    cL       = obj.optInt("ZpG28v", 0);
                    int    cR       = obj.optInt("deNYb4", 0);

                    boolean allCaps = false;

                    // Blur and offsets are distances, so they are scaled like positions; depth and
                    // colours are not.
                    float outerRadius = (float) obj.optDouble("textOuterRadius", 10.0) * normScale;
                    float outerDx = (float) obj.optDouble("textOuterDx", 0.0) * normScale;
                    float outerDy = (float) obj.optDouble("textOuterDy", 0.0) * normScale;
                    boolean threeDEnabled = obj.optBoolean("textThreeDEnabled", false);
                    int threeDDepth = obj.optInt("textThreeDDepth", 25);
                    boolean embossEnabled = obj.optBoolean("textEmbossEnabled", false);
                    boolean reflectionEnabled = obj.optBoolean("textReflectionEnabled", false);
                    // Stays all zeros unless buildBezierPathsJson gets past its rectangle checks
                    // and fills in the text box.
                    float[] textBezierBounds = new float[4];
                    boolean textMaskIn = obj.optBoolean("r3g9", true);
                    boolean perspectiveEn = obj.optBoolean("textPerEn", false);
                    // Each corner coordinate is read in thousandths, with a unit square as the
                    // default (see readPerspectivePoints).
                    float[] perspective = readPerspectivePoints(obj,
                            "textPerP1X", "textPerP1Y", "textPerP2X", "textPerP2Y",
                            "textPerP3X", "textPerP3Y", "textPerP4X", "textPerP4Y");
                    boolean innerEnabled = obj.optBoolean("textInnerEnabled", false);
                    float innerRadius = (float) obj.optDouble("textInnerRadius", 3.0) * normScale;
                    float innerDx = (float) obj.optDouble("textInnerDx", 0.0) * normScale;
                    float innerDy = (float) obj.optDouble("textInnerDy", 0.0) * normScale;
                    int innerColor = obj.optInt("textInnerColor", Color.BLACK);

                    // ── Styling options (fill, stroke, gradient,
                    // background, 3D, reflection, etc.)
                    // Fill
                    int fillType = obj.optInt("textTextFillType", 1);
                    // A stored V2 gradient string wins; otherwise one is built from the legacy
                    // type and start/end colours, or null when none of them exist.
                    String fillGradientJson = resolveGradientJson(obj, "textTextGradientV2",
                            "textTextGradientType", "textTextGradientStartColor", "textTextGradientEndColor");
                    // Stroke
                    int strokeFillType = obj.optInt("textStrokeFillType", 1);
                    String strokeGradientJson = resolveGradientJson(obj, "textStrokeGradientV2",
                            "textStrokeGradientType", "textStrokeGradientStart", "textStrokeGradientEnd");
                    // 3D depth gradient
                    String threeDDepthGradientJson = resolveGradientJson(obj,
                            "textThreeDDepthGradientFillV2", "textThreeDDepthGradientFillType",
                            "textThreeDDepthGradientFillStart", "textThreeDDepthGradientFillEnd");
                    // Background
                    boolean bgEnabled = obj.optBoolean("textBgEnabled", false);
                    int bgFillType = obj.optInt("textBgFillType", 1);
                    // Defaults to 0, a fully transparent colour, when the text background colour
                    // is missing.
                    int bgColor = obj.optInt("textBgColor", 0);
                    String bgGradientJson = resolveGradientJson(obj, "textBgGradientV2",
                            "textBgGradientType", "textBgGradientStartColor", "textBgGradientEndColor");
                    // Paddings are read as whole numbers before scaling, so fractional stored
                    // paddings are truncated first.
                    float bgPL = obj.optInt("textBgPaddingLeft", 0) * normScale;
                    float bgPR = obj.optInt("textBgPaddingRight", 0) * normScale;
                    float bgPT = obj.optInt("textBgPaddingTop", 0) * normScale;
                    float bgPB = obj.optInt("textBgPaddingBottom", 0) * normScale;
                    int bgRadius = Math.round(obj.optInt("textBgBorderRadius", 0) * normScale);
                    // Misc
                    boolean hidden = obj.optBoolean("objectHidden", false);
                    boolean locked = obj.optBoolean("objectLocked", false);
                    // Opacity is clamped to 0–100 and then mapped to a byte: 50 gives round(127.5)
                    // = 128.
                    int alpha = Math.max(0, Math.min(100, obj.optInt("textOpacity", 100)));
                    int alphaByte = Math.round((alpha / 100f) * 255f);
                    float textCurve = (float) obj.optDouble("textTextCurve", 0.0);
                    JSONObject boldObj = obj.optJSONObject("textBold");
                    JSONObject italicObj = obj.optJSONObject("textItalic");
                    JSONObject underObj = obj.optJSONObject("textUnder");
                    int textLen = text.length();
                    // A style that covers the whole text becomes a single flag; partial coverage
                    // is exported as spans instead, with a null span string when the flag is set.
                    boolean isBold = isFullRangeSpan(boldObj, textLen);
                    boolean isItalic = isFullRangeSpan(italicObj, textLen);
                    boolean isUnderline = isFullRangeSpan(underObj, textLen);

                    // ── Measure via TextView (best-effort) ──────────────
                    ElementStyle ms = measureText(context, text, tf,
                            rawFontSz, letterSpc, lineSpc, align,
                            maxW, strokeEn, rawStrokeW, cL, cR);
                    // When the layout wrapped lines, measureText replaces the text with a copy
                    // that has explicit newlines at the wrap points; that wrapped text is what
                    // gets stored.
                    text = ms.label;

                    // ── Per-interval overrides → JSON arrays ────────────
                    String cSpans  = isBold      ? null : buildSpansJson(boldObj,  false, null, ms.colorStops);
                    String pSpans  = isItalic    ? null : buildSpansJson(italicObj, false, null, ms.colorStops);
                    String cuSpans = isUnderline ? null : buildSpansJson(underObj,  false, null, ms.colorStops);
                    // Colour spans carry a colour per range, and font spans resolve each range's
                    // font path through the extraction map; both are omitted when one interval
                    // covers everything.
                    String colorSpans = isFullRangeSpan(txObj, textLen)
                            ? null : buildSpansJson(txObj, true, null, ms.colorStops);
                    String fSpans  = isFullRangeSpan(fontDict, textLen)
                            ? null : buildSpansJson(fontDict, false, filePathMap, ms.colorStops);

                    // measureText reports its padding as an x/y offset, so the box starts that far
                    // inside the stored position: bx 100, ms.x 5 and scale 2 give fx 210.
                    float fx = (bx + ms.x) * normScale;
                    float fy = (by + ms.y) * normScale;
                    float fw = ms.width  * normScale;
                    float fh = ms.height * normScale;
                    // The mask curves under 3EBs are mapped into the final text box, and
                    // textBezierBounds is filled with that box.
                    String bezierPathsJson = buildBezierPathsJson(obj.optJSONObject("3EBs"), fx, fy, fw, fh, textBezierBounds);
                    // The mask is enabled only when flag B8aw is set and the path JSON was
                    // actually built.
                    boolean bezierEnabled = obj.optBoolean("B8aw", false) && bezierPathsJson != null;
                    String bezierMaskJson = bezierEnabled ? buildBezierMaskJson(obj.optJSONObject("3EBs"), normScale) : null;

                    // Auto-wrap only when the layer had an explicit max width
                    boolean imgAutoWrap = maxW > 0;
                    // The wrap width is the stored max width in canvas units: maxW 400 at scale 2
                    // gives 800.
                    float autoWrapW = imgAutoWrap ? normScale * maxW : -1f;

                    textStates.add(new LogoEditorState.TextState.Builder()
                        .setId(stickerId)
                        .setText(text)
                        .setTextSize(baseFontSz)
                        .setColor(txtColorInt)
                        .setFontFamily(fontFamily)
                        .setX(fx).setY(fy).setWidth(fw).setHeight(fh)
                        .setRotation(txRot).setOrder(stickerId)
                        .setLetterSpacing(letterSpc).setLineSpacing(lineSpcScaled)
                        .setAlignment(alignment)
                        .setAllCaps(allCaps)
                        .setAutoWrapEnabled(imgAutoWrap)
                        .setAutoWrapWidth(autoWrapW)
                        .setMaxAutoWrapWidth(autoWrapW)
                        .setFillType(fillType)
                        .setTextGradientJson(fillGradientJson)
                        .setStrokeFillType(strokeFillType)
                        .setStrokeGradientJson(strokeGradientJson)
                        .setThreeDDepthGradientJson(threeDDepthGradientJson)
                        .setBackgroundEnabled(bgEnabled)
                        .setBackgroundFillType(bgFillType)
                        .setBackgroundColor(bgColor)
                        .setBackgroundGradientJson(bgGradientJson)
                        .setBackgroundPadding(bgPL, bgPR, bgPT, bgPB)
                        .setBackgroundBorderRadius(bgRadius)
                        .setLocked(locked)
                        .setVisible(!hidden)
                        .setAlpha(alphaByte)
                        .setBold(isBold)
                        .setItalic(isItalic)
                        .setUnderline(isUnderline)
                        .setBoldSpansJson(cSpans)
                        .setItalicSpansJson(pSpans)
                        .setUnderlineSpansJson(cuSpans)
                        .setColorSpansJson(colorSpans)
                        .setFontSpansJson(fSpans)
                        .setTextCurve(textCurve)
                        .setStrokeEnabled(strokeEn)
                        .setStrokeColor(strokeC)
                        .setStrokeWidth(strokeW)
                        .setShadowEnabled(outerEn)
                        .setShadowColor(outerC)
                        .setShadowOpacity(outerE)
                        .setShadowBlur(outerRadius)
                        .setShadowOffsetX(outerDx)
                        .setShadowOffsetY(outerDy)
                        .setThreeDEnabled(threeDEnabled)
                        .setThreeDDepth(threeDDepth)
                        .setEmbossEnabled(embossEnabled)
                        .setReflectionEnabled(reflectionEnabled)
                        .setBezierMaskEnabled(bezierEnabled)
                        .setBezierMaskIn(textMaskIn)
                        .setBezierMaskPathsJson(bezierPathsJson)
                        .setBezierMaskBundleJson(bezierMaskJson)
                        .setBezierMaskBounds(textBezierBounds[0], textBezierBounds[1], textBezierBounds[2], textBezierBounds[3])
                        .setPerspectiveEnabled(perspectiveEn)
                        .setPerspectivePoints(perspective[0], perspective[1], perspective[2], perspective[3], perspective[4], perspective[5], perspective[6], perspective[7])
                        .setInnerShadowEnabled(innerEnabled)
                        .setInnerShadowRadius(innerRadius)
                        .setInnerShadowDx(innerDx)
                        .setInnerShadowDy(innerDy)
                        .setInnerShadowColor(innerColor)
                        .build());

                    // The compact copy stores colours as "#RRGGBB" with alpha dropped, and
                    // geometry as percents of the canvas: fx 540 on a 1080 canvas gives 50.
                    TextInfo jt = new TextInfo();
                    jt.setId(stickerId);
                    jt.setText(text);
                    jt.setTextSize(baseFontSz);
                    jt.setTxtColor(String.format("#%06X", 0xFFFFFF & txtColorInt));
                    jt.setFontFamily(fontFamily);
                    jt.setXPosPercent(fx / canvasWidth * 100f);
                    jt.setYPosPercent(fy / canvasHeight * 100f);
                    jt.setWidthPercent(fw / canvasWidth * 100f);
                    jt.setHeightPercent(fh / canvasHeight * 100f);
                    jt.setTxtAlign(alignment);
                    jt.setRotation(txRot); jt.setOrder(stickerId);
                    jt.setAllCaps(allCaps); jt.setLetterSpacing(letterSpc); jt.setLineSpacing(lineSpcScaled);
                    jt.setStrokeEnabled(strokeEn); jt.setStrokeColor(String.format("#%06X", 0xFFFFFF & strokeC)); jt.setStrokeWidth(strokeW);
                    jt.setShadowEnabled(outerEn); jt.setShadowColor(String.format("#%06X", 0xFFFFFF & outerC));
                    jt.setShadowBlur(outerRadius); jt.setShadowOffsetX(outerDx); jt.setShadowOffsetY(outerDy);
                    textInfoList.add(jt);
                    // The counter advances only after a text layer has been added to both lists.
                    stickerId++;
                } else {
                    // ── Sticker / image layer ────────────────────────────
                    float sw = (float) obj.optDouble("shapeWidth", 200.0) * normScale;
                    // Missing sizes default to 200 authoring units before scaling.
                    float sh = (float) obj.optDouble("shapeHeight", 200.0) * normScale;
                    float rotDeg   = (float) obj.optDouble("shapeRotation", 0.0);
                    // Normalize to 0-360
                    rotDeg = ((rotDeg % 360f) + 360f) % 360f;
                    // Kept as a percent: the builder gets round(opacity / 100 × 255), e.g. 100
                    // gives 255, while StickerInfo stores the percent unchanged.
                    int opacity    = obj.optInt("shapeOpacity", 100);
                    boolean hidden = obj.optBoolean("objectHidden", false);
                    boolean locked = obj.optBoolean("objectLocked", false);

                    String imgSrc = null;
                    JSONObject crop = null;
                    JSONObject imgObj = null;

                    // Alternate image source takes precedence when enabled
                    if (obj.optBoolean("5cAUm", false)) {
                    // The image under sDFkd3 is used only when flag 5cAUm is true, and its crop
                    // comes from J4lv1.
                    JSONObject shapeImg = obj.optJSONObject("sDFkd3");
                    if (shapeImg != null) {
                    String rp = shapeImg.optString("imgSrcPath", "");
                    imgSrc = resolveImportedPath(rp, filePathMap);
                    crop = obj.optJSONObject("J4lv1");
                    } }

                    // Fallback: image source from a standard shapeImageSrc key
                    if (imgSrc == null) {
                        // Used when the alternate image is disabled, absent or unresolved. A crop
                        // already taken from J4lv1 is kept even if the image itself came from
                        // here.
                        imgObj = obj.optJSONObject("shapeImageSrc");
                        if (imgObj != null) {
                        String rp = imgObj.optString("imgSrcPath", "");
                        imgSrc = resolveImportedPath(rp, filePathMap);
                        }
                        if (crop == null) crop = obj.optJSONObject("shapeImageCropInfo");
                    }

                    // Crop portion (percent)
                    float cropL = 0f, cropT = 0f, cropR = 100f, cropB = 100f;
                    int cropRotation = 0;
                    boolean circleCrop = false, flipH = false, flipV = false;
                    // Uses the same thousandths-of-a-percent encoding as the background crop;
                    // without a crop object the whole image (0–100) is used.
                    if (crop != null) {
                    circleCrop = crop.optBoolean("cropInfCirc", false);
                    flipH = crop.optBoolean("n7gV4v", false);
                    flipV = crop.optBoolean("mHbGHc", false);
                    cropRotation = crop.optInt("cropInfRot", 0);
                    cropL = crop.optInt("cropInfoPorLeft", 0) / 1000f;
                    cropT = crop.optInt("cropInfoPorTop", 0) / 1000f;
                    cropR = crop.optInt("cropInfoPorRight", 100000) / 1000f;
                    cropB = crop.optInt("cropInfoPorBottom", 100000) / 1000f;
                    }

                    // ── Image display properties ─────────────────────────
                    float brightness = (float) obj.optDouble("wYdWdLnz", 0.0);
                    // Image adjustments are copied as raw numbers with no scaling, since they are
                    // not distances.
                    float contrast   = (float) obj.optDouble("gnnMUtYI", 0.0);
                    float saturation = (float) obj.optDouble("Erasi", 0.0);
                    float hueShift   = (float) obj.optDouble("DL4VOEC", 0.0);
                    boolean tintEnabled = obj.optBoolean("shapeColorOverlayEnabled", false);
                    int tintColor = obj.optInt("shapeColorOverlayColor", 0);
                    // The overlay fill type is read only when the tint is enabled; otherwise it is
                    // fixed at 1.
                    int fillType = tintEnabled ? obj.optInt("sCOfT", 1) : 1;
                    String gradientJson = obj.optString("sCOG", null);
                    boolean removeColorEnabled = obj.optBoolean("shapeRemoveColorEnabled", false);
                    int removeColorBlur = obj.optInt("shapeRemoveColorBlur", 0);
                    // Remove-color points: nested format [{color,tolerance},...]
                    JSONArray removeColorArr = new JSONArray();
                    // Two formats are supported. The flat array holds colour/tolerance pairs as
                    // strings: ["-65536","20","x","5"] yields one point, and the non-numeric pair
                    // is skipped. The loop bound drops an unpaired last element. The single-colour
                    // format uses a tolerance of 10 by default and is ignored when the colour is
                    // 0.
                    if (obj.has("shapeRemoveColorCT")) {
                        JSONArray ct = obj.optJSONArray("shapeRemoveColorCT");
                        if (ct != null) {
                            for (int jj = 0; jj < ct.length() - 1; jj += 2) {
                                try {
                                    int rc = Integer.parseInt(ct.optString(jj));
                                    int rt = Integer.parseInt(ct.optString(jj + 1));
                                    JSONObject pt = new JSONObject();
                                    pt.put("color", rc); pt.put("tolerance", rt);
                                    removeColorArr.put(pt);
                                } catch (Exception ignored) {}
                            }
                        }
                    } else if (obj.has("shapeRemoveColorColor")) {
                        int rc = obj.optInt("shapeRemoveColorColor", 0);
                        int rt = obj.optInt("shapeRemoveColorTolerance", 10);
                        if (rc != 0) {
                            JSONObject pt = new JSONObject();
                            pt.put("color", rc); pt.put("tolerance", rt);
                            removeColorArr.put(pt);
                        }
                    }
                    // Null instead of "[]" when no removal points were collected.
                    String rmColorJson = removeColorArr.length() > 0 ? removeColorArr.toString() : null;

                    // ── Border / stroke properties ──────────────────────
                    boolean strokeEn  = obj.optBoolean("shapeStrokeEnabled", false);
                    int strokeColor   = obj.optInt("shapeStrokeColor", Color.BLACK);
                    float strokeWidth = (float) obj.optDouble("shapeStrokeWidth", 2.0) * normScale;

                    // ── Shadow properties ───────────────────────────────
                    boolean shadowEn  = obj.optBoolean("shapeShadowEnabled", false);
                    int shadowColor   = obj.optInt("shapeShadowColor", Color.BLACK);
                    // As for text shadows, opacity is the colour's alpha expressed as a percent.
                    int shadowOpacity = Math.round((Color.alpha(shadowColor) / 255f) * 100f);
                    float shadowBlur  = (float) obj.optDouble("shapeShadowRadius", 10.0) * normScale;
                    float shadowDx    = (float) obj.optDouble("shapeShadowDx", 0.0) * normScale;
                    float shadowDy    = (float) obj.optDouble("shapeShadowDy", 0.0) * normScale;

                    // ── Perspective ────────────────────────────────────
                    boolean perspectiveEn = obj.optBoolean("shapePerspectiveEnabled", false);
                    float[] perspective = readPerspectivePoints(obj,
                            "shapePerspectiveP1X", "shapePerspectiveP1Y",
                            "shapePerspectiveP2X", "shapePerspectiveP2Y",
                            "shapePerspectiveP3X", "shapePerspectiveP3Y",
                            "shapePerspectiveP4X", "shapePerspectiveP4Y");

                    // Z-order equals the layer's id, so later entries in objectsIds draw above
                    // earlier ones.
                    int    zOrder  = stickerId;

                    // ── Bezier mask ─────────────────────────────────────
                    boolean stickerBezierRequested = obj.optBoolean("sBmE43", false);
                    // Mask mode from sBmI9O defaults to true when absent.
                    boolean stickerMaskIn = obj.optBoolean("sBmI9O", true);
                    // Starts as the sticker's own box; buildBezierPathsJson writes the same box
                    // when it succeeds, so these bounds always match the sticker rectangle.
                    float[] stickerBezierBounds = new float[] {sx, sy, sx + sw, sy + sh};
                    String stickerBezierPathsJson = stickerBezierRequested
                        ? buildBezierPathsJson(obj.optJSONObject("sBmD21"), sx, sy, sw, sh, stickerBezierBounds)
                        : null;
                    String stickerBezierMaskJson = stickerBezierRequested
                        ? buildBezierMaskJson(obj.optJSONObject("sBmD21"), normScale) : null;
                    // Enabled only when the sBmE43 flag is set and path JSON was produced from
                    // sBmD21.
                    boolean stickerBezierEnabled = stickerBezierPathsJson != null && stickerBezierRequested;
                    // ── Erase-Masks ─────────────────────────────────────
                    String eraseMasksJson = buildEraseMasksJson(obj.optJSONObject("shapeBmpErMa"));

                    // A qUDmYrz object marks the layer as a shape; its JSON is passed through
                    // unchanged as shape data.
                    JSONObject sub_clip = obj.optJSONObject("qUDmYrz");

                    boolean isShape = (sub_clip != null);
                    // A layer with neither a resolved image nor shape data is dropped here and
                    // does not use up an id.
                    if (imgSrc != null || isShape) {
                    stickerStates.add(new LogoEditorState.StickerState.Builder()
                        .setId(stickerId).setImageUrl(imgSrc)
                        .setX(sx).setY(sy).setWidth(sw).setHeight(sh)
                        .setRotation(rotDeg).setOrder(zOrder)
                        .setAlpha(Math.round((opacity / 100f) * 255f))
                        .setFlippedHorizontal(flipH).setFlippedVertical(flipV)
                        .setCropPortion(cropL, cropT, cropR, cropB,
                            cropRotation, circleCrop)
                        .setBrightness(brightness).setContrast(contrast)
                        .setSaturation(saturation).setHueShift(hueShift)
                        .setTintEnabled(tintEnabled).setColorTint(tintColor)
                        .setFillType(fillType).setGradientJson(gradientJson)
                        .setLocked(locked)
                        .setVisible(!hidden)
                        .setRemoveColorEnabled(removeColorEnabled)
                        .setRemoveColorBlur(removeColorBlur)
                        .setRemoveColorColorsJson(rmColorJson)
                        .setStrokeEnabled(strokeEn)
                        .setStrokeColor(strokeColor)
                        .setStrokeWidth(strokeWidth)
                        .setShadowEnabled(shadowEn)
                        .setShadowColor(shadowColor)
                        .setShadowOpacity(shadowOpacity)
                        .setShadowBlur(shadowBlur)
                        .setShadowOffsetX(shadowDx)
                        .setShadowOffsetY(shadowDy)
                        .setBezierMaskEnabled(stickerBezierEnabled)
                        .setBezierMaskIn(stickerMaskIn)
                        .setBezierMaskPathsJson(stickerBezierPathsJson)
                        .setBezierMaskBundleJson(stickerBezierMaskJson)
                        .setEraseMasksJson(eraseMasksJson)
                        .setPerspectiveEnabled(perspectiveEn)
                        .setPerspectivePoints(perspective[0], perspective[1], perspective[2], perspective[3], perspective[4], perspective[5], perspective[6], perspective[7])
                        .setBezierMaskBounds(stickerBezierBounds[0], stickerBezierBounds[1], stickerBezierBounds[2], stickerBezierBounds[3])
                        .setIsShape(isShape)
                        .setShapeDataJson(sub_clip != null ? sub_clip.toString() : null)
                        .build());

                    // The compact sticker record keeps the image path, or null for a shape, plus
                    // percent geometry and percent opacity.
                    StickerInfo si = new StickerInfo();
                    si.setId(stickerId); si.setStImage(imgSrc);
                    si.setXPosPercent(sx / canvasWidth * 100f);
                    si.setYPosPercent(sy / canvasHeight * 100f);
                    si.setWidthPercent(sw / canvasWidth * 100f);
                    si.setHeightPercent(sh / canvasHeight * 100f);
                    si.setRotation(rotDeg);
                    si.setOrder(stickerId); si.setAlpha(opacity);
                    stickerInfoList.add(si);
                    stickerId++;
                    }
                }
                }
            }

            // States are attached after the loop, in the order they were added.
            stateBuilder.setTexts(textStates);
            stateBuilder.setStickers(stickerStates);
            LogoEditorState finalState = stateBuilder.build();

            // ── Prepare for short ProjectEntity JSON ─────────────────────
            TemplateEditorHelper.TemplateProjectData objectData = new TemplateEditorHelper.TemplateProjectData();
            // Summary data saved with the project alongside the full editor state; ratio is a
            // plain "width:height" string such as "1080:1920".
            objectData.canvasWidth = canvasWidth;
            objectData.canvasHeight = canvasHeight;
            objectData.backgroundType = baseBgType;
            objectData.backgroundImage = bgImageSrc;
            objectData.backgroundColorStr = bgColorStr;
            objectData.textInfoList = textInfoList;
            objectData.stickerInfoList = stickerInfoList;
            objectData.fontFiles = bundleFonts;
            objectData.ratio = canvasWidth + ":" + canvasHeight;

            // Falls back to "{}" if the state cannot be built or serialized, so the project still
            // saves.
            if (finalState != null && finalState.toJson() != null) {
                objectData.editorStateJson = finalState.toJson().toString();
            } else {
                objectData.editorStateJson = "{}";
            }

            String shortProjectName = "Imported Preset";
            // Gson serializes the public fields of the summary object, including the embedded
            // editor state string.
            String finalJsonString = new Gson().toJson(objectData);

            callback.showStatus(85, "Saving project to library\u2026");
            // insertProject returns the new id as a string, or null. A non-numeric id makes
            // parseInt throw, which is ignored, so the status update is simply skipped.
            ProjectRepository repo = new ProjectRepository(context);
            String pid = repo.insertProject(canvasWidth, canvasHeight, shortProjectName,
                finalJsonString, thumbnailPath);
            if (pid != null) {
                try {
                    repo.updateStatus(Integer.parseInt(pid));
                } catch (Exception ignored) {}
            }

            callback.showStatus(100, "Import completed successfully");
            // UI work is posted to the fragment's main-thread handler, while scheduleReload is
            // called directly on the current thread.
            callback.fragment.mainHandler.post(new ImportResultTask(callback, "Imported Preset", 1));
            ProjectsFragment fragment = callback.fragment;
            fragment.scheduleReload();
            fragment.mainHandler.post(new EditorImportRunnable(callback, 1, 1, 1));

        } catch (Exception e) {
            callback.onError("Failed to import template: " + e.getMessage());
        }
    }

    //  Helpers

    public static String detectFileExtension(byte[] header) {
        // Checks well-known leading signatures in order: PNG, JPEG, two TrueType forms, OpenType,
        // WOFF. Anything unrecognised, such as GIF or WebP, is reported as .png.
        if (header.length < 4) return ".png";
        if ((header[0] & 0xFF) == 0x89 && header[1] == 'P' && header[2] == 'N' && header[3] == 'G') return ".png";
        if ((header[0] & 0xFF) == 0xFF && (header[1] & 0xFF) == 0xD8 && (header[2] & 0xFF) == 0xFF) return ".jpg";
        if (header[0] == 0x00 && header[1] == 0x01 && header[2] == 0x00 && header[3] == 0x00) return ".ttf";
        if (header[0] == 'O' && header[1] == 'T' && header[2] == 'T' && header[3] == 'O') return ".otf";
        if (header[0] == 't' && header[1] == 'r' && header[2] == 'u' && header[3] == 'e') return ".ttf";
        if (header[0] == 'w' && header[1] == 'O' && header[2] == 'F' && header[3] == 'F') return ".woff";
        return ".png";
    }

    public static void copyFile(File src, File dst) {
        // A missing source is a silent no-op, and read or write errors are swallowed, so callers
        // get no signal that the copy failed.
        if (!src.exists()) return;
        try (FileInputStream in = new FileInputStream(src);
             FileOutputStream out = new FileOutputStream(dst)) {
            byte[] b = new byte[16384]; int r;
            while ((r = in.read(b)) > 0) out.write(b, 0, r);
        } catch (Exception ex) { }
    }

    public static File findFontFile(Context ctx, String path) {
        // Only the last path segment is used. The search order is: the app fonts folder, then that
        // folder with .ttf and .otf added when the name has neither, then brand_fonts, then the
        // theme fonts folder. Each candidate must also pass LogoDownloader.isUsableFile.
        if (TextUtils.isEmpty(path)) return null;
        String name = new File(path).getName();
        try {
            File ad = app.quanozo.FontFileStore.getFontsDir(ctx);
            File af = new File(ad, name); if (af.exists() && LogoDownloader.isUsableFile(af)) return af;
            if (!name.endsWith(".otf") && !name.endsWith(".ttf")) {
                af = new File(ad, name + ".ttf"); if (af.exists() && LogoDownloader.isUsableFile(af)) return af;
                af = new File(ad, name + ".otf"); if (af.exists() && LogoDownloader.isUsableFile(af)) return af;
            }
            af = new File(new File(ctx.getFilesDir(), "brand_fonts"), name); if (af.exists() && LogoDownloader.isUsableFile(af)) return af;
            af = new File(new File(ctx.getFilesDir(), "LogoResorces/fonts"), name); if (af.exists() && LogoDownloader.isUsableFile(af)) return af;
        } catch (Exception ignored) {}
        return null;
    }

    public static String findFontAsset(Context ctx, String path) {
        // Tries the path as given, then fonts/ plus its file name, then with .ttf and .otf added.
        // "fonts/Abc" is tried twice before "fonts/Abc.ttf" and "fonts/Abc.otf"; the first asset
        // that opens is returned.
        if (TextUtils.isEmpty(path)) return null;
        String[] alts = { path, "fonts/" + new File(path).getName(),
            "fonts/" + new File(path).getName() + ".ttf", "fonts/" + new File(path).getName() + ".otf" };
        for (String alt : alts) {
            try { InputStream is = ctx.getAssets().open(alt);
            if (is != null) { is.close(); return alt; }
            if (is != null) is.close();
            } catch (Exception ignored) {}
        }
        return null;
    }

    public static String resolveImportedPath(String rawPath, Map<String, String> filePathMap) {
        // Lookups run from exact to loose: full key, base name, base + ".png", base + ".ttf", then
        // "res/" + base. Example: "other/logo" misses the exact key but matches "logo" indexed
        // from entry "res/logo". Blank input gives null.
        if (rawPath == null || rawPath.trim().isEmpty()) return null;
        if (filePathMap.containsKey(rawPath)) return filePathMap.get(rawPath);
        File f = new File(rawPath); String base = f.getName();
        if (filePathMap.containsKey(base)) return filePathMap.get(base);
        if (filePathMap.containsKey(base + ".png")) return filePathMap.get(base + ".png");
        if (filePathMap.containsKey(base + ".ttf")) return filePathMap.get(base + ".ttf");
        if (filePathMap.containsKey("res/" + base)) return filePathMap.get("res/" + base);
        return null;
    }

    public static boolean isFullRangeSpan(JSONObject span, int textLen) {
        // True only for exactly one interval that starts at 0 and ends at or after the text
        // length; empty text always gives false.
        if (span == null || span.length() != 1 || textLen <= 0) return false;
        JSONObject s = span.optJSONObject(span.keys().next());
        return s != null && s.optInt("textsIntervalsStart", -1) == 0
            && s.optInt("textsIntervalsEnd", -1) >= textLen;
    }

    // Maps a Gravity value to an alignment: 0 = left, 1 = center, 2 = right
    public static int gravityToAlignment(int gravity) {
        // Horizontal gravity is taken from the low three bits. The default START|TOP has low bits
        // 3, so it maps to left (0). END has low bits 5 and maps to right (2). CENTER_HORIZONTAL
        // has 1 and, like 17 and 49, maps to centre (1).
        if (gravity != 53) {
            int horizontal = gravity & 7;
            if (horizontal != 5) {
                if (gravity != 17 && gravity != 49 && horizontal != 1) return 0;
                return 1;
            }
        }
        return 2;
    }

    public static void buildTextOffsets(String canonical, Layout layout, ElementStyle out) {
        // Rebuilds the text line by line from the layout, putting '\n' between lines and dropping
        // each line's trailing non-visible characters. offsets[i] is where source character i
        // lands in the new label, and offsets[length] is the label length. Example: "ab cd" laid
        // out as "ab " / "cd" gives label "ab\ncd" with offsets 0,1,2,3,4,5.
        int lines = layout.getLineCount();
        int canonLen = canonical.length();
        StringBuilder build = new StringBuilder(canonLen + lines);
        int[] offsets = new int[canonLen + 1];
        for (int i = 0; i < lines; i++) {
            int ls = Math.min(layout.getLineStart(i), canonLen),
                le = Math.min(layout.getLineVisibleEnd(i), canonLen),
                ke = Math.min(layout.getLineEnd(i), canonLen);
            for (int j = ls; j < le; j++) { offsets[j] = build.length(); build.append(canonical.charAt(j)); }
            // Dropped characters, such as a wrap-point space or an original newline, map to the
            // current label length, which is the position of the '\n' inserted next.
            for (int j = le; j < ke; j++) offsets[j] = build.length();
            if (i < lines - 1) build.append('\n');
        }
        offsets[canonLen] = build.length();
        out.label = build.toString();
        out.colorStops = offsets;
    }

    public static String resolveGradientJson(JSONObject obj, String key, String typeKey, String colorStartKey, String colorEndKey) {
        // A non-blank V2 string is returned as is. Otherwise, if any legacy key exists, a
        // GradientSpec is built with defaults of type 1, white and black. If construction fails or
        // nothing exists, the result is null.
        String raw = obj.optString(key, null);
        if (raw != null && !raw.trim().isEmpty()) return raw;
        if (obj.has(typeKey) || obj.has(colorStartKey) || obj.has(colorEndKey)) {
            try {
                return new GradientSpec(obj.optInt(typeKey, 1), obj.optInt(colorStartKey, Color.WHITE), obj.optInt(colorEndKey, Color.BLACK)).serialize();
            } catch (Exception ig) {}
        }
        return null;
    }

    public static float[] readPerspectivePoints(JSONObject obj, String... keys) {
        // Values are stored in thousandths, so 500 reads as 0.5. Missing keys default to the
        // unit-square corners (0,0), (1,0), (1,1), (0,1). The keys array must hold at least eight
        // names.
        float[] def = new float[] { 0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f };
        float[] k = new float[8];
        for (int i = 0; i < 8; i++) {
            k[i] = obj.optInt(keys[i], Math.round(def[i] * 1000f)) / 1000f;
        }
        return k;
    }

    public static ElementStyle measureText(Context ctx, String sourceText, Typeface tf, float sz, float lSp, float sSp, int gr, float width, boolean hasStroke, float sw, int pL, int pR) {
        ElementStyle style = new ElementStyle();
        style.label = sourceText;
        // Stroke adds half its width on every side, with at least 5 px left and right: width 12
        // gives 6 on all sides, and no stroke gives 5 left/right and 0 top/bottom.
        int sL = (int) Math.max(hasStroke ? sw * 0.5f : 0, 5f), sR = sL, sT = (int) (hasStroke ? sw * 0.5f : 0), sB = sT;
        // Bottom padding also covers negative line spacing: spacing -8 pads the bottom by 8 so the
        // last line is not clipped.
        int padL = sL + pL, padR = sR + pR, padT = sT, padB2 = (int) Math.max((float) sB, Math.max(0f, -sSp));
        // The caller adds this offset to the layer position, because the measured text starts
        // inside the padding.
        style.x = padL; style.y = padT;
        float fSz = Math.max(1f, sz);
        try {
            TextView tv = new TextView(ctx);
            tv.setIncludeFontPadding(true); tv.setMinWidth(1);
            if (tf != null) tv.setTypeface(tf);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSz);
            // Letter spacing is stored in hundredths of an em: 10 becomes 0.1.
            tv.setLetterSpacing(lSp / 100f); tv.setLineSpacing(sSp, 1f);
            tv.setGravity(gr); tv.setMaxWidth(width > 0 ? (int) width : Integer.MAX_VALUE);
            // measure(0, 0) uses unspecified specs, so the view takes its natural size up to the
            // max width. The padding is then subtracted to leave only the text box.
            tv.setPadding(padL, padT, padR, padB2); tv.setText(sourceText); tv.measure(0, 0);
            style.width = tv.getMeasuredWidth() - padL - padR; style.height = tv.getMeasuredHeight() - padT - padB2;
            Layout l = tv.getLayout();
            // The text is rewritten only when soft wrapping added lines. split with limit -1 keeps
            // trailing empty lines, so "a\n" counts as two hard lines.
            if (l != null && l.getLineCount() > sourceText.split("\n", -1).length) buildTextOffsets(sourceText, l, style);
        } catch (Throwable t) {
            // Fallback when anything in the TextView path throws: StaticLayout with the same size,
            // spacing and font, and the widest line as the width.
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            if (tf != null) paint.setTypeface(tf);
            paint.setTextSize(fSz); paint.setLetterSpacing(lSp / 100f);
            // The wrap width excludes the padding; without a limit it uses 1 << 22 (4194304 px),
            // which in practice never wraps.
            int ww = width > 0 ? Math.max(1, (int) (width - padL - padR)) : 1 << 22;
            StaticLayout l = StaticLayout.Builder.obtain(sourceText, 0, sourceText.length(), paint, ww).setLineSpacing(sSp, 1f).setIncludePad(true).build();
            float maxW = 0;
            for (int i = 0; i < l.getLineCount(); i++) maxW = Math.max(maxW, l.getLineWidth(i));
            style.width = maxW; style.height = l.getHeight();
            if (l.getLineCount() > sourceText.split("\n", -1).length) buildTextOffsets(sourceText, l, style);
        }
        return style;
    }

    // Bezier mask bundle JSON (for bezierMaskBundleJson fields)
    public static String buildBezierMaskJson(JSONObject rawBezierRoot, float normScale) {
        // Needs a BcR2 entry with at least four numbers, stored scaled as strings under
        // BEZIER_CURVE_RECT. Every other array key becomes one path keyed "0", "1", … in iteration
        // order. The result is null if no path qualifies.
        if (rawBezierRoot == null || rawBezierRoot.length() == 0) return null;
        try {
            JSONArray rectArray = rawBezierRoot.optJSONArray("BcR2");
            if (rectArray == null || rectArray.length() < 4) return null;

            JSONObject bundleRoot = new JSONObject();
            JSONArray rectScaled = new JSONArray();
            for (int rectIndex = 0; rectIndex < 4; rectIndex++) {
                float scaled = (float) rectArray.optDouble(rectIndex, 0.0) * normScale;
                rectScaled.put(String.valueOf(scaled));
            }
            bundleRoot.put("BEZIER_CURVE_RECT", rectScaled);

            int pathCount = 0;
            Iterator<String> keys = rawBezierRoot.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if ("BcR2".equals(key)) continue;

                JSONArray flatPoints = rawBezierRoot.optJSONArray(key);
                if (flatPoints == null) continue;

                // Each segment takes six numbers; extra numbers are ignored, so 14 values give 2
                // segments and fewer than 6 skip the key.
                int segmentCount = flatPoints.length() / 6;
                if (segmentCount < 1) continue;

                JSONArray entryStrings = new JSONArray();
                // Each path entry starts with the string "true", followed by one string per
                // segment.
                entryStrings.put("true");
                for (int segment = 0; segment < segmentCount; segment++) {
                    int baseIndex = segment * 6;
                    float anchorX = (float) flatPoints.optDouble(baseIndex + 4, 0.0) * normScale;
                    float anchorY = (float) flatPoints.optDouble(baseIndex + 5, 0.0) * normScale;
                    float handle2X = (float) flatPoints.optDouble(baseIndex + 2, 0.0) * normScale;
                    float handle2Y = (float) flatPoints.optDouble(baseIndex + 3, 0.0) * normScale;
                    // The first handle comes from the next segment's first pair; the last segment
                    // wraps to segment 0, closing the path.
                    int nextIndex = ((segment + 1) % segmentCount) * 6;
                    float handle1X = (float) flatPoints.optDouble(nextIndex, 0.0) * normScale;
                    float handle1Y = (float) flatPoints.optDouble(nextIndex + 1, 0.0) * normScale;
                    entryStrings.put(anchorX + "," + anchorY + ";" + handle2X + "," + handle2Y + ";"
                        + handle1X + "," + handle1Y);
                }

                bundleRoot.put(String.valueOf(pathCount), entryStrings);
                pathCount++;
            }

            return pathCount > 0 ? bundleRoot.toString() : null;
        } catch (Exception ignored) {
            return null;
        }
    }

    public static String buildBezierPathsJson(JSONObject bezierRoot,
                                               float x, float y,
                                               float width, float height,
                                               float[] boundsOut) {
        if (bezierRoot == null || bezierRoot.length() == 0) return null;
        try {
            // The BcR2 rectangle is the source space for the curves; a zero width or height
            // returns null before boundsOut is touched.
            JSONArray rect = bezierRoot.optJSONArray("BcR2");
            if (rect == null || rect.length() < 4) return null;
            float minX = (float) rect.optDouble(0, 0.0);
            float minY = (float) rect.optDouble(1, 0.0);
            float maxX = (float) rect.optDouble(2, 0.0);
            float maxY = (float) rect.optDouble(3, 0.0);
            float rectW = maxX - minX;
            float rectH = maxY - minY;
            if (rectW == 0f || rectH == 0f) return null;

            // On success the output bounds are the target box, not the source rectangle.
            if (boundsOut.length >= 4) {
                boundsOut[0] = x;
                boundsOut[1] = y;
                boundsOut[2] = x + width;
                boundsOut[3] = y + height;
            }

            JSONArray pathsArray = new JSONArray();
            Iterator<String> keys = bezierRoot.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if ("BcR2".equals(key)) continue;

                JSONArray flatPoints = bezierRoot.optJSONArray(key);
                if (flatPoints == null) continue;

                int segmentCount = flatPoints.length() / 6;
                if (segmentCount < 1) continue;

                float[] anchorXs = new float[segmentCount];
                float[] anchorYs = new float[segmentCount];
                float[] handle2Xs = new float[segmentCount];
                float[] handle2Ys = new float[segmentCount];
                float[] handle1Xs = new float[segmentCount];
                float[] handle1Ys = new float[segmentCount];
                for (int segment = 0; segment < segmentCount; segment++) {
                    int baseIndex = segment * 6;
                    float handle2X = (float) flatPoints.optDouble(baseIndex + 2, 0.0);
                    float handle2Y = (float) flatPoints.optDouble(baseIndex + 3, 0.0);
                    float anchorX = (float) flatPoints.optDouble(baseIndex + 4, 0.0);
                    float anchorY = (float) flatPoints.optDouble(baseIndex + 5, 0.0);
                    float handle1X = (float) flatPoints.optDouble(baseIndex, 0.0);
                    float handle1Y = (float) flatPoints.optDouble(baseIndex + 1, 0.0);

                    // Each point is mapped linearly into the target box. With rect (0,0)–(200,100)
                    // and box x 50, y 10, w 400, h 200, the point (100,50) becomes (250,110).
                    handle2Xs[segment] = x + ((handle2X - minX) / rectW) * width;
                    handle2Ys[segment] = y + ((handle2Y - minY) / rectH) * height;
                    anchorXs[segment] = x + ((anchorX - minX) / rectW) * width;
                    anchorYs[segment] = y + ((anchorY - minY) / rectH) * height;
                    handle1Xs[segment] = x + ((handle1X - minX) / rectW) * width;
                    handle1Ys[segment] = y + ((handle1Y - minY) / rectH) * height;
                }

                StringBuilder pathBuilder = new StringBuilder();
                float anchor0X = anchorXs[0];
                float anchor0Y = anchorYs[0];
                if (pathBuilder.length() > 0) {
                    pathBuilder.append(',');
                }
                pathBuilder.append(anchor0X);
                pathBuilder.append(':');
                pathBuilder.append(anchor0Y);

                // After the starting anchor, each step writes "h1x:h1y:h2x:h2y:ax:ay" for the next
                // segment, wrapping to segment 0 so the path ends back at its first anchor.
                for (int segment = 1; segment <= segmentCount; segment++) {
                    int toIndex = segment == segmentCount ? 0 : segment;
                    if (pathBuilder.length() > 0) {
                        pathBuilder.append(',');
                    }
                    pathBuilder.append(handle1Xs[toIndex]);
                    pathBuilder.append(':');
                    pathBuilder.append(handle1Ys[toIndex]);
                    pathBuilder.append(':');
                    pathBuilder.append(handle2Xs[toIndex]);
                    pathBuilder.append(':');
                    pathBuilder.append(handle2Ys[toIndex]);
                    pathBuilder.append(':');
                    pathBuilder.append(anchorXs[toIndex]);
                    pathBuilder.append(':');
                    pathBuilder.append(anchorYs[toIndex]);
                }

                if (pathBuilder.length() == 0) continue;

                JSONObject pathObject = new JSONObject();
                pathObject.put("data", pathBuilder.toString());
                pathsArray.put(pathObject);
            }

            return pathsArray.length() > 0 ? pathsArray.toString() : null;
        } catch (Exception ignored) {
            return null;
        }
    }

    public static String buildEraseMasksJson(JSONObject masksRoot) {
        if (masksRoot == null || masksRoot.length() == 0) return null;
        try {
            List<String> maskKeys = new ArrayList<>();
            Iterator<String> iter = masksRoot.keys();
            while (iter.hasNext()) maskKeys.add(iter.next());
            // Mask keys are ordered by SortComparator(3) instead of the JSON object's iteration
            // order.
            Collections.sort(maskKeys, new SortComparator(3));

            JSONArray maskArray = new JSONArray();
            for (String key : maskKeys) {
                JSONObject mask = masksRoot.optJSONObject(key);
                if (mask == null) continue;
                JSONObject maskOut = new JSONObject();
                // Stroke width arrives as a string; unparsable text gives 0.
                String ewStr = mask.optString("Ew", "0");
                float ew = 0.0f;
                try { ew = Float.parseFloat(ewStr); } catch (NumberFormatException ignored) {}
                maskOut.put("strokeWidth", ew);
                maskOut.put("isStrokeFill", mask.optBoolean("Ef", false));
                maskOut.put("blur", mask.optInt("Eb", 0));
                JSONArray ea = mask.optJSONArray("Ea");
                // The relative area is written only when Ea has at least four numbers, read as
                // left, top, right, bottom.
                if (ea != null && ea.length() >= 4) {
                    JSONObject relArea = new JSONObject();
                    relArea.put("left", ea.optDouble(0, 0.0));
                    relArea.put("top", ea.optDouble(1, 0.0));
                    relArea.put("right", ea.optDouble(2, 0.0));
                    relArea.put("bottom", ea.optDouble(3, 0.0));
                    maskOut.put("relativeArea", relArea);
                }
                JSONObject ptObj = mask.optJSONObject("PtD");
                // The path array sits inside a nested PtD object and is re-wrapped as
                // {"customPathData": […]}, stored as a string rather than a nested object.
                JSONArray pathData = ptObj != null ? ptObj.optJSONArray("PtD") : null;
                if (pathData != null) {
                    JSONObject pathWrap = new JSONObject();
                    pathWrap.put("customPathData", pathData);
                    maskOut.put("path", pathWrap.toString());
                }
                maskArray.put(maskOut);
            }
            return maskArray.length() > 0 ? maskArray.toString() : null;
        } catch (Exception ignored) {
            return null;
        }
    }

    public static String buildSpansJson(JSONObject intervals, boolean isColor, HashMap<String, String> filePathMap, int[] canonicalToLabelOff) {
        if (intervals == null || intervals.length() == 0) return null;
        try {
            List<String> keys = new ArrayList<>();
            Iterator<String> iter = intervals.keys();
            while (iter.hasNext()) {
                keys.add(iter.next());
            }
            // Intervals are emitted in SortComparator(2) order. Invalid ranges, with a negative
            // start or an end not after the start, are skipped.
            Collections.sort(keys, new SortComparator(2));

            JSONArray arr = new JSONArray();
            for (String key : keys) {
                JSONObject intv = intervals.optJSONObject(key);
                if (intv == null) {
                    continue;
                }
                int rawStart = intv.optInt("textsIntervalsStart", -1);
                int rawEnd   = intv.optInt("textsIntervalsEnd", -1);
                if (rawStart < 0 || rawEnd <= rawStart) {
                    continue;
                }
                // When an offset table is given, raw offsets are moved into the rewrapped label,
                // and offsets past the table clamp to its last entry. With the "ab cd" table, an
                // end of 9 clamps to 5.
                int start = (canonicalToLabelOff != null)
                    ? ((rawStart < 0) ? 0 : (rawStart < canonicalToLabelOff.length
                        ? canonicalToLabelOff[rawStart] : canonicalToLabelOff[canonicalToLabelOff.length - 1]))
                    : rawStart;
                int end = (canonicalToLabelOff != null)
                    ? ((rawEnd < 0) ? 0 : (rawEnd < canonicalToLabelOff.length
                        ? canonicalToLabelOff[rawEnd] : canonicalToLabelOff[canonicalToLabelOff.length - 1]))
                    : rawEnd;
                // A range that collapses after mapping is dropped.
                if (end <= start) {
                    continue;
                }
                JSONObject out = new JSONObject();
                out.put("start", start);
                out.put("end", end);
                // Colour mode requires an explicit colour. Font mode requires a path that resolves
                // or starts with "fonts/". With neither a colour nor a map, only the range is
                // written, as for bold, italic and underline.
                if (isColor) {
                    if (!intv.has("textsIntervalsColor")) {
                        continue;
                    }
                    out.put("color", intv.optInt("textsIntervalsColor"));
                } else if (filePathMap != null) {
                    String rawFontPath = intv.optString("textsIntervalsFont", "");
                    String fontPath = resolveImportedPath(rawFontPath, filePathMap);
                    // Unresolved bundled asset fonts keep their raw "fonts/" path
                    if (fontPath == null && rawFontPath.startsWith("fonts/")) {
                        fontPath = rawFontPath;
                    }
                    if (fontPath == null) {
                        continue;
                    }
                    JSONObject fontObj = new JSONObject();
                    fontObj.put("path", fontPath);
                    out.put("font", fontObj);
                }
                arr.put(out);
            }
            // Null instead of "[]" when no interval survived.
            return arr.length() > 0 ? arr.toString() : null;
        } catch (Exception ignored) {
            return null;
        }
    }

}
