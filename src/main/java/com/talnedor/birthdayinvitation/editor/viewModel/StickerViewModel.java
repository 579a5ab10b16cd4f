/*
 * Loads sticker categories from a server with a POST request, parses the JSON with Gson on a
 * three-thread pool, and publishes the categories, the selected category's stickers, a loading
 * flag and error texts through LiveData. A successful load selects the first category
 * automatically. selectCategory records the chosen position and posts that category's stickers in
 * reverse order, but only if no other category was chosen in the meantime. A sticker click
 * resolves a file under the app's files directory and hands its path to the callback, downloading
 * it first if it is absent; a volatile flag turns away further clicks until the current one ends.
 * cleanup, run from onCleared, stops the pool and cancels both tagged requests.
 */
package com.talnedor.birthdayinvitation.editor.viewModel;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.talnedor.birthdayinvitation.MainApplication;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.config.ApiConfig;

public class StickerViewModel extends AndroidViewModel {

    /**
     * Category endpoint, built once from the configured base URL when the class loads.
     */
    private static final String API_URL = ApiConfig.getBaseUrl().concat("/api/gl/stiker");
    private static final String API_KEY = "YOUR_API_KEY";
    /**
     * Prefix joined with a sticker's raw stikerImage value to form its download URL in
     * downloadSticker.
     */
    public static final String BASE_IMAGE_URL = ApiConfig.getBaseUrl().concat("/images/sticker_image/");

    // LiveData
    private final MutableLiveData categoriesLiveData = new MutableLiveData();
    /**
     * Holds the selected category's sticker list in reverse order, posted only by
     * runSelectCategory.
     */
    private final MutableLiveData selectedStickersLiveData = new MutableLiveData();
    /**
     * Starts false; loadStickers sets it true and sets it back to false after parsing or on a
     * network error.
     */
    private final MutableLiveData loadingStateLiveData = new MutableLiveData(Boolean.FALSE);
    /**
     * Carries user-facing message strings, which the methods here post instead of throwing.
     */
    private final MutableLiveData errorLiveData = new MutableLiveData();
    /**
     * Starts at 0 and mirrors currentSelectedPosition for observers.
     */
    private final MutableLiveData selectedCategoryPosition = new MutableLiveData(Integer.valueOf(0));

    // Thread pool and application context
    private final Application application;
    /**
     * Runs parsing, list reversal and click handling; shut down in cleanup.
     */
    private final ExecutorService executorService;

    // State variables
    private List<ThumbnailStiker> allCategories = new ArrayList<>();
    /**
     * Guarded by this; runSelectCategory compares against it to drop results for a category that
     * is no longer selected.
     */
    private int currentSelectedPosition = 0;

    // Callback interface
    public interface StickerCallback {
        void onStickerSelected(String imagePath);

        void onStickerDownloadProgress(boolean isDownloading);
    }

    /**
     * May be null; each call site checks it, so events are dropped until setCallback is called.
     */
    private StickerCallback callback;
    /**
     * True from a click until the file is found, the download ends or an error occurs; while set,
     * new clicks only post a message.
     */
    private volatile boolean isDownloading = false;

    public StickerViewModel(Application application) {
        super(application);
        this.application = application;
        this.executorService = Executors.newFixedThreadPool(3);
    }

    // Set callback
    public void setCallback(StickerCallback callback) {
        this.callback = callback;
    }

    // Getters for LiveData
    public LiveData getCategoriesLiveData() {
        return categoriesLiveData;
    }

    public LiveData getSelectedStickersLiveData() {
        return selectedStickersLiveData;
    }

    public LiveData getLoadingStateLiveData() {
        return loadingStateLiveData;
    }

    public LiveData getErrorLiveData() {
        return errorLiveData;
    }

    public LiveData getSelectedCategoryPosition() {
        return selectedCategoryPosition;
    }

