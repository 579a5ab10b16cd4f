/*
 * Bundles a numbered action with two untyped objects so one Runnable class can carry many small
 * jobs across threads and handlers. Each constructor fixes kind, target and payload; run()
 * switches on kind, casts target and payload to the types that branch expects, and then does the
 * work: forwarding results to callbacks, guarding UI work against dead activities and fragments,
 * downloading bitmaps and SVGs, opening projects, and recording crash data. Some branches hand
 * their outcome to another task instead of finishing it, such as kind 20 posting a kind 18 task to
 * the main looper and kind 4 falling back to a Dispatcher. Callers must pair each kind with the
 * matching target and payload types, because a mismatch only fails as a ClassCastException once
 * run() executes.
 */
package app.editor.actions;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.talnedor.birthdayinvitation.background.BackgroundFragment;
import com.talnedor.birthdayinvitation.background.SearchBackgroundFragment;
import com.talnedor.birthdayinvitation.data.local.BackgroundTask;
import com.talnedor.birthdayinvitation.data.local.DownloadListener2;
import com.talnedor.birthdayinvitation.data.local.LegacyMigrator;
import com.talnedor.birthdayinvitation.data.local.ProjectEntity;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.model.PosterDataList;
import com.talnedor.birthdayinvitation.data.model.PosterWithList;
import com.talnedor.birthdayinvitation.editor.fragments.ElementStyleParams;
import com.talnedor.birthdayinvitation.editor.fragments.StrokeMenuFragment;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;
import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.quanozo.QuanoZoActivity;
import com.talnedor.birthdayinvitation.ui.preview.LogoPreviewActivity;
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;
import com.talnedor.birthdayinvitation.utils.WalkthroughOverlay;
import com.talnedor.birthdayinvitation.view.ImageShowPick;
import com.caverock.androidsvg.SVG;

