/*
 * Runs one of several unrelated jobs, chosen by the int kind, on whatever thread executes it; each
 * branch casts the same four untyped slots (target, payload, extra, extraTwo) to the types that
 * job expects. The jobs include writing projects into an encrypted zip export, posting a credit
 * purchase, moving downloaded files into place, decoding images, sharing an invite card, saving
 * session data and updating editor or sheet UI. Some branches chain into others: kind 5 downloads
 * a card and then posts a kind 6 instance to the UI thread to share it. Which slot holds which
 * value depends on the constructor used, so callers and branches must agree on the order. Any
 * throwable escaping a branch is rethrown unchanged from run.
 */
package com.talnedor.birthdayinvitation.data.local;

import androidx.appcompat.app.AlertDialog;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.Purchase;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.editor.export.PrintSheetBottomSheetFragment;
import com.talnedor.birthdayinvitation.editor.fragments.ColorMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.ConfirmDialogListener;
import com.talnedor.birthdayinvitation.editor.fragments.FontMenuFragment;
import com.talnedor.birthdayinvitation.editor.shape.SvgCanvasView;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;
import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.ui.events.EventDetailActivity;
import com.talnedor.birthdayinvitation.ui.events.InvitePackagesBottomSheet;
import com.talnedor.birthdayinvitation.ui.preview.LogoPreviewActivity;
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;
import com.talnedor.birthdayinvitation.view.BackgroundImageHolder;
import com.google.android.gms.internal.ads.lq;
import com.google.android.gms.internal.measurement.m4_2;

import app.billing.CallbackDispatcher;
import app.background.listeners.WrappedCallback;
import app.colorpicker.BackgroundImage;
import db.AlertDialogBuilder;
import app.actions.ActionDialogListener;
import app.actions.MultiActionListener;
import app.logo.download.DownloadItem;
import app.logo.download.LogoDownloader;
import com.talnedor.birthdayinvitation.editor.fragments.FontItem;
import app.evlenia.ActionRunnable;
import app.evlenia.CategoryCallback;
import metadata.SessionMetadata;
import app.export.FileActionTask;
import app.editor.element.EffectRenderer;
import app.res.StyleIds;
import store.SessionStore;
import app.svg.ImageCallback;
import app.svg.ImageLoader;
import app.svg.SvgEditor;
import app.svg.SvgRenderer;
import app.svg.ToastUtils;
import app.anim.AnimationOwner;
import app.ui.UiUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is final and set once by a constructor, so an instance can be handed to another thread
 * or posted more than once and always carries the same job.
 */
public final class BackgroundTask implements Runnable {
    /**
     * Values 0 to 14 select an explicit branch in run; every other value falls through to the
     * default print-sheet branch.
     */
    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object extra;
    public final Object extraTwo;

    /**
     * Stores list in extra, list1 in payload and list2 in extraTwo; branches 8 and 9 read them
     * back as extra, payload, extraTwo, so the callback receives list, list1, list2 in the order
     * passed here.
     */
    public BackgroundTask(CategoryCallback categoryLoader, ArrayList list, ArrayList list1, ArrayList list2, int kind) {
        this.kind = kind;
        this.target = categoryLoader;
        this.extra = list;
        this.payload = list1;
        this.extraTwo = list2;
    }

