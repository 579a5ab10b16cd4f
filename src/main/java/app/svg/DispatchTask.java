/*
 * Runs one of several unrelated jobs selected by kind, and each job casts target, value and arg to
 * its own types, so a caller must pass exactly the types that case expects or run throws
 * ClassCastException. The blocking jobs are SVG file loading, template JSON parsing, project
 * saving and font downloading. They hand their results to a main-looper Handler, and the font job
 * does so by posting new DispatchTask instances of kinds 6 and 7. The callback and drawing jobs
 * run directly on whatever thread executes the task.
 */
package app.svg;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.analytics.AnalyticsLogger;
import app.analytics.AnalyticsSink;
import app.configdata.ExperimentResult;
import app.editor.element.EffectRenderer;
import app.editor.element.ImageLayer;
import app.editor.element.TextItem;
import app.export.LogoExporter;
import app.fonts.FontCallback;
import app.fonts.FontDownloadException;
import app.fonts.FontDownloader;
import app.events.ConsumerEvent;
import app.invitation.BrandTextFiller;
import app.invitation.ErrorNotifier;
import app.invitation.TemplateEditorHelper;
import app.personalization.PersonalizationHandler;
import app.config.PersonalizationHolder;

import com.talnedor.birthdayinvitation.data.local.MainThreadDispatch;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.model.LanreZo;
import com.talnedor.birthdayinvitation.editor.network.LogoApiResponse;
import com.talnedor.birthdayinvitation.editor.network.model.TextInfo;
import com.talnedor.birthdayinvitation.view.GradientSlider;
import com.caverock.androidsvg.SVG;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final /* synthetic */ class DispatchTask implements Runnable {

    /**
     * Selects the job in run: 0 to 10 each have a case, and any other value falls to the default
     * sticker-drawing case.
     */
    public final /* synthetic */ int kind;

    /**
     * Role depends on kind: for most kinds it is the object acted on (callback, helper, slider,
     * downloader, exporter), but for kind 1 it holds the colour replacement map.
     */
    public final /* synthetic */ Object target;

    /**
     * Usually a string key, tag or name, but for kind 2 it holds the float positions, for kind 4 a
     * response, and for kinds 9, 10 and the default the item to draw.
     */
    public final /* synthetic */ Object arg;

    public final /* synthetic */ Object value;

    /**
     * Used by the font job to post kinds 6 and 7; value comes before arg here, matching what those
     * cases cast.
     */
    public /* synthetic */ DispatchTask(int kind, Object target, Object value, String arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                ImageCallback bitmapLoadRequest = (ImageCallback) this.target;
                Exception exc = (Exception) this.value;
                String str = (String) this.arg;
                // Any exception thrown by the error callback is swallowed so it cannot escape run.
                try {
                    bitmapLoadRequest.onImageError(exc, str);
                } catch (Exception unused) {
                }
                break;
            }
            case 1: {
                String source = (String) this.arg;
                Map replacements = (Map) this.target;
                SvgResultListener listener = (SvgResultListener) this.value;
                SVG svg = null;
                // A null or empty path skips reading, and any read, replacement or parse failure
                // is swallowed; in both cases svg stays null.
                if (source != null && !source.isEmpty()) {
                    try {
                        String svgText = SvgUtils.readFileText(source);
                        if (svgText != null && !svgText.isEmpty()) {
                            // Colours are replaced in the raw SVG text before parsing, and only
                            // when the map has at least one entry.
                            svg = SVG.getFromString(replacements != null && !replacements.isEmpty() ? SvgUtils.replaceColors(svgText, replacements) : svgText);
                        }
                    } catch (Exception unused) {
                    }
                }
                // Every path through this case reaches this post, so the listener always gets an
                // answer, with null meaning no SVG could be produced.
                new Handler(Looper.getMainLooper()).post(new app.editor.actions.DispatchTask(listener, 22, svg));
                break;
            }
            case 2: {
                GradientSlider gradientSlider = (GradientSlider) this.target;
                int[] colors = (int[]) this.value;
                float[] positions = (float[]) this.arg;
                // Both the handle list and the child views are cleared first, so the handles added
                // below replace the old gradient instead of adding to it.
                gradientSlider.handles.clear();
                gradientSlider.removeAllViews();
                for (int index = 0; index < colors.length; index++) {
                    // Each position is multiplied by 1000 and truncated: 0.25 becomes 250 and
                    // 0.9999 becomes 999. The positions array needs at least as many entries as
                    // colors.
                    int position = (int) (positions[index] * 1000.0F);
                    gradientSlider.addHandle(colors[index], position);
                }
                break;
            }
            case 3: {
                TemplateEditorHelper templateEditorHelper = (TemplateEditorHelper) this.target;
                String requestTag = (String) this.arg;
                String body = (String) this.value;
                try {
                    // A body that is not a JSON object, or any other exception before the final
                    // post, lands in the outer catch, which posts ErrorNotifier with code 1
                    // instead of launching the editor.
                    JSONObject object = new JSONObject(body);
                    Object data = object.opt("data");
                    boolean hasJsonData;
                    // hasJsonData is true only when data is itself an object containing json_data;
                    // a missing data field or one of another type counts as false.
                    if (data instanceof JSONObject) {
                        hasJsonData = ((JSONObject) data).has("json_data");
                    } else {
                        hasJsonData = false;
                    }
                    List<LogoApiResponse> list;
                    // With json_data the page list is not parsed here, and firstPage receives
                    // null. Otherwise every page is parsed first and passed to firstPage along
                    // with the object.
                    if (hasJsonData) {
                        list = null;
                    } else {
                        list = LogoApiResponse.fromJsonAllPagesNew(object);
                    }
                    LogoApiResponse response = LogoApiResponse.firstPage(object, list);
                    if (list != null && !list.isEmpty()) {
                        list.size();
                    }
                    response.getTextInfo().size();
                    response.getStickerInfo().size();
                    TemplateEditorHelper.probeResponse(response);
                    LanreZo lanreZo = null;
                    // A failure here does not stop delivery. If getLanreZo succeeded, the pages
                    // below still receive the kit.
                    if (templateEditorHelper.busy) {
                        // The kit is fetched only while busy is set. Otherwise lanreZo stays null,
                        // and neither the response nor any stored page gets brand text.
                        try {
                            lanreZo = SessionManager.getInstance(templateEditorHelper.activity).getLanreZo();
                            BrandTextFiller.fillBrandText(response, lanreZo);
                        } catch (Exception e1) {
                            e1.getMessage();
                        }
                    }
                    try {
                        // lastRequestTime and the shared timestamp always change together: both
                        // take the same nanoTime when pages are stored, and both become 0 when
                        // cleared. A single-page list is not stored.
                        if (hasJsonData) {
                            // In this branch the stored pages come from e_2.h applied to the whole
                            // object, not from list.
                            ArrayList pages = com.bumptech.glide.e_2.h(object);
                            if (lanreZo != null) {
                                int size = pages.size();
                                for (int index = 0; index < size; index++) {
                                    BrandTextFiller.fillBrandText((LogoApiResponse) pages.get(index), lanreZo);
                                }
                            }
                            com.bumptech.glide.f_2.a = pages;
                            templateEditorHelper.lastRequestTime = com.bumptech.glide.f_2.b = System.nanoTime();
                            pages.size();
                        } else if (list != null && list.size() > 1) {
                            if (lanreZo != null) {
                                for (LogoApiResponse page : list) {
                                    BrandTextFiller.fillBrandText(page, lanreZo);
                                }
                            }
                            com.bumptech.glide.f_2.a = list;
                            templateEditorHelper.lastRequestTime = com.bumptech.glide.f_2.b = System.nanoTime();
                            list.size();
                        } else {
                            templateEditorHelper.lastRequestTime = 0L;
                            com.bumptech.glide.f_2.a = null;
                            com.bumptech.glide.f_2.b = 0L;
                        }
                    } catch (Exception e1) {
                        // A failure while storing pages clears the stored state but does not stop
                        // the editor launch, because that post sits outside this try.
                        templateEditorHelper.lastRequestTime = 0L;
                        com.bumptech.glide.f_2.a = null;
                        com.bumptech.glide.f_2.b = 0L;
                        e1.getMessage();
                    }
                    // On the main thread the parsed template goes to the editor, unless the helper was cancelled.
                    templateEditorHelper.mainHandler.post(() -> { if (!templateEditorHelper.cancelled) templateEditorHelper.launchEditor(response, hasJsonData); });
                } catch (Exception e) {
                    e.getMessage();
                    templateEditorHelper.mainHandler.post(new ErrorNotifier(templateEditorHelper, e, 1));
                }
                break;
            }
            case 4: {
                TemplateEditorHelper templateEditorHelper = (TemplateEditorHelper) this.target;
                LogoApiResponse baseResponse = (LogoApiResponse) this.value;
                // baseResponse supplies the canvas size and a fallback editor state;
                // logoApiResponse supplies the background, content lists, fonts and preferred
                // editor state.
                LogoApiResponse logoApiResponse = (LogoApiResponse) this.arg;
                Handler mainHandler = templateEditorHelper.mainHandler;
                try {
                    templateEditorHelper.canvasWidth = baseResponse.getCanvasWidth();
                    templateEditorHelper.canvasHeight = baseResponse.getCanvasHeight();
                    // Ratio resolution first turns a blank helper ratio into width:height. Any
                    // result without a colon is then replaced by width:height, or by 16:9 when
                    // either side is not positive. Examples: ratio null with 1080×1920 gives
                    // 1080:1920; ratio "wide" with 0×500 gives 16:9; ratio null with 0×0 gives
                    // 0:0, because that string already has a colon.
                    String str2 = templateEditorHelper.ratio;
                    if (str2 == null || str2.trim().isEmpty()) {
                        str2 = templateEditorHelper.canvasWidth + ":" + templateEditorHelper.canvasHeight;
                    }
                    int width = templateEditorHelper.canvasWidth;
                    int height = templateEditorHelper.canvasHeight;
                    String str3 = str2 != null ? str2.trim() : "";
                    if (str3.isEmpty() || !str3.contains(":")) {
                        str3 = (width <= 0 || height <= 0) ? "16:9" : width + ":" + height;
                    }
                    templateEditorHelper.ratio = str3;
                    baseResponse.getTextInfo().size();
                    if (baseResponse.getEditorStateJson() != null) {
                        baseResponse.getEditorStateJson().getClass();
                    }
                    if (!baseResponse.getTextInfo().isEmpty()) {
                        ((TextInfo) baseResponse.getTextInfo().get(0)).isAiGenerated();
                    }
                    com.talnedor.birthdayinvitation.core.TemplateEditorHelper.TemplateProjectData templateProjectData = new com.talnedor.birthdayinvitation.core.TemplateEditorHelper.TemplateProjectData();
                    templateProjectData.canvasWidth = templateEditorHelper.canvasWidth;
                    templateProjectData.canvasHeight = templateEditorHelper.canvasHeight;
                    templateProjectData.backgroundType = logoApiResponse.getBackgroundType();
                    // The background image is kept only for background type 4; any other type
                    // stores null even if the response carries an image.
                    templateProjectData.backgroundImage = logoApiResponse.getBackgroundType() == 4 ? logoApiResponse.getBackgroundImage() : null;
                    templateProjectData.backgroundColorStr = logoApiResponse.getBackgroundColor();
                    // Each list is copied into a new ArrayList, so the project holds its own
                    // lists, while the elements themselves stay shared with the response.
                    templateProjectData.textInfoList = new ArrayList<>(logoApiResponse.getTextInfo());
                    templateProjectData.stickerInfoList = new ArrayList<>(logoApiResponse.getStickerInfo());
                    templateProjectData.frameInfoList = new ArrayList<>(logoApiResponse.getFrameInfo());
                    templateProjectData.fontFiles = new ArrayList<>(logoApiResponse.getFontFiles());
                    String editorStateJson = logoApiResponse.getEditorStateJson();
                    // A null or empty editor state on logoApiResponse falls back to the one on
                    // baseResponse.
                    if (editorStateJson == null || editorStateJson.isEmpty()) {
                        editorStateJson = baseResponse.getEditorStateJson();
                    }
                    templateProjectData.editorStateJson = editorStateJson;
                    templateProjectData.ratio = templateEditorHelper.ratio;
                    templateProjectData.categoryId = templateEditorHelper.categoryId;
                    templateProjectData.postId = templateEditorHelper.postId;
                    templateProjectData.isPremium = templateEditorHelper.premium;
                    // The whole project is serialized with gson and stored together with its size
                    // and a name built from that size, and insertProject returns the id as a
                    // string.
                    String strJson = templateEditorHelper.gson.toJson(templateProjectData);
                    String strBuildDesignName = TemplateEditorHelper.buildDesignName(templateEditorHelper.canvasWidth, templateEditorHelper.canvasHeight);
                    String strSaveProject = templateEditorHelper.localStore.insertProject(templateEditorHelper.canvasWidth, templateEditorHelper.canvasHeight, strBuildDesignName, strJson, null);
                    int projectId = -1;
                    try {
                        // A null or non-numeric id leaves projectId at -1, which is still posted
                        // to the main thread with code 9.
                        projectId = Integer.parseInt(strSaveProject);
                    } catch (NumberFormatException unused2) {
                    }
                    mainHandler.post(new MainThreadDispatch(projectId, 9, templateEditorHelper));
                } catch (Exception e) {
                    // Save failures report with code 0, while template parsing failures in kind 3
                    // use code 1.
                    mainHandler.post(new ErrorNotifier(templateEditorHelper, e, 0));
                }
                break;
            }
            case 5: {
                FontDownloader fontDownloader = (FontDownloader) this.target;
                String fontName = (String) this.arg;
                FontCallback fontCallback = (FontCallback) this.value;
                File file = new File(fontDownloader.cacheDir, fontName);
                // A missing or empty cached file starts the download path. A non-empty one is
                // loaded directly at the end of this case without touching pending.
                if (!file.exists() || file.length() <= 0L) {
                    // pending maps each font name to the callbacks waiting on one download. The
                    // first request for a name creates the entry and downloads, and later ones
                    // join its list and return.
                    synchronized (fontDownloader.pending) {
                        List list = (List) fontDownloader.pending.get(fontName);
                        if (list != null) {
                            // a download for this font is already running
                            list.add(fontCallback);
                            return;
                        }
                        ArrayList<FontCallback> arrayList = new ArrayList<>();
                        arrayList.add(fontCallback);
                        fontDownloader.pending.put(fontName, arrayList);
                    }
                    String encodedName;
                    try {
                        // URLEncoder turns spaces into +, which are changed to %20 for the URL, so
                        // "Open Sans.ttf" becomes "Open%20Sans.ttf". If encoding throws, the raw
                        // name is used.
                        encodedName = URLEncoder.encode(fontName, "UTF-8").replace("+", "%20");
                    } catch (Exception unused3) {
                        encodedName = fontName;
                    }
                    String url = FontDownloader.BASE_URL + encodedName;
                    File fontFile = new File(fontDownloader.cacheDir, fontName);
                    Exception lastError = null;
                    // Up to three attempts. After a general exception the task waits 500·n² ms
                    // before the next try: 500 ms after the first, 2000 ms after the second, and
                    // no wait after the third. An interrupt during the wait restores the interrupt
                    // flag and stops retrying.
                    int attempt = 1;
                    while (attempt <= 3) {
                        try {
                            fontDownloader.download(url, fontFile, fontName);
                            // A download call that returns without throwing ends this task
                            // immediately.
                            return;
                        } catch (FontDownloadException e3) {
                            lastError = e3;
                            lastError.getMessage();
                        } catch (Exception e4) {
                            lastError = e4;
                            lastError.getMessage();
                            if (attempt < 3) {
                                long step = attempt;
                                try {
                                    Thread.sleep(500L * step * step);
                                } catch (InterruptedException unused4) {
                                    Thread.currentThread().interrupt();
                                    break;
                                }
                            }
                            attempt++;
                            continue;
                        }
                        // a FontDownloadException is not retried
                        break;
                    }
                    if (lastError != null) {
                        lastError.getMessage();
                    }
                    // Even after failures, a non-empty file on disk is loaded. On success the
                    // typeface is cached and handed to dispatchFont, skipping the error path.
                    if (fontFile.exists() && fontFile.length() > 0L) {
                        try {
                            Typeface typefaceCreateFromFile2 = Typeface.createFromFile(fontFile);
                            fontDownloader.typefaces.put(fontName, typefaceCreateFromFile2);
                            fontDownloader.dispatchFont(fontName, typefaceCreateFromFile2);
                            return;
                        } catch (Exception unused5) {
                        }
                    }
                    if (lastError == null) {
                        lastError = new Exception("unknown");
                    }
                    List waiting;
                    synchronized (fontDownloader.pending) {
                        // The waiting list is removed under the same lock used to join it, so
                        // every callback that joined before this point receives the error, and a
                        // later request starts a fresh entry.
                        waiting = (List) fontDownloader.pending.remove(fontName);
                    }
                    if (waiting == null) {
                        return;
                    }
                    for (FontCallback fontCallback2 : (List<FontCallback>) waiting) {
                        if (fontCallback2 == null) {
                            continue;
                        }
                        // Each non-null waiting callback learns of the failure on the main thread
                        // through kind 6; null entries are skipped.
                        fontDownloader.mainHandler.post(new DispatchTask(6, fontCallback2, lastError, fontName));
                    }
                    return;
                }
                try {
                    // Cached-file path: the typeface is stored in typefaces, and only this
                    // request's callback is answered, through kind 7, or through kind 6 if the
                    // file cannot be turned into a typeface.
                    Typeface typefaceCreateFromFile = Typeface.createFromFile(file);
                    fontDownloader.typefaces.put(fontName, typefaceCreateFromFile);
                    fontDownloader.mainHandler.post(new DispatchTask(7, fontCallback, typefaceCreateFromFile, fontName));
                } catch (Exception e2) {
                    fontDownloader.mainHandler.post(new DispatchTask(6, fontCallback, e2, fontName));
                }
                break;
            }
            // Kinds 6 and 7 only invoke the font callback; the font job posts them to mainHandler,
            // so the callbacks run there.
            case 6:
                ((FontCallback) this.target).onFontError((String) this.arg, (Exception) this.value);
                break;
            case 7:
                ((FontCallback) this.target).onFontLoaded((String) this.arg, (Typeface) this.value);
                break;
            case 8: {
                PersonalizationHandler personalizationHandler = (PersonalizationHandler) this.target;
                String armKey = (String) this.arg;
                ExperimentResult experimentResult = (ExperimentResult) this.value;
                PersonalizationHolder personalizationHolder = personalizationHandler.holder;
                AnalyticsSink analyticsSink = (AnalyticsSink) ((ConsumerEvent) personalizationHolder.consumer).get();
                // Logging needs a sink from the consumer and at least one entry in both choices
                // and arms; if any of these is missing, nothing is logged or recorded.
                if (analyticsSink != null && experimentResult.choices.length() >= 1 && experimentResult.arms.length() >= 1) {
                    JSONObject jSONObjectOptJSONObject = experimentResult.choices.optJSONObject(armKey);
                    if (jSONObjectOptJSONObject != null) {
                        String strOptString = jSONObjectOptJSONObject.optString("choiceId");
                        if (!strOptString.isEmpty()) {
                            Map assigned = (Map) personalizationHolder.assigned;
                            // The check and the update share the map's lock, so concurrent tasks
                            // with the same arm and choice log once. A different choiceId for an
                            // arm replaces the old one and is logged again.
                            synchronized (assigned) {
                                // each assignment is logged only once
                                if (strOptString.equals(((Map) personalizationHolder.assigned).get(armKey))) {
                                    return;
                                }
                                ((Map) personalizationHolder.assigned).put(armKey, strOptString);
                            }
                            // optString yields empty strings for missing fields, and arm_index
                            // falls back to -1 when absent.
                            Bundle bundle = new Bundle();
                            bundle.putString("arm_key", armKey);
                            bundle.putString("arm_value", experimentResult.arms.optString(armKey));
                            bundle.putString("personalization_id", jSONObjectOptJSONObject.optString("personalizationId"));
                            bundle.putInt("arm_index", jSONObjectOptJSONObject.optInt("armIndex", -1));
                            bundle.putString("group", jSONObjectOptJSONObject.optString("group"));
                            AnalyticsLogger analyticsLogger = (AnalyticsLogger) analyticsSink;
                            analyticsLogger.logEvent("fp", bundle, "personalization_assignment");
                            // A second event is logged carrying only the choice id.
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("_fpid", strOptString);
                            analyticsLogger.logEvent("fp", bundle2, "_fpc");
                        }
                    }
                }
                break;
            }
            // Kinds 9 and 10 and the default each draw one element onto the given canvas with the
            // exporter's frame, text or sticker renderer.
            case 9:
                ((LogoExporter) this.target).frameRenderer.draw((Canvas) this.value, (EffectRenderer) this.arg);
                break;
            case 10:
                ((LogoExporter) this.target).textRenderer.drawItem((Canvas) this.value, (TextItem) this.arg);
                break;
            default:
                ((LogoExporter) this.target).stickerRenderer.drawSlot((Canvas) this.value, (ImageLayer) this.arg);
                break;
        }
    }

    /**
     * General constructor, with kind last and value before arg.
     */
    public /* synthetic */ DispatchTask(Object target, Object value, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
        this.arg = arg;
    }

    /**
     * Builds an SVG-load job as kind 1, putting the path in arg, the colour map in target and the
     * listener in value.
     */
    public /* synthetic */ DispatchTask(String source, Map replacements, SvgResultListener listener) {
        this.kind = 1;
        this.arg = source;
        this.target = replacements;
        this.value = listener;
    }
}
