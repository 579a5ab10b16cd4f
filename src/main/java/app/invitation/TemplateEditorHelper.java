/*
 * Opens an invitation template for editing. openTemplate copies the template's ids, ratio,
 * thumbnail and premium flag into this helper and logs an analytics event. It then either notifies
 * a caller-supplied callback, preloading an interstitial, or shows a shared non-cancelable loading
 * dialog, and finally queues a Volley request through fetchTemplate. The request's success and
 * error listeners are handed this helper, and so is the callback that launchEditor gives to the
 * downloader, so all of them share its public fields. showError and dismissLoading close the
 * dialog and send messages to the callback when one is set, otherwise to an error dialog. cancel
 * tears down pending main-thread messages, the dialog, tagged requests and the executor, which is
 * final and never recreated.
 */
package app.invitation;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.evlenia.ActionRunnable;
import app.config.ApiConfig;
import app.logo.download.LogoDownloader;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.svg.DialogHelper;
import app.ui.delay.CallbackHolder;

import com.talnedor.birthdayinvitation.ads.AdGate;
import com.talnedor.birthdayinvitation.ads.AdManager;
import com.talnedor.birthdayinvitation.data.local.ProjectRepository;
import com.talnedor.birthdayinvitation.data.model.PosterThumbFull;
import com.talnedor.birthdayinvitation.data.remote.ChainedResponseListener;
import com.talnedor.birthdayinvitation.editor.network.LogoApiResponse;
import com.talnedor.birthdayinvitation.editor.network.model.TextInfo;
import com.zenmetor.networklibrary.MyVolley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import editor.EditorLaunchCallback;
import analytics.Analytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helper class to manage the selection and rendering of a PosterThumbFull template.
 */
public final class TemplateEditorHelper {

    /**
     * Set on every request from fetchTemplate so that cancel can drop all of them at once with
     * cancelAll.
     */
    private static final String REQUEST_TAG        = "TemplateEditorHelper";
    /**
     * Written into the dialog each time openTemplate shows it, so a dialog reused from an earlier
     * open starts from the same text.
     */
    private static final String INITIAL_TITLE      = "Loading template";
    private static final String INITIAL_SUBTITLE   = "Fetching design…";

    // ── Application components ───────────────────────────────────────────────

    public final AppCompatActivity activity;
    /**
     * Bound to the main looper; cancel removes every pending callback and message posted to it.
     */
    public final Handler mainHandler;
    /**
     * Two-thread pool created once per helper; cancel shuts it down, and because the field is
     * final it cannot be replaced afterwards.
     */
    public final ExecutorService executor;
    public final ProjectRepository localStore;
    /**
     * serializeSpecialFloatingPointValues lets Gson write NaN and infinite floats instead of
     * throwing on them.
     */
    public final Gson gson;

    // ── Internal state ────────────────────────────────────────────────────────

    public final Dialog loadingDialog;
    public final TextView titleView;
    public final TextView subtitleView;
    /**
     * -1 means no project is ready; openTemplate and cancel reset it, and showAdThenContinue
     * reports an error instead of continuing while it holds -1.
     */
    public int selectedIndex = -1;
    /** Retry count of the current open; reset when a new one starts. */
    public int attempt;

    public boolean loaded = false;

    // ── Template state ───────────────────────────────────────────────────────
    public int categoryId, postId, canvasWidth, canvasHeight;
    /**
     * Aspect ratio string of the template being opened; cancel sets it back to null.
     */
    public String ratio;
    public boolean premium;

    /**
     * Display thumbnail URL of the template being opened, taken from the template in openTemplate.
     */
    public String thumbUrl;

    // ── Throttle / guard state ────────────────────────────────────────────────

    // When the extra pages of the last response were stored (System.nanoTime), 0 when none are.
    public volatile long lastRequestTime = 0;
    /** Whether the screen that opened the template closes once the editor starts. */
    public boolean finishAfterLaunch;

    public volatile boolean busy = false;

    // ── Callback ──────────────────────────────────────────────────────────────

    public TemplateCallback callback = null;

    // ── Cancellation flag ─────────────────────────────────────────────────────

    /** Set to true when cancel() is invoked. */
    public volatile boolean cancelled = false;

    // ── Construction ──────────────────────────────────────────────────────────

    public TemplateEditorHelper(AppCompatActivity activity) {
        this.activity   = activity;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.executor   = Executors.newFixedThreadPool(2);
        this.localStore = new ProjectRepository(activity);
        this.gson       = new GsonBuilder().serializeSpecialFloatingPointValues().create();

        // Build the loading dialog once; reuse on every openTemplate() call.
        Dialog dialog = new Dialog(activity);
        // Window features must be requested before setContentView, so this call precedes adding
        // the inflated layout.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent and no attach, since the dialog supplies the window the view is
        // placed in.
        View dialogView = activity.getLayoutInflater()
                .inflate(LayoutIds.dialog_premium_loading, null, false);
        titleView    = dialogView.findViewById(ViewIds.premium_loading_title);
        subtitleView = dialogView.findViewById(ViewIds.premium_loading_subtitle);
        dialog.setContentView(dialogView);
        // With back and outside touches both disabled, the dialog closes only through
        // dismissLoading.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window w = dialog.getWindow();
        if (w != null) {
            // A transparent window background leaves only the inflated layout visible over the 0.6
            // dim.
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.setDimAmount(0.6f);   // subtle semi-transparent overlay
        }
        this.loadingDialog = dialog;
    }

