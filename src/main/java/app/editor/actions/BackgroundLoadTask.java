/*
 * Runs one of four jobs chosen by mode, with the five untyped fields cast differently in each.
 * Mode 0 pushes freshly rendered bitmaps and render limits into the shape editor activity and
 * refreshes its panels. Mode 1 fetches a category's templates over Volley, caches them and posts
 * the outcome to the repository's main handler. Mode 2 parses a pending template request into a
 * shared list, and any other mode resolves a storage directory. Modes 2 and default report
 * completion only through a CountDownLatch, counted down in finally, so a failed load still
 * releases the waiting thread.
 */
package app.editor.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import analytics.Analytics;
import app.evlenia.ActionRunnable;
import app.evlenia.CachedCategoryData;
import app.evlenia.EvleNiaRepository;
import app.evlenia.EvleNiaRequest;
import app.evlenia.CategoryCallback;
import app.invitation.AspectRatios;
import app.poster.TemplateRepository;
import app.svg.DirectoryCache;
import app.svg.SvgEditor;
import com.talnedor.birthdayinvitation.data.local.BackgroundTask;
import com.talnedor.birthdayinvitation.data.model.PosterDataList;
import com.talnedor.birthdayinvitation.data.model.PosterThumbFull;
import com.talnedor.birthdayinvitation.data.model.PosterWithList;
import com.talnedor.birthdayinvitation.data.remote.DataConverter;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;
import com.zenmetor.networklibrary.MyVolley;
import com.google.gson.Gson;
import com.android.volley.toolbox.RequestFuture;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class BackgroundLoadTask implements Runnable {
    public final Object owner;
    /**
     * What each field holds depends on mode: latch is an SvgEditor in mode 0, a package name in
     * mode 1, and a CountDownLatch only in mode 2 and the default branch.
     */
    public final Object payload1, payload2, payload3, latch;
    /**
     * Selects the branch of run: 0, 1 or 2, and any other value takes the directory job.
     */
    public final int mode;

    public BackgroundLoadTask(Object owner, Object payload1, Object payload2,
                               Object payload3, Object latch, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.payload1 = payload1;
        this.payload2 = payload2;
        this.payload3 = payload3;
        this.latch = latch;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                SvgShapeEditorActivity a = (SvgShapeEditorActivity) owner;
                int[] sizes = (int[]) payload1;
                Bitmap bitmapA = (Bitmap) payload2;
                Bitmap bitmapB = (Bitmap) payload3;
                SvgEditor pageData = (SvgEditor) latch;
                // sizes must hold at least two values; index 0 and 1 become the activity's two
                // render limits.
                a.renderSizeLimitA = sizes[0];
                a.renderSizeLimitB = sizes[1];
                // Both bitmaps are replaced together or not at all, so a half-finished render
                // keeps the previous pair on the canvas.
                if (bitmapA != null && bitmapB != null) {
                    a.canvasView.setBitmaps(bitmapA, bitmapB);
                }
                // Multi-selection bounds are recomputed against the new render before redrawing.
                if (a.canvasView.multiActive) {
                    a.canvasView.updateMultiSelection();
                    a.canvasView.invalidate();
                }
                a.updateActionPanel();
                // The layer panel is reset every time but refilled only when visible, using the
                // canvas's current selection.
                a.layerPanel.reset();
                if (a.layerPanel.isVisible()) {
                    a.layerPanel.setLayers(pageData.entries, a.canvasView.getSelectedLid());
                }
                a.updateUndoRedoState();
                return;
            }
            case 1: {
                EvleNiaRepository repository = (EvleNiaRepository) owner;
                String cat = (String) payload1;
                String ratio = (String) payload2;
                CategoryCallback callback = (CategoryCallback) payload3;
                String pkg = (String) latch;
                Handler handler = repository.mainHandler;
                // This branch blocks on network futures for up to 30 s per option, so it belongs
                // off the main thread. Results reach the callback only through handler.post.
                try {
                    PosterWithList loadedResponse = null;
                    // Try each option in turn and keep the first response that has templates.
                    ArrayList<String> filters = AspectRatios.getRatioOptions(cat);
                    for (String fi : filters) {
                        try {
                            // Each option gets a fresh future, and each wait is capped at 30 s.
                            // With three options that all time out, the callback hears back after
                            // about 90 s.
                            RequestFuture future = RequestFuture.newFuture();
                            EvleNiaRequest req = new EvleNiaRequest(repository, ratio, future, future, fi);
                            MyVolley.getInstance(repository.appContext).getRequestQueue().add(req);
                            String json = (String) future.get(30L, TimeUnit.SECONDS);
                            PosterWithList response = repository.gson.fromJson(json, PosterWithList.class);
                            // Only a non-null response with a non-empty data list wins, and an
                            // empty list counts like a failure. An exception from one option is
                            // swallowed, so the loop moves on to the next option.
                            if (response != null && response.getData() != null && !response.getData().isEmpty()) {
                                loadedResponse = response;
                                break;
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    if (loadedResponse != null && loadedResponse.getData() != null && !loadedResponse.getData().isEmpty()) {
                        ArrayList<PosterDataList> parentList = new ArrayList<>();
                        ArrayList<PosterDataList> batchData = loadedResponse.getData();
                        // Every top-level entry and each of its direct children gets the same
                        // package name and category before caching. Deeper descendants are left as
                        // they are.
                        for (PosterDataList pd : batchData) {
                            pd.setPackageName(pkg);
                            EvleNiaRepository.assignCategoryAndRatio(pd, cat);
                            if (pd.getChildren() != null) {
                                for (PosterDataList child : pd.getChildren()) {
                                    child.setPackageName(pkg);
                                    EvleNiaRepository.assignCategoryAndRatio(child, cat);
                                }
                            }
                            parentList.add(pd);
                        }

                        // Styles and languages are copied into new lists, or left empty when the
                        // response omits them, so the cache and callback get non-null lists.
                        ArrayList styles2 = loadedResponse.getStyles() != null
                                ? new ArrayList<>(loadedResponse.getStyles()) : new ArrayList<>();

                        ArrayList langList = loadedResponse.getLanguages() != null
                                ? new ArrayList<>(loadedResponse.getLanguages()) : new ArrayList<>();

                        // The cache is written before the callback is posted, so code run by the
                        // callback can already find this category under cacheKey(cat).
                        EvleNiaRepository.cache.put(repository.cacheKey(cat), new CachedCategoryData(parentList, styles2, langList));

                        handler.post(new BackgroundTask(callback, parentList, styles2, langList, 8));
                    } else {
                        // When no option produced templates, the callback is posted without an
                        // exception.
                        handler.post(new ActionRunnable(0, callback));
                    }
                } catch (Exception e) {
                    e.getMessage();
                    // Errors outside the per-option loop, such as a failure while stamping or
                    // caching, are posted together with the exception.
                    handler.post(new DocumentImporter(callback, 2, e));
                }
                return;
            }
            case 2: {
                TemplateRepository repository = (TemplateRepository) owner;
                RequestFuture future = (RequestFuture) payload1;
                List templates = (List) payload2;
                String cat = (String) payload3;
                CountDownLatch latch = (CountDownLatch) this.latch;
                try {
                    // The caller must already have queued the request behind future; this only
                    // waits up to 30 s for its response.
                    String json = (String) future.get(30L, TimeUnit.SECONDS);
                    PosterWithList response = ((Gson) repository.gson).fromJson(json, PosterWithList.class);
                    if (response != null && response.getData() != null) {
                        // Anything else reading or writing templates must lock on the same list.
                        // Clearing and refilling happen inside one block, so no holder of the lock
                        // sees it half-built.
                        synchronized (templates) {
                            // The list is replaced only on a parsed response with non-null data.
                            // On timeout or parse error it keeps its previous contents.
                            templates.clear();
                            for (PosterDataList pd : (ArrayList<PosterDataList>) response.getData()) {
                                // Each thumbnail is tagged with its parent's cat_id; for example,
                                // a poster under category 12 gets setCatId(12).
                                int catId = pd.getCat_id();
                                if (pd.getPoster_list() != null) {
                                    for (PosterThumbFull t : (ArrayList<PosterThumbFull>) pd.getPoster_list()) {
                                        t.setCatId(catId);
                                    }
                                }
                                templates.add(pd);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                    // The exception is logged under a key that includes the category, such as
                    // templates_load_birthday for cat "birthday".
                    Analytics.logException(e, "templates_load_" + cat);
                } finally {
                    // Counting down in finally releases the waiter after success, timeout or parse
                    // failure alike.
                    latch.countDown();
                }
                return;
            }
            default: {
                DataConverter converter = (DataConverter) owner;
                // This one-element array is an out-parameter: the waiting thread reads result[0]
                // after the latch opens.
                File[] result = (File[]) payload1;
                String cat = (String) payload2;
                Context context = (Context) payload3;
                CountDownLatch latch = (CountDownLatch) this.latch;
                try {
                    result[0] = converter.resolveDir();
                    File dir = result[0];
                    // A null from resolveDir leaves result[0] null with no fallback. The
                    // files-directory fallback runs only when resolveDir throws.
                    if (dir != null) {
                        // The directory is cached in memory and also persisted in the
                        // directory_cache preferences under the category key. A preferences
                        // failure is ignored and keeps the in-memory entry.
                        DirectoryCache.cacheDirs.put(cat, dir);
                        try {
                            context.getSharedPreferences("directory_cache", Context.MODE_PRIVATE).edit().putString(cat, dir.getPath()).apply();
                        } catch (Exception ignored) {}
                        dir.getPath();
                    }
                } catch (Exception ignored) {
                    // Fall back to the app's internal files directory.
                    try {
                        result[0] = context.getFilesDir();
                    } catch (Exception ignored3) {
                        // null here means no directory could be found at all.
                        result[0] = null;
                    }
                } finally {
                    latch.countDown();
                }
                return;
            }
        }
    }
}
