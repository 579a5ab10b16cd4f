/*
 * Gathers the font, frame, mask, background and sticker files named by one or more LogoApiResponse
 * objects and fetches the missing or damaged ones through PRDownloader. It then points the
 * responses' background and sticker fields at the local copies. start launches a DownloadTask on a
 * new thread; that task calls collectDownloads to fill items, dedupeItems to drop duplicates and
 * files already valid on disk, and startDownload for each remaining item with a shared
 * CountDownLatch. Results reach the DownloadCallback only through posts to the main looper.
 * pendingPaths and the PRDownloader setup are static and shared by all instances.
 */
package app.logo.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talnedor.birthdayinvitation.data.local.NamedThreadFactory;
import com.talnedor.birthdayinvitation.editor.network.LogoApiResponse;
import com.talnedor.birthdayinvitation.editor.network.model.FrameInfo;
import com.talnedor.birthdayinvitation.editor.network.model.StickerInfo;
import app.actions.DispatchRunnable;
import app.seldara.CallbackRouter;
import app.config.ApiConfig;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.google.android.gms.internal.ads.lq;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class LogoDownloader {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(7));
    /**
     * Set once under the class lock in the constructor; it stops PRDownloader from being
     * initialized more than once per process.
     */
    public static boolean initialized = false;
    // Absolute paths of files already verified as valid downloads.
    public static final Set<String> pendingPaths = Collections.newSetFromMap(new ConcurrentHashMap<>());
    public final DownloadCallback callback;
    public final Context context;
    /**
     * Set by DownloadTask to the deduplicated item count; notifyProgress reports it as the total.
     */
    public int pendingCount = 0;
    /**
     * Optional further responses to collect and rewrite alongside response; null means none.
     */
    public List<LogoApiResponse> extraResponses = null;

    public final AtomicInteger failedCount = new AtomicInteger(0);
    /**
     * Running counter reported as the progress value for each font that fails to start.
     */
    public final AtomicInteger fallbackIndex = new AtomicInteger(0);
    public final AtomicInteger fontFailedCount = new AtomicInteger(0);
    /**
     * Filled by collectDownloads, which may add the same file name more than once; dedupeItems
     * removes the repeats.
     */
    public final ArrayList<DownloadItem> items = new ArrayList<>();
    public final Object lock = new Object();
    public final boolean posterMode;
    public final LogoApiResponse response;
    /**
     * PRDownloader ids of the started downloads mapped to their final file names; DownloadTask
     * clears both together after cancelAll.
     */
    public final HashMap<Integer, String> taskNames = new HashMap<>();
    public final ArrayList<Integer> taskIds = new ArrayList<>();

    public LogoDownloader(Context context, LogoApiResponse response, boolean posterMode, DownloadCallback callback) {
        this.context = context;
        this.response = response;
        this.posterMode = posterMode;
        this.callback = callback;
        // The first construction sets up PRDownloader with its database off and 30-second read and
        // connect timeouts. If that throws, it falls back to the library defaults; either way the
        // flag is set, so later instances skip setup.
        synchronized (LogoDownloader.class) {
            if (!initialized) {
                try {
                    PRDownloaderConfig config = PRDownloaderConfig.newBuilder().setDatabaseEnabled(false)
                            .setReadTimeout(30000).setConnectTimeout(30000).build();
                    PRDownloader.initialize(context.getApplicationContext(), config);
                    initialized = true;
                } catch (Exception e) {
                    PRDownloader.initialize(this.context.getApplicationContext());
                    initialized = true;
                }
            }
        }
    }

    /**
     * A missing file is rejected. A path already in pendingPaths is accepted without rereading its
     * contents. Any other path is checked with isCorrupt: a bad file is deleted and forgotten, and
     * a good one is cached.
     */
    public static boolean isUsableFile(File file) {
        if (!file.exists()) {
            return false;
        }
        String absolutePath = file.getAbsolutePath();
        Set<String> set = pendingPaths;
        if (set.contains(absolutePath)) {
            return true;
        }
        if (isCorrupt(file)) {
            try {
                file.delete();
            } catch (Exception ignored) {
            }
            set.remove(absolutePath);
            return false;
        }
        set.add(absolutePath);
        return true;
    }

    /**
     * Copies in 8 KB chunks and deletes the source only after the full copy succeeds. Any
     * exception returns false, and the destination may then hold a partial copy.
     */
    public static boolean moveFile(File file, File file2) {
        try (FileInputStream fileInputStream = new FileInputStream(file);
             FileOutputStream fileOutputStream = new FileOutputStream(file2)) {
            byte[] bArr = new byte[8192];
            while (true) {
                int read = fileInputStream.read(bArr);
                // FileInputStream.read returns -1 at end of file, which ends the loop.
                if (read <= 0) {
                    break;
                }
                fileOutputStream.write(bArr, 0, read);
            }
            file.delete();
            file2.getName();
            return true;
        } catch (Exception e) {
            file2.getName();
            return false;
        }
    }

    /**
     * Returns the text after the last slash, for example "a/b/c.png" gives "c.png", and "dir/"
     * gives an empty string. The input must not be null.
     */
    public static String fileNameOf(String str) {
        return !str.contains("/") ? str : str.substring(str.lastIndexOf("/") + 1);
    }

    // A file counts as corrupt when it is missing or too short, is an HTML page,
    // or its header does not match a known font or image format.
    public static boolean isCorrupt(File file) {
        int i;
        // Anything shorter than 64 bytes counts as corrupt, so the length <= 0 test is covered by
        // the second.
        if (!file.exists() || file.length() <= 0 || file.length() < 64) {
            return true;
        }
        byte[] bArr = new byte[64];
        try {
            FileInputStream inputStream = new FileInputStream(file);
            try {
                int read = inputStream.read(bArr);
                inputStream.close();
                if (read <= 0) {
                    return true;
                }
                // The header is decoded with the platform charset and trimmed, so an HTML page
                // with leading whitespace is still caught.
                String lowerCase = new String(bArr, 0, read).trim().toLowerCase();
                if (lowerCase.startsWith("<!doctype html") || lowerCase.startsWith("<html") || lowerCase.contains("<html")) {
                    return true;
                }
                String lowerCase2 = file.getName().toLowerCase();
                // Files with these extensions pass only if their first four bytes match one of
                // four fixed signatures; image signatures are not checked for them.
                if (lowerCase2.endsWith(".ttf") || lowerCase2.endsWith(".otf") || lowerCase2.endsWith(".ttc")) {
                    boolean z = read >= 4 && bArr[0] == 0 && bArr[1] == 1 && bArr[2] == 0 && bArr[3] == 0;
                    boolean z2 = read >= 4 && bArr[0] == 79 && bArr[1] == 84 && bArr[2] == 84 && bArr[3] == 79;
                    boolean z3 = read >= 4 && bArr[0] == 116 && bArr[1] == 114 && bArr[2] == 117 && bArr[3] == 101;
                    boolean z4 = read >= 4 && bArr[0] == 116 && bArr[1] == 116 && bArr[2] == 99 && bArr[3] == 102;
                    if (!z && !z2 && !z3 && !z4) {
                        return true;
                    }
                    return false;
                }
                // Every other file must match one of three image headers: a 2-byte one, an 8-byte
                // one, or a 12-byte one that checks bytes 0–3 and 8–11 and ignores 4–7.
                boolean z5 = read >= 2 && (bArr[0] & 255) == 255 && (bArr[1] & 255) == 216;
                boolean z6 = read >= 8 && (bArr[0] & 255) == 137 && bArr[1] == 80 && bArr[2] == 78 && bArr[3] == 71 && bArr[4] == 13 && bArr[5] == 10 && bArr[6] == 26 && bArr[7] == 10;
                if (read >= 12 && bArr[0] == 82 && bArr[1] == 73 && bArr[2] == 70 && bArr[3] == 70 && bArr[8] == 87 && bArr[9] == 69 && bArr[10] == 66 && bArr[11] == 80) {
                    i = 1;
                } else {
                    i = 0;
                }
                return !z5 && !z6 && i == 0;
            } catch (Throwable th) {
                try {
                    inputStream.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        } catch (Exception ignored) {
            // Any read failure makes the file count as corrupt.
            return true;
        }
    }

    /**
     * Compares canonical paths, so a name such as "../x.ttf" that resolves outside dir is
     * rejected. A canonicalization error also counts as outside.
     */
    private static boolean isWithin(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isFontFile(String str) {
        if (str == null) {
            return false;
        }
        String lowerCase = str.trim().toLowerCase();
        // True only for a trimmed, lowercased name ending in .ttf, .otf or .ttc, so "default" and
        // null are rejected.
        return (lowerCase.isEmpty() || lowerCase.equals("default") || (!lowerCase.endsWith(".ttf") && !lowerCase.endsWith(".otf") && !lowerCase.endsWith(".ttc"))) ? false : true;
    }

    public final void collectDownloads(LogoApiResponse logoApiResponse) {
        if (logoApiResponse.getFontFiles() != null) {
            for (String str : logoApiResponse.getFontFiles()) {
                if (str != null && !str.isEmpty() && isFontFile(str)) {
                    File fontDir = com.bumptech.glide.d_2.a(this.context);
                    File fontFile = new File(fontDir, str);
                    // Font names come straight from the response, so only names that stay inside
                    // the directory are queued.
                    if (isWithin(fontDir, fontFile)) {
                        // The URL and file use the untrimmed name, while isFontFile judged the
                        // trimmed one.
                        this.items.add(new DownloadItem(ApiConfig.getBaseUrl().concat("/font/") + str, fontFile, "font"));
                    }
                }
            }
        }
        if (logoApiResponse.getFrameInfo() != null) {
            for (FrameInfo frameInfo : logoApiResponse.getFrameInfo()) {
                if (frameInfo != null) {
                    String frameImage = frameInfo.getFrameImage();
                    String frameImageRaw = frameInfo.getFrameImageRaw();
                    // Frames and masks download from the given URL as-is; the local name is the
                    // last segment of the raw value, and both values must be non-empty.
                    if (frameImage != null && !frameImage.isEmpty() && frameImageRaw != null && !frameImageRaw.isEmpty()) {
                        this.items.add(new DownloadItem(frameImage, new File(com.bumptech.glide.d_2.b(this.context), fileNameOf(frameImageRaw)), "frame"));
                    }
                    String maskImage = frameInfo.getMaskImage();
                    String maskImageRaw = frameInfo.getMaskImageRaw();
                    if (maskImage != null && !maskImage.isEmpty() && maskImageRaw != null && !maskImageRaw.isEmpty()) {
                        this.items.add(new DownloadItem(maskImage, new File(com.bumptech.glide.d_2.b(this.context), fileNameOf(maskImageRaw)), "mask"));
                    }
                }
            }
        }
        // In poster mode, the background and stickers are always fetched from the poster paths on
        // the base URL by file name, even if the response holds a full URL.
        if (this.posterMode) {
            String backgroundImage = logoApiResponse.getBackgroundImage();
            // The literal string "null" is treated as absent.
            if (backgroundImage != null && !backgroundImage.isEmpty() && !backgroundImage.equals("null")) {
                String fileNameOf = fileNameOf(backgroundImage);
                this.items.add(new DownloadItem(ApiConfig.getBaseUrl().concat("/images/poster/") + fileNameOf, new File(com.bumptech.glide.d_2.b(this.context), fileNameOf), "background"));
            }
            if (logoApiResponse.getStickerInfo() != null) {
                for (StickerInfo stickerInfo : logoApiResponse.getStickerInfo()) {
                    String stImage = stickerInfo.getStImage();
                    if (stImage != null && !stImage.isEmpty()) {
                        String fileNameOf2 = fileNameOf(stImage);
                        this.items.add(new DownloadItem(ApiConfig.getBaseUrl().concat("/images/poster/") + "sticker/" + fileNameOf2, new File(com.bumptech.glide.d_2.b(this.context), fileNameOf2), "sticker"));
                    }
                }
                return;
            }
            return;
        }
        String backgroundImage2 = logoApiResponse.getBackgroundImage();
        if (backgroundImage2 != null && !backgroundImage2.isEmpty() && !backgroundImage2.equals("null")) {
            String fileNameOf3 = fileNameOf(backgroundImage2);
            // Outside poster mode, absolute http or https URLs are kept. Other values are rebuilt
            // from their last segment, so "bg/sky.png" becomes base URL plus
            // "/images/poster/sky.png", saved as sky.png.
            if (!backgroundImage2.startsWith("http://")) {
                if (!backgroundImage2.startsWith("https://")) {
                    backgroundImage2 = ApiConfig.getBaseUrl() + "/images/poster/" + fileNameOf3;
                }
            }
            this.items.add(new DownloadItem(backgroundImage2, new File(com.bumptech.glide.d_2.b(this.context), fileNameOf3), "background"));
        }
        if (logoApiResponse.getStickerInfo() != null) {
            for (StickerInfo stickerInfo2 : logoApiResponse.getStickerInfo()) {
                String stImage2 = stickerInfo2.getStImage();
                if (stImage2 != null && !stImage2.isEmpty()) {
                    String fileNameOf4 = fileNameOf(stImage2);
                    if (!stImage2.startsWith("http://")) {
                        if (!stImage2.startsWith("https://")) {
                            stImage2 = ApiConfig.getBaseUrl() + "/images/poster/sticker/" + fileNameOf4;
                        }
                    }
                    this.items.add(new DownloadItem(stImage2, new File(com.bumptech.glide.d_2.b(this.context), fileNameOf4), "sticker"));
                }
            }
        }
    }

    /**
     * Items are keyed by bare file name, not full path, and the first item with a name wins. If
     * that name's file already exists and passes isCorrupt, the item is skipped. A corrupt
     * existing file is deleted and the item is queued. Later items with the same name are dropped
     * either way.
     */
    public final ArrayList<DownloadItem> dedupeItems() {
        ArrayList<DownloadItem> arrayList = new ArrayList<>();
        HashSet hashSet = new HashSet();
        Iterator<DownloadItem> it = this.items.iterator();
        while (it.hasNext()) {
            DownloadItem next = it.next();
            File file = next.file;
            String name = file.getName();
            if (!hashSet.contains(name)) {
                if (file.exists() && file.length() > 0) {
                    if (!isCorrupt(file)) {
                        hashSet.add(name);
                        continue;
                    }
                    file.delete();
                }
                arrayList.add(next);
                hashSet.add(name);
            }
        }
        return arrayList;
    }

    public final void notifyFailure(String str) {
        if (this.callback != null) {
            new Handler(Looper.getMainLooper()).post(new DispatchRunnable(this, 21, str));
        }
    }

    /**
     * Posts a kind-0 ProgressNotifier so onProgress runs on the main thread.
     */
    public final void notifyProgress(int i, int i2, String str) {
        if (this.callback != null) {
            new Handler(Looper.getMainLooper()).post(new ProgressNotifier(this, i, i2, str, 0));
        }
    }

    public final void notifySuccess() {
        if (this.callback != null) {
            // Kind 1 takes DownloadTask's default branch, which calls onSuccess with response on
            // the main thread.
            new Handler(Looper.getMainLooper()).post(new DownloadTask(this, 1));
        }
    }

    /**
     * Rewrites the background and each sticker to an absolute path when a file with its
     * last-segment name exists in the download directory. Otherwise the original value stays; for
     * example, a sticker ending in "/star.png" becomes that directory's star.png. Fonts, frames
     * and masks are left unchanged.
     */
    public final void rewriteLocalPaths(LogoApiResponse logoApiResponse) {
        File stickerDir = com.bumptech.glide.d_2.b(this.context);
        String backgroundImage = logoApiResponse.getBackgroundImage();
        if (backgroundImage != null && !backgroundImage.isEmpty()) {
            String fileName = fileNameOf(backgroundImage);
            File file = new File(stickerDir, fileName);
            if (file.exists()) {
                logoApiResponse.setBackgroundImage(file.getAbsolutePath());
            }
        }
        if (logoApiResponse.getStickerInfo() != null) {
            for (StickerInfo stickerInfo : logoApiResponse.getStickerInfo()) {
                String stImage = stickerInfo.getStImage();
                if (stImage != null && !stImage.isEmpty()) {
                    String fileName2 = fileNameOf(stImage);
                    File file2 = new File(stickerDir, fileName2);
                    if (file2.exists()) {
                        stickerInfo.setStImage(file2.getAbsolutePath());
                    }
                }
            }
        }
    }

    public final void rewriteAllLocalPaths() {
        rewriteLocalPaths(this.response);
        List<LogoApiResponse> list = this.extraResponses;
        if (list != null) {
            for (LogoApiResponse logoApiResponse : list) {
                // Uses the same identity skip as collection, so the main response is rewritten
                // once.
                if (logoApiResponse != null && logoApiResponse != this.response) {
                    rewriteLocalPaths(logoApiResponse);
                }
            }
        }
    }

    /**
     * Each call spawns a fresh thread, and the new job cancels all PRDownloader requests,
     * including any from an earlier call.
     */
    public final void start() {
        new Thread(new DownloadTask(this, 0)).start();
    }

    public final void startDownload(DownloadItem downloadItem, CountDownLatch countDownLatch) {
        File file = downloadItem.file;
        try {
            // Downloads into a uniquely named sibling such as "<millis>_4821_logo.png" in the
            // target's directory rather than onto the final file. That name, the item and the
            // latch go to the cancel and completion listeners.
            String fileName = System.currentTimeMillis() + "_" + ((int) (Math.random() * 10000.0d)) + "_" + file.getName();
            int start = PRDownloader.download(downloadItem.url, file.getParent(), fileName).setTag("LOGO_API_DOWNLOADS").build().setOnStartOrResumeListener(new CallbackRouter(12, downloadItem)).setOnCancelListener(new androidx.fragment.app.e_2(this, downloadItem, fileName, countDownLatch, 2)).start(new lq(this, downloadItem, fileName, countDownLatch, 21));
            // The returned download id is recorded with the final file name.
            this.taskIds.add(Integer.valueOf(start));
            this.taskNames.put(Integer.valueOf(start), file.getName());
        } catch (Exception e) {
            file.getName();
            // If the request fails to start, a font is counted in fontFailedCount and reported as
            // a progress step, while other items add to failedCount. Either way the latch is
            // counted down so the job's wait can finish.
            if ("font".equals(downloadItem.type)) {
                this.fontFailedCount.incrementAndGet();
                notifyProgress(this.fallbackIndex.incrementAndGet(), this.pendingCount, file.getName() + " (font fallback)");
            } else {
                this.failedCount.incrementAndGet();
            }
            countDownLatch.countDown();
        }
    }

}