    // ── Public API ───────────────────────────────────────────────────────────

    /**
     * Opens the given template: records analytics, shows the loading state
     * and fetches the template data.
     */
    public final void openTemplate(PosterThumbFull template, CallbackHolder holder) {
        // Returns before touching any state when the activity is finishing or destroyed, so no
        // dialog is shown on a dying window and no request is queued.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        template.getPost_id();
        // The holder becomes the callback; a null holder selects the loading-dialog branch below.
        this.callback = holder;

        // ── Set template state fields ──────────────────────────────────────
        this.categoryId = template.catId;
        this.postId = template.getPost_id();
        this.ratio = template.getRatio();
        this.thumbUrl = template.getDisplayThumb();
        template.isLegacyTemplate();
        this.premium = template.isPremium();
        // Reset so that a showAdThenContinue arriving before the new fetch finishes reports the
        // project as not ready.
        this.selectedIndex = -1;

        // ── Analytics ────────────────────────────────────────────────────────
        Bundle bundle = new Bundle();
        // Both ids go into the event bundle so the opened template can be told apart per category.
        bundle.putInt("template_id", template.getPost_id());
        bundle.putInt("category_id", template.catId);
        Analytics.logEvent("template_opened", bundle);

        // ── Step 1: Notify the callback, or show the loading dialog (non-cancelable) ──
        if (callback != null) {
            // With a callback set, the caller draws its own loading state, and the dialog stays
            // hidden.
            callback.onStarted();

            // Any failure while preloading the interstitial is caught, so the template fetch below
            // still runs.
            try {
                AdManager.getInstance().loadInterstitialAd(activity);
            } catch (Exception e) {
                e.getMessage();
            }
        } else {
            // Update dialog text for a newly opened template
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                if (titleView != null) titleView.setText(INITIAL_TITLE);
                if (subtitleView != null) subtitleView.setText(INITIAL_SUBTITLE);

                // Shown only when hidden: a second openTemplate while the dialog is still up keeps
                // it on screen and only resets its two text lines.
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    try {
                        loadingDialog.show();
                    } catch (Exception e) {
                    }
                }
            }
        }

        //  ── Step 2: Fetch template JSON from server ───────────────────────────
        long fetchSessionToken = System.currentTimeMillis();

        // The session token is the current time in milliseconds written as a decimal string, and
        // the retry count starts at 0 for a fresh open.
        fetchTemplate(
                template.catId,
                template.getPost_id(),
                String.valueOf(fetchSessionToken),
                0
        );
    }

    /** Shows the template-select interstitial, or reports an error if the project is not ready. */
    public final void showAdThenContinue() {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        // Without a callback, an unready project ends here silently, because no dialog is shown on
        // this path.
        if (selectedIndex == -1) {
            if (callback != null) {
                callback.onError("Project not ready. Please retry.");
            }
            return;
        }
        if (activity.isFinishing() || activity.isDestroyed()) return;
        // The interstitial runs at the template-select transition, and the ActionRunnable built
        // with this helper is handed to the ad gate.
        AdGate.showInterstitialAtTransition(activity, "template_select", new ActionRunnable(20, this));
    }



    /**
     * Sends post, category and session to the getJsonDataV2 endpoint under the configured base
     * URL. ChainedResponseListener receives success, and NetworkErrorListener receives the url,
     * the retry count, the category and the post.
     */
    public final void fetchTemplate(final int category, final int post, final String session, final int retrial) {
        // A request queued for a closing activity would deliver into dead views, so nothing is
        // sent in that case.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        final String url = ApiConfig.baseUrl() + "getJsonDataV2";

        com.android.volley.Request request = new TemplateRequest(
                this,

                url,

                new ChainedResponseListener(this, 2, url),
                new NetworkErrorListener(this, url, retrial, category, post),

                post,
                category,
                session,

                url // URL
        );
        // Caching is off, so each open asks the server for the template JSON again instead of
        // reusing a stored response.
        request.setShouldCache(false);
        request.setTag(REQUEST_TAG);

        int timeoutMs = 20000;
        // 20-second timeout with zero Volley retries, so Volley itself never resends; the retry
        // count lives in the error listener built above.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(timeoutMs, 0, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyVolley.getInstance(activity).getRequestQueue().add(request);
    }

    /**
     * Reads each top-level field of the response and up to the first five text entries, discarding
     * the values. With 8 text entries 5 are read, and with 3 all 3 are read. Any exception, such
     * as a null list, is caught, so the caller never sees it.
     */
    public static void probeResponse(LogoApiResponse r) {
        try {
            r.getCanvasWidth();
            r.getCanvasHeight();
            r.getBackgroundType();
            r.getBackgroundImage();
            r.getTextInfo().size();
            r.getStickerInfo().size();
            r.getFrameInfo().size();
            if (r.getEditorStateJson() != null) {
                r.getEditorStateJson().getClass();
            }
            int textToWrite = Math.min(5, r.getTextInfo().size());

            for (int i = 0; i < textToWrite; i++) {
                TextInfo info = (TextInfo) r.getTextInfo().get(i);
                info.getId();
                info.getTxtAlign();
                info.getXPosPercent();
                info.getYPosPercent();
                info.getWidthPercent();
                info.getHeightPercent();
                info.getTextSizeRaw();
                info.isAutoWrapEnabled();
                info.getAutoWrapWidth();
                info.getMaxAutoWrapWidth();
                info.isAiGenerated();
                info.getText();
            }

        } catch (Exception e) {
        }
    }

    /**
     * The order runs from stopping events to dropping state: the flag first, then queued
     * main-thread work, the dialog, tagged network requests and the executor. With callback now
     * null, a later showError falls back to the error dialog whenever the activity is still alive.
     */
    public final void cancel() {
        cancelled = true;
        if (mainHandler != null) mainHandler.removeCallbacksAndMessages(null);
        dismissLoading();
        MyVolley.getInstance(activity).getRequestQueue().cancelAll(REQUEST_TAG);
        if (executor != null && !executor.isShutdown()) executor.shutdownNow();
        callback = null;
        selectedIndex = -1;
        ratio = null;
    }

    /**
     * Does nothing when the dialog is already hidden, so callers can invoke it on every exit path.
     */
    public final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                // Dismissing during teardown can throw if the window is already gone, so any
                // failure is ignored.
                loadingDialog.dismiss();
            } catch (Exception e) { /* Window already gone */ }
        }
    }

    /**
     * Dismissing first keeps the loading overlay from staying on screen over the error. With no
     * callback and a finishing activity, the message is dropped.
     */
    public final void showError(String message) {
        dismissLoading();
        if (callback != null) {
            callback.onError(message);
        } else if (!activity.isFinishing() && !activity.isDestroyed()) {
            DialogHelper.showErrorDialog(activity, message);
        }
    }

    /**
     * Builds a LogoDownloader for the parsed response, with an EditorLaunchCallback that receives
     * this helper and the same response.
     */
    public final void launchEditor(LogoApiResponse r, boolean fallbackMode) {

        LogoDownloader dl = new LogoDownloader(activity, r, fallbackMode, new EditorLaunchCallback(this, r, false));

        List extraResponses = com.bumptech.glide.f_2.a;
        // The shared response list is attached only when it holds two or more entries; a null,
        // empty or single-entry list leaves the downloader without extras.
        if (extraResponses != null && extraResponses.size() > 1) {
            dl.extraResponses = extraResponses;
        }
        dl.start();
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    /**
     * Generates a readable default name for the invitation based on dimensions and the current date.
     */
    public static String buildDesignName(int w, int h) {
        // Exact pixel sizes are matched first, then the aspect ratio within 0.05 of 16:9, 9:16 or
        // 1:1. For 1920x1080 no exact size matches, but the ratio of 1.778 lies within 0.05 of
        // 16/9, giving Landscape. A height of 0 makes the float ratio infinite or NaN, which fails
        // every comparison and yields Design.
        float ratio = (float) w / h;
        String type;
        if (w == 1280 && h == 720) type = "YT Thumbnail";
        else if (w == 2560 && h == 1440) type = "YT Banner";
        else if (w == 1080 && h == 1080) type = "IG Post";
        else if (w == 1080 && h == 1920) type = "IG Story";
        else if (w == 1080 && h == 1350) type = "IG Portrait";
        else if (w == 1200 && h == 628) type = "FB Post";
        else if (w == 820 && h == 312) type = "FB Cover";
        else if (w == 1500 && h == 500) type = "X Banner";
        else if (w == 1024 && h == 512) type = "Twitter Post";
        else if (w == 1000 && h == 1500) type = "Pinterest";
        else if (Math.abs(ratio - 16f / 9f) < 0.05f) type = "Landscape";
        else if (Math.abs(ratio - 9f / 16f) < 0.05f) type = "Portrait";
        else if (Math.abs(ratio - 1f) < 0.05f) type = "Square";
        else type = "Design";
        // Month abbreviation and day formatted in the English locale, so the name does not change
        // with the device language.
        String date = new SimpleDateFormat("MMM dd", Locale.ENGLISH).format(new Date());
        return type + " " + date;
    }
}