import app.analytics.Analytics;
import app.anim.AnimationOwner;
import app.background.listeners.WrappedCallback;
import app.binding.ShapeBinding;
import app.callbacks.CallbackDispatcher;
import app.evlenia.ActionRunnable;
import app.evlenia.CachedCategoryData;
import app.evlenia.EvleNiaRepository;
import app.evlenia.CategoryCallback;
import app.colorpicker.ImageCropOverlay;
import app.config.ApiConfig;
import com.bumptech.glide.load.engine.Resource;
import app.dispatch2.Dispatcher;
import app.quanozo.FontVariant;
import app.loader.ItemLoader;
import app.projects.actions.ProjectListCallback;
import app.projects.actions.ProjectLoadTask;
import app.projects.actions.ProjectViewHolder;
import app.res.StringIds;
import app.shape.ShapeListener;
import app.svg.BitmapCallback;
import app.svg.DialogHelper;
import app.svg.DialogUtils;
import app.svg.ScaledSvg;
import app.svg.SvgLoadListener;
import app.svg.SvgResultListener;
import app.svg.SvgUtils;
import app.svg.ToastUtils;
import app.tasks.CrashReporter;
import app.tasks.CrashSession;
import app.tasks.CrashTask;
import app.ui.delay.CallbackHolder;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run(); values 0 to 28 have their own case, and any other value goes to
     * the default case.
     */
    public final int kind;
    /**
     * Receiver of the action; its runtime type must match what the chosen branch casts it to.
     */
    public final Object target;
    public final Object payload;

    /**
     * Stores the listener as target and the file as payload under the caller's kind.
     */
    public DispatchTask(DownloadListener2 listener, File file, int extra, int kind) {
        this.kind = kind;
        this.target = listener;
        this.payload = file;
    }

    /**
     * Kind is fixed at 16, so running this task calls showDownloadError on the dispatcher with the
     * given variant.
     */
    public DispatchTask(CallbackDispatcher dispatcher, String label, FontVariant variant) {
        this.kind = 16;
        this.target = dispatcher;
        this.payload = variant;
    }

    public DispatchTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        // Every case returns right after its work, so exactly one branch runs per call.
        switch (kind) {
            case 0: {
                SvgShapeEditorActivity activity = (SvgShapeEditorActivity) target;
                Runnable uiTask = (Runnable) payload;
                // Skips the UI work once the activity is finishing or destroyed, so view updates
                // never reach a torn-down screen.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    uiTask.run();
                }
                return;
            }
            case 1: {
                CategoryCallback callback = (CategoryCallback) target;
                CachedCategoryData cached = (CachedCategoryData) payload;
                // Replays a cached result by passing its three lists straight to the callback.
                callback.onCategoriesLoaded(cached.posters, cached.categories, cached.subCategories);
                return;
            }
            case 2: {
                CategoryCallback callback = (CategoryCallback) target;
                Exception error = (Exception) payload;
                // Prefixes the exception message; a message "timeout" arrives as "Network error:
                // timeout", and a null message arrives as "Network error: null" by string
                // concatenation.
                callback.onError("Network error: " + error.getMessage());
                return;
            }
            case 3: {
                WrappedCallback wrapped = (WrappedCallback) target;
                CachedCategoryData cached = (CachedCategoryData) payload;
                wrapped.onCategoriesLoaded(cached.posters, cached.categories, cached.subCategories);
                return;
            }
            case 4: {
                EvleNiaRepository repository = (EvleNiaRepository) target;
                WrappedCallback wrapped = (WrappedCallback) payload;
                // The ratio is used three ways: as a form field, as the package name on every
                // category and child, and as the cache key.
                String ratio = "16:9";
                try {
                    String apiUrl = ApiConfig.getTemplateDataUrl();
                    // Derives the category endpoint from the template endpoint, for example
                    // ".../v1/poster/templateData" becomes ".../v1/poster/categoryList"; a null
                    // URL, or one without "templateData", falls back to the base URL plus
                    // "v1/poster/categoryList".
                    if (apiUrl == null || !apiUrl.contains("templateData")) {
                        apiUrl = ApiConfig.getBaseUrl() + "v1/poster/categoryList";
                    } else {
                        apiUrl = apiUrl.replace("templateData", "categoryList");
                    }
                    SessionManager sessionManager = SessionManager.getInstance(repository.appContext);
                    HashMap<String, String> formData = new HashMap<>();
                    formData.put("key", "YOUR_API_KEY");
                    formData.put("device", "1");
                    formData.put("cat_id", "0");
                    formData.put("ratio", ratio);
                    formData.put("flag", "0");
                    formData.put("locale", sessionManager.getResolvedTemplateLocale());
                    formData.put("country", sessionManager.getTemplateCountry());

                    // Runs a blocking network call, so this branch must run off the main thread.
                    String json = EvleNiaRepository.postForm(apiUrl, formData);
                    PosterWithList posterData = repository.gson.fromJson(json, PosterWithList.class);

                    if (posterData != null && posterData.getData() != null) {
                        posterData.getData().size();
                    }

                    // Only a non-empty data list counts as success; a null response, null data or
                    // an empty list drops through to the fallback load below.
                    if (posterData != null && posterData.getData() != null && !posterData.getData().isEmpty()) {
                        ArrayList<PosterDataList> categories = new ArrayList<>();
                        // Tags each top-level category and each of its direct children with the
                        // ratio before it is cached.
                        for (PosterDataList category : posterData.getData()) {
                            category.setPackageName(ratio);
                            EvleNiaRepository.assignCategoryAndRatio(category, ratio);
                            if (category.getChildren() != null) {
                                for (PosterDataList child : category.getChildren()) {
                                    child.setPackageName(ratio);
                                    EvleNiaRepository.assignCategoryAndRatio(child, ratio);
                                }
                            }
                            categories.add(category);
                        }

                        // Null style or language lists become empty lists, so the cached entry and
                        // the callback never receive null for them.
                        ArrayList styles = posterData.getStyles() != null ? new ArrayList<>(posterData.getStyles()) : new ArrayList<>();
                        ArrayList languages = posterData.getLanguages() != null ? new ArrayList<>(posterData.getLanguages()) : new ArrayList<>();
                        // Caches the result before posting it, so a later request for the same
                        // ratio can be served from the cache.
                        EvleNiaRepository.cache.put(repository.cacheKey(ratio), new CachedCategoryData(categories, styles, languages));
                        // Delivers the lists on the main handler as a kind 9 BackgroundTask and
                        // returns, skipping the fallback.
                        repository.mainHandler.post(new BackgroundTask(wrapped, categories, styles, languages, 9));
                        return;
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                // Reached on any exception or on empty data; loads categories another way and
                // routes the outcome through a kind 20 Dispatcher that wraps the same callback.
                repository.loadCategories(ratio, new Dispatcher(repository, 20, wrapped));
                return;
            }
            case 5: {
                ItemLoader loader = (ItemLoader) target;
                Resource result = (Resource) payload;
                // Passes the resource on with false as the second argument of onResult.
                loader.onResult(result, false);
                return;
            }
            case 6: {
                LogoPreviewActivity activity = (LogoPreviewActivity) target;
                File file = (File) payload;
                // Reads the file length on the current thread and sends only the number to the UI
                // thread, as a kind 1 task.
                activity.runOnUiThread(new com.google.android.material.datepicker.FileSizeLabelTask(activity, file.length(), 1));
                return;
            }
            case 7: {
                ProjectsFragment fragment = (ProjectsFragment) target;
                Exception e = (Exception) payload;
                // Formats the exception message into the save-failed string and shows it as a long
                // toast.
                ToastUtils.showToast(fragment.requireContext(), fragment.getString(StringIds.projects_save_failed, e.getMessage()), Toast.LENGTH_LONG);
                return;
            }
            case 8: {
                ProjectListCallback callback = (ProjectListCallback) target;
                Fragment fragment = callback.fragment;
                Context context = (Context) payload;
                try {
                    // A failed migration is swallowed so the project list still loads afterwards.
                    LegacyMigrator.runMigration(context);
                } catch (Exception ignored) {
                }
                // requireActivity() throws once the fragment is detached, so the UI follow-up (an
                // ActionRunnable of kind 5) is posted only while the fragment is added.
                if (fragment.isAdded()) {
                    fragment.requireActivity().runOnUiThread(new ActionRunnable(5, callback));
                }
                return;
            }
            case 9: {
                AnimationOwner owner = (AnimationOwner) target;
                ProjectEntity project = (ProjectEntity) payload;
                ProjectsFragment fragment = (ProjectsFragment) owner.fragment;
                // Schedules the list reload before launching the editor, so the list is refreshed
                // when the user comes back.
                fragment.scheduleReload();
                fragment.launchEditor(project, true, false);
                return;
            }
            case 10: {
                CallbackHolder holder = (CallbackHolder) target;
                String error = (String) payload;
                // Kinds 10 and 13 show the same error dialog and kinds 11 and 12 the same export
                // dialog; they differ only in which holder type carries the fragment.
                DialogHelper.showErrorDialog(((ProjectsFragment) holder.target).getActivity(), "Error: " + error);
                return;
            }
            case 11: {
                CallbackHolder holder = (CallbackHolder) target;
                File file = (File) payload;
                ProjectsFragment.showExportCompleteDialog((ProjectsFragment) holder.target, file);
                return;
            }
            case 12: {
                app.billing.CallbackDispatcher dispatcher = (app.billing.CallbackDispatcher) target;
                File file = (File) payload;
                ProjectsFragment.showExportCompleteDialog((ProjectsFragment) dispatcher.target, file);
                return;
            }
            case 13: {
                app.billing.CallbackDispatcher dispatcher = (app.billing.CallbackDispatcher) target;
                String error = (String) payload;
                DialogHelper.showErrorDialog(((ProjectsFragment) dispatcher.target).getActivity(), "Error: " + error);
                return;
            }
            case 14: {
                ProjectViewHolder holder = (ProjectViewHolder) target;
                ProjectEntity project = (ProjectEntity) payload;
                ProjectsFragment fragment = (ProjectsFragment) holder.adapter.data;
                // The launchPending flag drops repeated taps, so a second click cannot open the
                // same or another project while a launch is under way.
                if (!fragment.launchPending) {
                    fragment.launchPending = true;
                    // A project that already holds its JSON opens directly; otherwise its data is
                    // loaded on a separate thread named "project-open-hydrate" first.
                    if (project.jsonData != null) {
                        fragment.openProjectWithFontCheck(project);
                    } else {
                        new Thread(new ProjectLoadTask(fragment, project, 0), "project-open-hydrate").start();
                    }
                }
                return;
            }
            case 15: {
                Callable<?> callback = (Callable<?>) target;
                CallbackDispatcher future = (CallbackDispatcher) payload;
                try {
                    // The callable runs on whatever thread runs this task; its value goes to
                    // forwardResult, and any Exception it throws goes to forwardError instead.
                    future.forwardResult(callback.call());
                } catch (Exception ex) {
                    future.forwardError(ex);
                }
                return;
            }
            case 16: {
                CallbackDispatcher dispatcher = (CallbackDispatcher) target;
                FontVariant variant = (FontVariant) payload;
                dispatcher.showDownloadError(variant);
                return;
            }
            case 17: {
                QuanoZoActivity activity = (QuanoZoActivity) target;
                ArrayList source = (ArrayList) payload;
                ArrayList fonts = activity.fonts;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // Refills the existing list in place, so anything holding activity.fonts sees
                    // the new contents; it is skipped entirely once the activity is finishing or
                    // destroyed.
                    fonts.clear();
                    fonts.addAll(source);
                    // Clears the loading state before refreshFragments() so the refreshed
                    // fragments see the loaded fonts.
                    activity.loading = false;
                    activity.refreshFragments();
                }
                return;
            }
            case 18: {
                SvgLoadListener listener = (SvgLoadListener) target;
                SVG svg = (SVG) payload;
                // Receives the result of kind 20, where the SVG may be null if the download or
                // parsing failed.
                listener.onSvgLoaded(svg);
                return;
            }
            case 19: {
                String url = (String) target;
                BitmapCallback callback = (BitmapCallback) payload;
                Bitmap bitmap = null;
                // An interrupted thread skips the download and never invokes the callback at all.
                if (!Thread.currentThread().isInterrupted()) {
                    HttpURLConnection connection = null;
                    try {
                        connection = (HttpURLConnection) new URL(url).openConnection();
                        // Connect and read each time out after 10 seconds; a non-200 response
                        // leaves the bitmap null.
                        connection.setConnectTimeout(10_000);
                        connection.setReadTimeout(10_000);
                        connection.connect();
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            try (InputStream stream = connection.getInputStream()) {
                                bitmap = BitmapFactory.decodeStream(stream);
                            }
                        }
                    } catch (Exception ignored) {
                        // the callback gets whatever bitmap was decoded, possibly null
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                    // Runs after the finally block, so the callback is notified on success and on
                    // failure alike, with null in the failure case.
                    SvgUtils.postBitmap(callback, bitmap);
                }
                return;
            }
            case 20: {
                String url = (String) target;
                SvgLoadListener listener = (SvgLoadListener) payload;
                SVG svg = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // SVG downloads allow 15 seconds each for connect and read and advertise SVG
                    // in the Accept header.
                    connection.setConnectTimeout(15_000);
                    connection.setReadTimeout(15_000);
                    connection.setRequestProperty("Accept", "image/svg+xml,*/*");
                    connection.connect();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try (InputStream stream = connection.getInputStream()) {
                            svg = SVG.getFromInputStream(stream);
                        }
                    }
                } catch (Exception ignored) {
                    // the listener gets whatever SVG was parsed, possibly null
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Hands the outcome to the main looper as a kind 18 task, so onSvgLoaded runs on
                // the UI thread even when svg is null.
                new Handler(Looper.getMainLooper()).post(new DispatchTask(listener, 18, svg));
                return;
            }
            case 21: {
                ElementStyleParams params = (ElementStyleParams) target;
                ScaledSvg scaled = (ScaledSvg) payload;
                // Kind 0 routes the scaled stroke result to the stroke menu; any other kind routes
                // it to the logo editor view.
                if (params.kind == 0) {
                    StrokeMenuFragment.applySvgStrokeResult((StrokeMenuFragment) params.value, params.element, params.position, params.size, scaled);
                } else {
                    LogoEditorView.applySvgStrokeResult((LogoEditorView) params.value, params.element, params.position, params.size, scaled);
                }
                return;
            }
            case 22: {
                SvgResultListener listener = (SvgResultListener) target;
                SVG svg = (SVG) payload;
                listener.onSvgResult(svg);
                return;
            }
            case 23: {
                WalkthroughOverlay overlay = (WalkthroughOverlay) target;
                View targetView = (View) payload;
                // Does nothing once the walkthrough has been dismissed.
                if (!overlay.active) {
                    return;
                }

                View clickable = WalkthroughOverlay.findClickableView(targetView);
                // Falls back to the target view itself when no clickable view is found for it.
                final View view = clickable != null ? clickable : targetView;
                if (view.hasOnClickListeners() || view.isClickable()) {
                    try {
                        // Any Throwable from the click handler is swallowed so that a failing
                        // click cannot break the walkthrough.
                        view.performClick();
                    } catch (Throwable ignored) {
                    }
                }
                return;
            }
            case 24: {
                List<ShapeListener> listeners = (List<ShapeListener>) target;
                ShapeBinding binding = (ShapeBinding) payload;
                for (ShapeListener listener : listeners) {
                    // Stores the new value on each listener before notifying it, so a listener
                    // that reads its own value during onValueChanged sees the update.
                    Object newValue = listener.value = binding.value;
                    listener.onValueChanged(listener.key, newValue);
                }
                return;
            }
            case 25: {
                ImageShowPick picker = (ImageShowPick) target;
                ImageCropOverlay source = (ImageCropOverlay) payload;
                // Without bounds no overlay can be built, so the picker is left unchanged.
                if (picker.bounds != null) {
                    ImageCropOverlay crop = new ImageCropOverlay(source.view, picker.bounds);
                    crop.mode = source.mode;
                    crop.color = source.color;
                    // Takes source.gradient.copy() when the source has a gradient and null
                    // otherwise.
                    crop.gradient = source.gradient != null ? source.gradient.copy() : null;
                    // The rebuilt overlay starts neither selected nor enabled, whatever the
                    // source's state.
                    crop.selected = false;
                    crop.enabled = false;
                    crop.updateLayout();
                    picker.overlay = crop;
                    // Centres the touch point in the bounds before sampleColor(), so the first
                    // sample is taken from the middle; invalidate() then redraws the new overlay.
                    picker.touchPoint.set(picker.bounds.centerX(), picker.bounds.centerY());
                    picker.sampleColor();
                    picker.invalidate();
                }
                return;
            }
            case 26: {
                BackgroundFragment fragment = (BackgroundFragment) target;
                ProgressDialog dialog = (ProgressDialog) payload;
                // Showing a dialog over a finishing or destroyed activity fails with a window
                // error, so the dialog only appears while the fragment is active and its host is
                // alive.
                if (fragment.isActive() && !fragment.hostActivity.isFinishing() && !fragment.hostActivity.isDestroyed()) {
                    dialog.show();
                }
                return;
            }
            case 27: {
                SearchBackgroundFragment fragment = (SearchBackgroundFragment) target;
                ProgressDialog dialog = (ProgressDialog) payload;
                // Same guard as kind 26, with an extra usability check on the host context and an
                // isAdded() check on the fragment.
                if (DialogUtils.isContextUsable(fragment.hostActivity) && fragment.isAdded() && !fragment.hostActivity.isFinishing() && !fragment.hostActivity.isDestroyed()) {
                    dialog.show();
                }
                return;
            }
            case 28: {
                CrashTask task = (CrashTask) target;
                Exception error = (Exception) payload;
                CrashReporter reporter = task.reporter;
                Thread crashThread = Thread.currentThread();
                long now = System.currentTimeMillis();
                CrashSession crashSession = reporter.session;
                // Writes nothing while a crash session is already handling a crash, so a non-fatal
                // error is not recorded in the middle of a crash.
                if (crashSession == null || !crashSession.handling.get()) {
                    // Converts milliseconds to whole seconds by integer division, for example
                    // 12345 ms becomes 12.
                    long crashTimeSeconds = now / 1000L;
                    String breadcrumbs = reporter.currentSessionId();
                    // Without a current session id there is nowhere to attach the event, so it is
                    // dropped; the event is written with type "error" and false as its last flag.
                    if (breadcrumbs != null) {
                        reporter.eventWriter.writeEvent(error, crashThread, breadcrumbs, "error", crashTimeSeconds, false);
                    }
                }
                return;
            }
            default: {
                CrashTask task = (CrashTask) target;
                String action = (String) payload;
                CrashReporter reporter = task.reporter;
                try {
                    ((Analytics) reporter.metadata.store).put("failed_op", action);
                } catch (IllegalArgumentException exception) {
                    // A rejected key or value is rethrown only when the app is debuggable and
                    // otherwise ignored.
                    if (reporter.context != null && (reporter.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                        throw exception;
                    }
                }
            }
        }
    }
}