    /**
     * Load sticker categories from API
     */
    public void loadStickers() {
        // postValue is used because this may run off the main thread.
        loadingStateLiveData.postValue(Boolean.TRUE);

        // Form fields device and key go in the body; the tag lets cleanup cancel this request.
        AndroidNetworking.post(API_URL)
                .addBodyParameter("device", "1")
                .addBodyParameter("key", API_KEY)
                .setTag("sticker_load")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Parsing is moved from the response callback onto the pool.
                        executorService.execute(() -> {
                            try {
                                Gson gson = new Gson();
                                StickerList stickerList = gson.fromJson(response.toString(), StickerList.class);

                                // A null result or a missing category array keeps the previous
                                // categories and posts no error; the finally block still ends
                                // loading.
                                if (stickerList != null && stickerList.getThumbnailStiker() != null) {
                                    // Copied, so the parsed object's list and the stored list are
                                    // separate.
                                    allCategories = new ArrayList<>(stickerList.getThumbnailStiker());
                                    categoriesLiveData.postValue(allCategories);

                                    // Auto-select first category
                                    if (!allCategories.isEmpty()) {
                                        // With three categories, this posts position 0 and then
                                        // the reversed stickers of the first one.
                                        selectCategory(0);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                errorLiveData.postValue("Error parsing sticker data");
                            } finally {
                                loadingStateLiveData.postValue(Boolean.FALSE);
                            }
                        });
                    }

                    @Override
                    public void onError(ANError anError) {
                        loadingStateLiveData.postValue(Boolean.FALSE);
                        errorLiveData.postValue("Network error. Please check your connection.");
                    }
                });
    }

    /**
     * Select a category and load its stickers
     */
    public void selectCategory(int position) {
        // Out-of-range positions are ignored, including every call before a load (empty list);
        // with 4 categories, position 4 returns at once.
        if (position < 0 || position >= allCategories.size()) return;

        // The write is locked so that runSelectCategory's compare-and-post sees the latest choice.
        synchronized (this) {
            currentSelectedPosition = position;
        }
        selectedCategoryPosition.postValue(position);

        executorService.execute(() -> runSelectCategory(position));
    }

    private void runSelectCategory(int position) {
        // A category without a sticker list yields null and leaves the previously posted stickers
        // in place.
        ArrayList<CategoryList> categoryStickers = allCategories.get(position).getCategoryList();
        if (categoryStickers != null) {
            List<CategoryList> reversedList = new ArrayList<>(categoryStickers);
            // [a, b, c] becomes [c, b, a] in the copy; the model's own list keeps its order.
            Collections.reverse(reversedList);
            synchronized (this) {
                // If position 1 and then 2 are chosen quickly and the task for 1 runs last, 1 !=
                // 2, so its list is not posted.
                if (position == currentSelectedPosition) {
                    selectedStickersLiveData.postValue(reversedList);
                }
            }
        }
    }

    /**
     * Handle sticker click with download functionality
     */
    public void onStickerClicked(CategoryList sticker) {
        if (isDownloading) {
            errorLiveData.postValue("Please wait, download in progress...");
            return;
        }
        // Set before handing off, so a second click arriving before the task starts is turned
        // away.
        isDownloading = true;

        executorService.execute(() -> {
            try {
                String storagePath = getStoragePath();
                File stickerFile = new File(storagePath + "/cat/" + sticker.getId() + "/" + getFileNameFromUrl(sticker.getStikerImage()));

                // An id or name containing ".." that resolves outside the cat directory, such as
                // id "../x", clears the flag and posts an error.
                if (!isInsideDirectory(new File(storagePath, "cat"), stickerFile)) {
                    isDownloading = false;
                    errorLiveData.postValue("Error loading sticker");
                    return;
                }

                // A cached file skips the network; the flag is cleared before the callback gets
                // the path.
                if (stickerFile.exists()) {
                    isDownloading = false;
                    // File exists, use it directly
                    if (callback != null) {
                        callback.onStickerSelected(stickerFile.getPath());
                    }
                } else {
                    // Download the sticker
                    downloadSticker(sticker, stickerFile);
                }
            } catch (Exception e) {
                // Covers the IOException from canonical path resolution as well; the flag is
                // cleared and a generic message posted.
                e.printStackTrace();
                isDownloading = false;
                errorLiveData.postValue("Error loading sticker");
            }
        });
    }

    /**
     * Download sticker from network
     */
    private void downloadSticker(CategoryList sticker, File targetFile) {
        // Check network connectivity
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) MainApplication.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Clears the flag already set by onStickerClicked.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
            isDownloading = false;
            errorLiveData.postValue("No Internet Connection!");
            return;
        }

        // Stays true until one of the listener methods below runs.
        isDownloading = true;
        if (callback != null) {
            // The start signal is sent only after the connectivity check passes, so the
            // no-connection path sends no matching stop.
            callback.onStickerDownloadProgress(true);
        }

        // The URL uses the whole stikerImage value, while the file name keeps only its last
        // segment.
        String imageUrl = BASE_IMAGE_URL + sticker.getStikerImage();
        File parentDir = targetFile.getParentFile();

        // Create directories if they don't exist
        if (parentDir != null && !parentDir.exists()) {
            // On failure, the flag is cleared and a stop signal sent, so the UI does not stay in a
            // downloading state.
            if (!parentDir.mkdirs()) {
                errorLiveData.postValue("Failed to create storage directory");
                isDownloading = false;
                if (callback != null) {
                    callback.onStickerDownloadProgress(false);
                }
                return;
            }
        }

        // Saves into the same path onStickerClicked checks, so a later click of this sticker finds
        // the file and skips the download.
        AndroidNetworking.download(imageUrl, parentDir.getPath(), targetFile.getName())
                .setTag("sticker_download")
                .setPriority(Priority.HIGH)
                .build()
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        isDownloading = false;
                        if (callback != null) {
                            callback.onStickerDownloadProgress(false);
                        }

                        // Completion is confirmed by the file's presence before its path is passed
                        // on.
                        if (targetFile.exists()) {
                            if (callback != null) {
                                callback.onStickerSelected(targetFile.getPath());
                            }
                        } else {
                            errorLiveData.postValue("Download failed");
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        isDownloading = false;
                        if (callback != null) {
                            callback.onStickerDownloadProgress(false);
                        }
                        String errorMsg = "Download error";
                        // A detail X gives "Download error: X"; without a detail the bare
                        // "Download error" is posted.
                        if (error != null && error.getErrorDetail() != null) {
                            errorMsg += ": " + error.getErrorDetail();
                        }
                        errorLiveData.postValue(errorMsg);
                    }
                });
    }

    /**
     * Extract filename from URL
     */
    private String getFileNameFromUrl(String url) {
        // Null or empty input gets a timestamped name such as "sticker_<millis>.png", which
        // differs on each call, so the exists check will not match an earlier download.
        if (url == null || url.isEmpty()) {
            return "sticker_" + System.currentTimeMillis() + ".png";
        }

        // "h/x/star.webp?v=2#top" becomes "star.webp?v=2#top" after the last slash, "star.webp"
        // after the '?' split, and stays "star.webp" after the '#' split.
        String[] parts = url.substring(url.lastIndexOf('/') + 1).split("\\?");
        String filename = parts[0].split("#")[0];

        // A dot anywhere counts as an extension; "images/heart" yields "heart.png".
        return filename.contains(".") ? filename : filename + ".png";
    }

    /**
     * Check that a file resolves to a location below the given directory
     */
    private boolean isInsideDirectory(File baseDir, File file) throws IOException {
        // The separator is appended so that a sibling such as storage/cat2/x does not pass as a
        // prefix match of storage/cat.
        String basePath = baseDir.getCanonicalPath() + File.separator;
        // Canonical paths resolve ".." segments and links; an IOException goes to the caller's
        // catch.
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Get storage path for stickers
     */
    private String getStoragePath() {
        // Prefers external app storage and falls back to internal files when it is null or
        // missing.
        File externalFilesDir = application.getExternalFilesDir(null);
        if (externalFilesDir != null && externalFilesDir.exists()) {
            return externalFilesDir.getPath();
        }
        return application.getFilesDir().getPath();
    }

    /**
     * Cleanup resources
     */
    public void cleanup() {
        // Queued tasks still finish, but the pool takes no new ones after this.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        // Both cancels use the tags set on the two request builders.
        AndroidNetworking.cancel("sticker_load");
        AndroidNetworking.cancel("sticker_download");
    }

    /**
     * Called by the ViewModel framework when the owning screen is finally destroyed.
     */
    @Override
    public void onCleared() {
        cleanup();
    }
}