    @Override
    public final void run() {
        // The whole dispatch sits inside one try so that checked exceptions from any branch can
        // leave run, which cannot declare them.
        try {
            int kind = this.kind;
            Object extra = this.extra;
            Object payload = this.payload;
            Object target = this.target;
            Object extraTwo = this.extraTwo;
            switch (kind) {
                // Export: writes a manifest entry and then each project into one zip, reporting
                // progress to the listener and deleting the output file if anything fails.
                case 0: {
                    DownloadListener2 listener = (DownloadListener2) target;
                    File outputFile = (File) payload;
                    ArrayList projects = (ArrayList) extra;
                    Context context = (Context) extraTwo;
                    Exception exception;
                    try {
                        listener.onFinished(2, "Preparing export\u2026");
                        // Creates missing parent directories so the FileOutputStream below can
                        // create the file; the boolean result is not checked, so an existing
                        // directory is fine.
                        outputFile.getParentFile().mkdirs();
                        // One map is passed to every exportProject call, so whatever one project
                        // records in it is visible while the later projects are written.
                        HashMap writtenEntries = new HashMap();
                        // The chain is file stream, then the encrypted wrapper, then a buffer,
                        // then the zip; closing the zip stream closes the buffer and the stream it
                        // wraps.
                        ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(DocumentImporter.openEncryptedOutput(
                                new FileOutputStream(outputFile))));
                        try {
                            projectLoop: {
                                // Deflate level 6 on the 0 to 9 scale, set before any entry is
                                // written so it applies to every entry.
                                zipOutputStream.setLevel(6);
                                JSONObject jSONObject = new JSONObject();
                                // The manifest is always the first entry, written before any
                                // project; toString(2) pretty-prints it with two-space
                                // indentation.
                                jSONObject.put("format_version", 2);
                                jSONObject.put("project_count", projects.size());
                                jSONObject.put("exported_at", System.currentTimeMillis());
                                jSONObject.put("app_package", context.getPackageName());
                                byte[] byArray = jSONObject.toString(2).getBytes(StandardCharsets.UTF_8);
                                zipOutputStream.putNextEntry(new ZipEntry("manifest.json"));
                                zipOutputStream.write(byArray);
                                zipOutputStream.closeEntry();
                                int index = 0;
                                while (true) {
                                    // With an empty project list the loop exits at once, so the
                                    // archive holds only a manifest with project_count 0 and
                                    // onFileReady reports 0.
                                    if (index >= projects.size()) break projectLoop;
                                    ProjectEntity projectEntity = (ProjectEntity) projects.get(index);
                                    // Each project reports progress within its own share of the 5..95 range.
                                    int startProgress = index * 90 / projects.size() + 5;
                                    // A null or empty project name is shown as Untitled in the
                                    // progress message.
                                    listener.onFinished(startProgress, "Exporting \"" + (projectEntity.projectName != null && !projectEntity.projectName.isEmpty() ? projectEntity.projectName : "Untitled") + "\"\u2026");
                                    // The ++index makes each project's end value equal the next
                                    // project's start; for 3 projects the ranges are 5 to 35, 35
                                    // to 65 and 65 to 95, and with 7 projects integer division
                                    // gives 5 to 17, 17 to 30 and so on.
                                    DocumentImporter.exportProject(context, projectEntity, zipOutputStream, writtenEntries, startProgress, ++index * 90 / projects.size() + 5, listener);
                                }
                            }
                            listener.onFinished(98, "Finalising\u2026");
                        }
                        catch (Throwable throwable) {
                            try {
                                zipOutputStream.close();
                            }
                            catch (Throwable closeError) {
                                throwable.addSuppressed(closeError);
                            }
                            throw throwable;
                        }
                        // Closing before reporting 100 and onFileReady ensures the archive is
                        // fully written when the listener gets the file.
                        zipOutputStream.close();
                        listener.onFinished(100, "Done");
                        listener.onFileReady(outputFile, projects.size());
                        return;
                    }
                    catch (Exception exportError) {
                        exception = exportError;
                    }
                    // After a caught Exception the partial archive is removed so no half-written
                    // export is left behind, then the message goes to onError.
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }
                    listener.onError("Export failed: " + exception.getMessage());
                    return;
                }
                case 1: {
                    ColorMenuFragment.exitPartEditAndRebuildRecolor((ColorMenuFragment) target, (LogoEditorView) payload, (LinearLayout) extra, (EffectRenderer) extraTwo);
                    return;
                }
                case 2: {
                    ((FontMenuFragment) target).onFontsLoaded((app.fonts.ui.AppContext) payload, (app.fonts.ui.AppContext) extraTwo, (ArrayList) extra);
                    return;
                }
                // Purchase report: builds a JSON request with the SKU, purchase token and optional
                // order id, then posts it to the credits purchase endpoint with a result callback
                // built from the dispatcher and the token.
                case 3: {
                    CallbackDispatcher callbackDispatcher = (CallbackDispatcher) target;
                    String sku = (String) payload;
                    Purchase purchase = (Purchase) extra;
                    String orderId = (String) extraTwo;
                    String purchaseToken = purchase.getPurchaseToken();
                    // requireContext throws IllegalStateException if the sheet reached through the
                    // dispatcher is no longer attached to a context.
                    Context context = ((InvitePackagesBottomSheet) callbackDispatcher.target).requireContext();
                    m4_2 resultCallback = new m4_2(callbackDispatcher, 17, purchaseToken);
                    JSONObject jSONObject = EventApi.newRequestBody(context);
                    // Each put has its own empty catch, so a failure on one field does not stop
                    // the following fields from being added.
                    try {
                        jSONObject.put("sku", sku);
                    }
                    catch (JSONException jSONException) {}
                    try {
                        jSONObject.put("purchase_token", purchaseToken);
                    }
                    catch (JSONException jSONException) {}
                    // order_id is sent only when an order id was supplied; sku and purchase_token
                    // are always attempted.
                    if (orderId != null) {
                        try {
                            jSONObject.put("order_id", orderId);
                        }
                        catch (JSONException jSONException) {}
                    }
                    EventApi.post(context, null, "v1/credits/purchase", jSONObject, new com.talnedor.birthdayinvitation.data.remote.DataConverter(context, 2), resultCallback);
                    return;
                }
                // Moves a finished temporary download onto its final file while holding the
                // downloader's shared lock, so concurrent items sharing that downloader move their
                // files one at a time.
                case 4: {
                    lq task = (lq) target;
                    DownloadItem item = (DownloadItem) payload;
                    String tempName = (String) extra;
                    CountDownLatch countDownLatch = (CountDownLatch) extraTwo;
                    boolean moved = false;
                    Object lock = ((LogoDownloader) task.x).lock;
                    synchronized (lock) {
                        try {
                            // The temporary file sits in the same directory as the final file; if
                            // it does not exist, moved stays false and the item is counted as
                            // failed below.
                            File file = new File(item.file.getParent(), tempName);
                            if (file.exists()) {
                                // A downloaded font that fails validation is discarded.
                                if (("font".equals(item.type) || LogoDownloader.isFontFile(item.file.getName()))
                                        && LogoDownloader.isCorrupt(file)) {
                                    item.file.getName();
                                    file.delete();
                                } else {
                                    // The existing final file is deleted first because
                                    // File.renameTo may fail when the destination already exists.
                                    if (item.file.exists()) {
                                        item.file.delete();
                                    }
                                    // Up to three rename attempts with a 100 ms sleep after each
                                    // failure, so a stuck rename holds the lock for about 300 ms
                                    // before the moveFile fallback runs.
                                    for (int attempt = 0; attempt < 3; ++attempt) {
                                        if (file.renameTo(item.file)) {
                                            item.file.getName();
                                            moved = true;
                                            break;
                                        }
                                        item.file.getName();
                                        Thread.sleep(100L);
                                    }
                                    if (!moved) {
                                        item.file.getName();
                                        moved = LogoDownloader.moveFile(file, item.file);
                                    }
                                }
                            }
                        }
                        catch (Exception exception) {
                            item.file.getName();
                        }
                    }
                    // A successful move advances the shared progress counter and reports it
                    // against pendingCount with the final file name.
                    if (moved) {
                        int progress = ((LogoDownloader) task.x).fallbackIndex.incrementAndGet();
                        LogoDownloader downloader = (LogoDownloader) task.x;
                        downloader.notifyProgress(progress, downloader.pendingCount, item.file.getName());
                        item.file.getName();
                    } else {
                        item.file.getName();
                        // A failed font still advances progress with a font-fallback label and is
                        // counted in fontFailedCount; any other failed type only increments
                        // failedCount and reports no progress.
                        if ("font".equals(item.type)) {
                            ((LogoDownloader) task.x).fontFailedCount.incrementAndGet();
                            int progress = ((LogoDownloader) task.x).fallbackIndex.incrementAndGet();
                            LogoDownloader downloader = (LogoDownloader) task.x;
                            downloader.notifyProgress(progress, downloader.pendingCount, item.file.getName() + " (font fallback)");
                        } else {
                            ((LogoDownloader) task.x).failedCount.incrementAndGet();
                        }
                    }
                    // Counted down on both success and failure paths, so a thread waiting on the
                    // latch is not left blocked by a failed item.
                    countDownLatch.countDown();
                    return;
                }
                // Share invite: downloads the image through Glide, copies it into the cache
                // directory and posts a kind 6 task to the UI thread to share it.
                case 5: {
                    EventDetailActivity eventDetailActivity = (EventDetailActivity) target;
                    String imageUrl = (String) payload;
                    String shareText = (String) extra;
                    String chooserTitle = (String) extraTwo;
                    try {
                        com.bumptech.glide.RequestBuilder request = Glide.with(eventDetailActivity.getApplicationContext()).asFile().load(imageUrl);
                        com.bumptech.glide.request.FutureTarget future = request.submit();
                        // future.get blocks until Glide finishes the download, so this branch must
                        // run off the main thread.
                        File downloadedFile = (File) future.get();
                        // A fixed name is used, so each share overwrites the previous
                        // invite_card.jpg in the cache directory.
                        File cardFile = new File(eventDetailActivity.getCacheDir(), "invite_card.jpg");
                        try (InputStream input = new FileInputStream(downloadedFile);
                             OutputStream output = new FileOutputStream(cardFile)) {
                            byte[] buffer = new byte[8192];
                            int length;
                            // read returns -1 at end of stream, which ends the loop; each pass
                            // writes only the bytes actually read.
                            while ((length = input.read(buffer)) > 0) {
                                output.write(buffer, 0, length);
                            }
                        }
                        eventDetailActivity.runOnUiThread(new BackgroundTask(eventDetailActivity, cardFile, shareText, chooserTitle, 6));
                    }
                    catch (Exception exception) {
                        // If the download or copy fails, a different runnable carrying only the
                        // share text and chooser title is posted to the UI thread instead.
                        eventDetailActivity.runOnUiThread(new androidx.fragment.app.l_2(eventDetailActivity, shareText, chooserTitle, 15));
                    }
                    return;
                }
                // Runs on the UI thread: wraps the cached card file in a content URI and opens a
                // share chooser with the image and text.
                case 6: {
                    EventDetailActivity eventDetailActivity = (EventDetailActivity) target;
                    File file = (File) payload;
                    String shareText = (String) extra;
                    String chooserTitle = (String) extraTwo;
                    try {
                        // The authority must match a FileProvider declared for this package;
                        // getUriForFile throws IllegalArgumentException when the file is outside
                        // its configured paths, which drops to the text-only share below.
                        Uri uri = FileProvider.getUriForFile(eventDetailActivity, eventDetailActivity.getPackageName() + ".fileprovider", file);
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("image/*");
                        intent.putExtra("android.intent.extra.STREAM", uri);
                        intent.putExtra("android.intent.extra.TEXT", shareText);
                        // Flag value 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the
                        // receiving app read the content URI.
                        intent.addFlags(1);
                        eventDetailActivity.startActivity(Intent.createChooser(intent, chooserTitle));
                    }
                    catch (Exception exception) {
                        eventDetailActivity.shareText(shareText, chooserTitle);
                    }
                    return;
                }
                // Applies the result of a shape render on the UI thread: both bitmaps must be
                // present, otherwise the editor shows a toast and closes.
                case 7: {
                    SvgShapeEditorActivity svgShapeEditorActivity = (SvgShapeEditorActivity) target;
                    Bitmap[] bitmaps = (Bitmap[]) payload;
                    SvgEditor shapeDocument = (SvgEditor) extra;
                    SvgRenderer svgRenderer = (SvgRenderer) extraTwo;
                    svgShapeEditorActivity.progressBar.setVisibility(View.GONE);
                    // A null array or either missing bitmap counts as a failed render; the
                    // progress bar has already been hidden, so it does not stay visible after
                    // finish.
                    if (bitmaps == null || bitmaps[0] == null || bitmaps[1] == null) {
                        ToastUtils.showToast(svgShapeEditorActivity, "Couldn't open this shape for editing", Toast.LENGTH_SHORT);
                        svgShapeEditorActivity.finish();
                        return;
                    }
                    svgShapeEditorActivity.shapeDocument = shapeDocument;
                    svgShapeEditorActivity.viewBox = shapeDocument.getViewBox();
                    svgShapeEditorActivity.canvasView.setContent(bitmaps[0], bitmaps[1], svgShapeEditorActivity.shapeDocument);
                    // The render-cache fields record the size, view box and bitmap just shown;
                    // lastRenderLid of -1 marks that no tracked render matches yet.
                    int width = svgShapeEditorActivity.renderSizeLimitA;
                    int height = svgShapeEditorActivity.renderSizeLimitB;
                    float[] fArray = svgShapeEditorActivity.shapeDocument.getViewBox();
                    svgShapeEditorActivity.cachedFullBitmap = bitmaps[1];
                    svgShapeEditorActivity.cachedOverlayBitmap = null;
                    svgShapeEditorActivity.lastRenderLid = -1;
                    svgShapeEditorActivity.lastRenderWidth = width;
                    svgShapeEditorActivity.lastRenderHeight = height;
                    svgShapeEditorActivity.lastRenderValues = fArray;
                    // A non-null renderer switches the canvas to scene drawing: its bitmaps and
                    // transient flags are reset, and the cached bitmaps and buffer slots set above
                    // are dropped again so the scene is drawn without them.
                    svgShapeEditorActivity.useCachedDocument = svgRenderer != null;
                    if (svgShapeEditorActivity.useCachedDocument) {
                        SvgCanvasView svgCanvasView = svgShapeEditorActivity.canvasView;
                        SvgEditor svgEditor = svgShapeEditorActivity.shapeDocument;
                        int fallbackWidth = svgShapeEditorActivity.renderSizeLimitA;
                        int fallbackHeight = svgShapeEditorActivity.renderSizeLimitB;
                        svgCanvasView.scene = svgRenderer;
                        svgCanvasView.nodeDoc = svgEditor;
                        svgCanvasView.fallbackWidth = fallbackWidth;
                        svgCanvasView.fallbackHeight = fallbackHeight;
                        svgCanvasView.image = null;
                        svgCanvasView.maskBitmap = null;
                        svgCanvasView.renderedBitmap = null;
                        svgCanvasView.overlayBitmap = null;
                        svgCanvasView.liveMatrix = null;
                        svgCanvasView.liveTransform = false;
                        svgCanvasView.morphing = false;
                        svgCanvasView.tinted = false;
                        svgCanvasView.morphReady = false;
                        // Before layout the view width is 0, so fitting is skipped here; only
                        // invalidate is requested.
                        if (svgCanvasView.getWidth() > 0) {
                            svgCanvasView.fitContent();
                        }
                        svgCanvasView.invalidate();
                        svgShapeEditorActivity.cachedFullBitmap = null;
                        svgShapeEditorActivity.cachedOverlayBitmap = null;
                        svgShapeEditorActivity.lastRenderLid = -1;
                        Bitmap[] svgBuffers = svgShapeEditorActivity.svgBitmapBuffers;
                        svgBuffers[1] = null;
                        svgBuffers[0] = null;
                        Bitmap[] previewBuffers = svgShapeEditorActivity.previewBitmapBuffers;
                        previewBuffers[1] = null;
                        previewBuffers[0] = null;
                    } else {
                        // Without a renderer the canvas clears its scene and keeps drawing the
                        // bitmaps set by setContent.
                        svgShapeEditorActivity.canvasView.setScene(null);
                    }
                    svgShapeEditorActivity.updateActionPanel();
                    return;
                }
                case 8: {
                    CategoryCallback categoryLoader = (CategoryCallback) target;
                    categoryLoader.onCategoriesLoaded((ArrayList) extra, (ArrayList) payload, (ArrayList) extraTwo);
                    return;
                }
                case 9: {
                    WrappedCallback wrappedCallback = (WrappedCallback) target;
                    wrappedCallback.onCategoriesLoaded((ArrayList) extra, (ArrayList) payload, (ArrayList) extraTwo);
                    return;
                }
                // Closes the first dialog in the array, which must hold a non-null dialog, then
                // opens the preview screen with the project's thumbnail path as the exported file
                // path.
                case 10: {
                    ProjectsFragment projectsFragment = (ProjectsFragment) target;
                    AlertDialog[] dialogs = (AlertDialog[]) payload;
                    Context context = (Context) extraTwo;
                    ProjectEntity projectEntity = (ProjectEntity) extra;
                    dialogs[0].dismiss();
                    Intent intent = new Intent(context, LogoPreviewActivity.class);
                    intent.putExtra("exported_file_path", projectEntity.thumbnailPath);
                    projectsFragment.startActivity(intent);
                    return;
                }
                // Font download failure: the projects list reload is scheduled even when the
                // fragment is detached; a detached fragment only clears launchPending and shows no
                // dialog, since requireContext would throw.
                case 11: {
                    AnimationOwner animationOwner = (AnimationOwner) target;
                    String reason = (String) payload;
                    ProjectEntity projectEntity = (ProjectEntity) extraTwo;
                    ArrayList fontList = (ArrayList) extra;
                    ProjectsFragment projectsFragment = (ProjectsFragment) animationOwner.fragment;
                    projectsFragment.scheduleReload();
                    if (!projectsFragment.isAdded()) {
                        projectsFragment.launchPending = false;
                        return;
                    }
                    AlertDialogBuilder builder = new AlertDialogBuilder(projectsFragment.requireContext(), StyleIds.ThemeOverlay_App_MaterialAlertDialog_Dark);
                    builder.setTitle("Font Download Failed");
                    builder.setIcon(android.R.drawable.stat_notify_error);
                    builder.setMessage("Could not download required fonts.\n\nReason: " + reason + "\n\nRetry download or open with default fonts?");
                    // The dialog cannot be dismissed by back or outside touch, so the user must
                    // choose Retry, Use Default or Cancel, and each listener receives the same
                    // animation owner.
                    builder.setCancelable(false);
                    builder.setPositiveButton("Retry", new ActionDialogListener(animationOwner, projectEntity, fontList, 6));
                    builder.setNeutralButton("Use Default", new MultiActionListener(animationOwner, 8, projectEntity));
                    builder.setNegativeButton("Cancel", new ConfirmDialogListener(5, animationOwner));
                    builder.show();
                    return;
                }
                // Two-pass decode of a content URI: the first pass reads only the bounds to choose
                // a sample size, the second decodes the bitmap, caches it and posts it to the
                // callback on the main handler.
                case 12: {
                    ImageLoader imageLoader = (ImageLoader) target;
                    String imageUri = (String) payload;
                    Context context = (Context) extraTwo;
                    ImageCallback imageCallback = (ImageCallback) extra;
                    ConcurrentHashMap pending = imageLoader.pending;
                    try {
                        Uri uri = Uri.parse(imageUri);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        // First pass reads only the image bounds to pick a sample size.
                        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
                            if (input == null) {
                                imageLoader.deliverError(imageCallback, new Exception("Cannot open stream"), imageUri);
                                return;
                            }
                            BitmapFactory.decodeStream(input, null, options);
                        }
                        // cacheSize is used as both the maximum width and height for the
                        // sample-size calculation.
                        int maxSize = imageLoader.cacheSize;
                        options.inSampleSize = ImageLoader.calculateSampleSize(options, maxSize, maxSize);
                        options.inJustDecodeBounds = false;
                        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving the
                        // bitmap's memory on low-RAM devices.
                        options.inPreferredConfig = imageLoader.lowRam ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
                        // The stream is opened again because the bounds pass has already consumed
                        // the first one.
                        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
                            if (input == null) {
                                imageLoader.deliverError(imageCallback, new Exception("Cannot open stream"), imageUri);
                                return;
                            }
                            Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
                            if (bitmap != null && !bitmap.isRecycled()) {
                                imageLoader.cache.put(imageUri, bitmap);
                                imageLoader.mainHandler.post(new androidx.fragment.app.l_2(imageCallback, bitmap, imageUri, 29));
                            } else {
                                imageLoader.deliverError(imageCallback, new Exception("Decode failed"), imageUri);
                            }
                        }
                    }
                    catch (OutOfMemoryError outOfMemoryError) {
                        // After an OutOfMemoryError a garbage collection is requested and the
                        // callback receives an OOM error instead of the error propagating.
                        System.gc();
                        imageLoader.deliverError(imageCallback, new Exception("OOM"), imageUri);
                    }
                    catch (Exception exception) {
                        imageLoader.deliverError(imageCallback, exception, imageUri);
                    }
                    finally {
                        // Runs on every exit, including the early returns for a null stream, so
                        // the URI never stays in the pending map after this task.
                        pending.remove(imageUri);
                    }
                    return;
                }
                // Applies a finished background bitmap to the holder only if the holder still
                // shows the image it was rendered for.
                case 13: {
                    BackgroundImageHolder backgroundImageHolder = (BackgroundImageHolder) target;
                    Bitmap bitmap = (Bitmap) payload;
                    BackgroundImage backgroundImage = (BackgroundImage) extra;
                    String key = (String) extraTwo;
                    // Cleared before the null check, so a failed render also ends the rendering
                    // state.
                    backgroundImageHolder.rendering = false;
                    if (bitmap == null) return;
                    BackgroundImage currentImage = backgroundImageHolder.usedImage;
                    boolean sameImage = currentImage == backgroundImage;
                    boolean matches = false;
                    // Example: a different object whose source resolves to the same path as key
                    // still matches; if usedImage is null or key is null and the objects differ,
                    // matches stays false and the bitmap is dropped.
                    if (!sameImage && currentImage != null && key != null) {
                        // A different image object still matches when it resolves to the same key.
                        try {
                            currentImage.imageSource.resolve();
                            matches = key.equals(backgroundImageHolder.usedImage.imageSource.resolve().path);
                        }
                        catch (Exception exception) {}
                    } else {
                        matches = sameImage;
                    }
                    if (!matches) return;
                    // Even a matching image is ignored unless the holder's current image has
                    // backgroundType 4.
                    if (backgroundImageHolder.usedImage.backgroundType != 4) return;
                    backgroundImageHolder.cachedBitmap = bitmap;
                    backgroundImageHolder.invalidate();
                    return;
                }
                // Saves session data: the user id as JSON in the session's user-data file, then
                // the key-value map and the entry list through the session store.
                case 14: {
                    SessionMetadata sessionMetadata = (SessionMetadata) target;
                    String sessionId = (String) payload;
                    Map keyValues = (Map) extra;
                    List entries = (List) extraTwo;
                    SessionStore sessionStore = (SessionStore) sessionMetadata.target;
                    AtomicMarkableReference userRef = (AtomicMarkableReference) sessionMetadata.userRef;
                    // The user-data file is written only when a user id is set in the reference;
                    // its mark is not read.
                    if ((String) userRef.getReference() != null) {
                        String userId = (String) userRef.getReference();
                        File file = sessionStore.files.resolveFile(sessionId, "user-data");
                        BufferedWriter writer = null;
                        try {
                            JSONObject jSONObject = new JSONObject();
                            jSONObject.put("userId", userId);
                            String json = jSONObject.toString();
                            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), SessionStore.CHARSET));
                            writer.write(json);
                            writer.flush();
                        }
                        catch (Exception exception) {}
                        finally {
                            UiUtils.closeQuietly(writer);
                        }
                    }
                    // Empty collections are skipped, so saveMap and saveList run only when there
                    // is something to store.
                    if (!keyValues.isEmpty()) {
                        sessionStore.saveMap(sessionId, keyValues, false);
                    }
                    if (!entries.isEmpty()) {
                        sessionStore.saveList(sessionId, entries);
                    }
                    return;
                }
                // Handles every kind outside 0 to 14: shows the result of PDF creation in the
                // print sheet, or an error toast using extraTwo as the message.
                default: {
                    PrintSheetBottomSheetFragment printSheetBottomSheetFragment = (PrintSheetBottomSheetFragment) target;
                    File file = (File) payload;
                    String generated = (String) extra;
                    final String data = (String) extraTwo;
                    // Nothing is done once the fragment is detached, since requireContext below
                    // would throw.
                    if (!printSheetBottomSheetFragment.isAdded()) return;
                    if (file == null || !file.exists()) {
                        ToastUtils.showToast(printSheetBottomSheetFragment.getContext(), "Could not create PDF: " + data, Toast.LENGTH_LONG);
                        printSheetBottomSheetFragment.dismissSheet();
                        return;
                    }
                    // The sheet's content is replaced by a Saved to label and a row of Open, Share
                    // and Done buttons.
                    printSheetBottomSheetFragment.container.removeAllViews();
                    LinearLayout linearLayout = new LinearLayout(printSheetBottomSheetFragment.requireContext());
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    TextView textView = new TextView(printSheetBottomSheetFragment.requireContext());
                    // A null location string falls back to a fixed Downloads folder name in the
                    // label.
                    String location = generated != null ? generated : "Downloads/Invitation Design";
                    textView.setText("Saved to " + location);
                    textView.setTextColor(-11316177);
                    textView.setTextSize(12.0f);
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(0, 0, 0, printSheetBottomSheetFragment.dp(10.0f));
                    linearLayout.addView(textView);
                    LinearLayout buttonRow = new LinearLayout(printSheetBottomSheetFragment.requireContext());
                    buttonRow.setOrientation(LinearLayout.HORIZONTAL);
                    // Width 0 with weight 1 gives the three buttons equal shares of the row after
                    // the two 8 dp spacers; tasks 0 and 1 back the Open and Share buttons.
                    buttonRow.addView(printSheetBottomSheetFragment.createButton(-11316177, "Open", new FileActionTask(printSheetBottomSheetFragment, file, 0)), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                    View spacer = new View(printSheetBottomSheetFragment.requireContext());
                    spacer.setLayoutParams(new LinearLayout.LayoutParams(printSheetBottomSheetFragment.dp(8.0f), 1));
                    buttonRow.addView(spacer);
                    buttonRow.addView(printSheetBottomSheetFragment.createButton(-9079435, "Share", new FileActionTask(printSheetBottomSheetFragment, file, 1)), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                    View secondSpacer = new View(printSheetBottomSheetFragment.requireContext());
                    secondSpacer.setLayoutParams(new LinearLayout.LayoutParams(printSheetBottomSheetFragment.dp(8.0f), 1));
                    buttonRow.addView(secondSpacer);
                    buttonRow.addView(printSheetBottomSheetFragment.createButton(-11316177, "Done", new ActionRunnable(25, printSheetBottomSheetFragment)), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                    linearLayout.addView(buttonRow);
                    printSheetBottomSheetFragment.container.addView(linearLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    return;
                }
            }
        }
        catch (Throwable throwable) {
            // The type argument makes the compiler treat the call as throwing an unchecked
            // exception; at run time the throwable itself is thrown inside rethrowUnchecked, so
            // the outer throw is never reached.
            throw BackgroundTask.<RuntimeException>rethrowUnchecked(throwable);
        }
    }

    // The flag only selects this overload, which takes the last two values in the opposite order.
    public BackgroundTask(Object target, Object payload, Object extraTwo, Object extra, int kind, boolean reordered) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extraTwo = extraTwo;
        this.extra = extra;
    }

    /**
     * Stores the four values in the slot order of the parameters, unlike the boolean overload,
     * which swaps the last two.
     */
    public BackgroundTask(Object target, Object payload, Object extra, Object extraTwo, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
        this.extraTwo = extraTwo;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        // The cast to T is erased at run time, so any throwable, checked or not, is thrown as is
        // without wrapping.
        throw (T) throwable;
    }
}
