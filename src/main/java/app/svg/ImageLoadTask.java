/*
 * Runs one of two bitmap-loader jobs chosen by kind. Kind 0 answers a request from the loader's
 * cache. On a miss it clears the key's pending mark and then either fails the request, when the
 * loader is shut down or paused, or starts a new load. Any other kind decodes a local file into a
 * bitmap, caches it under the request key and posts delivery to the main thread. Missing,
 * oversized or undecodable files are reported through deliverError.
 */
package app.svg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public final /* synthetic */ class ImageLoadTask implements Runnable {

    public final /* synthetic */ int kind;

    public final /* synthetic */ ImageLoader loader;

    public final /* synthetic */ String key;

    public final /* synthetic */ ImageCallback request;

    public /* synthetic */ ImageLoadTask(ImageLoader bitmapLoader, String key, ImageCallback bitmapLoadRequest, int kind) {
        this.kind = kind;
        this.loader = bitmapLoader;
        this.key = key;
        this.request = bitmapLoadRequest;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        String str = this.key;
        ImageLoader bitmapLoader = this.loader;
        ImageCallback bitmapLoadRequest = this.request;
        switch (kind) {
            case 0:
                Bitmap cachedBitmap = bitmapLoader.getCachedBitmap(str);
                if (cachedBitmap != null) {
                    // A cache hit calls the request directly on the thread running this task,
                    // whereas the decode path posts to mainHandler.
                    bitmapLoadRequest.onImageLoaded(cachedBitmap, str);
                } else {
                    bitmapLoader.pending.remove(str);
                    // A shut-down or paused loader fails the request with IllegalStateException
                    // instead of loading.
                    if (bitmapLoader.isShutdown || bitmapLoader.paused) {
                        bitmapLoadRequest.onImageError(new IllegalStateException("Loader unavailable"), str);
                    } else {
                        bitmapLoader.load(str, bitmapLoadRequest);
                    }
                }
                break;
            default:
                LruCache<String, Bitmap> lruCache = bitmapLoader.cache;
                ConcurrentHashMap<String, Boolean> concurrentHashMap = bitmapLoader.pending;
                try {
                    String strSubstring = str.startsWith("file://") ? str.substring(7) : str;
                    File file = new File(strSubstring);
                    if (!file.exists()) {
                        bitmapLoader.deliverError(bitmapLoadRequest, new Exception("File not found: " + file.getName()), str);
                    } else if (file.length() > 50*1024L*1024L) {
                        bitmapLoader.deliverError(bitmapLoadRequest, new Exception("File too large"), str);
                    } else {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first pass reads only the dimensions. The sample size is then
                        // computed with cacheSize as both target width and height, and the second
                        // pass decodes the pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(strSubstring, options);
                        int targetSize = bitmapLoader.cacheSize;
                        options.inSampleSize = ImageLoader.calculateSampleSize(options, targetSize, targetSize);
                        // Low-RAM devices decode as RGB_565, which uses two bytes per pixel
                        // instead of four and has no alpha.
                        options.inPreferredConfig = bitmapLoader.lowRam ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
                        options.inJustDecodeBounds = false;
                        Bitmap bitmapDecodeFile = BitmapFactory.decodeFile(strSubstring, options);
                        if (bitmapDecodeFile == null || bitmapDecodeFile.isRecycled()) {
                            bitmapLoader.deliverError(bitmapLoadRequest, new Exception("Decode failed"), str);
                        } else {
                            lruCache.put(str, bitmapDecodeFile);
                            bitmapLoader.mainHandler.post(new androidx.fragment.app.l_2(bitmapLoadRequest, bitmapDecodeFile, str, 29));
                        }
                    }
                } catch (OutOfMemoryError unused) {
                    // free half of the cache and retry at lower quality
                    lruCache.trimToSize(lruCache.maxSize() / 2);
                    System.gc();
                    // The retry goes to loadLowQuality with the same key and request.
                    bitmapLoader.loadLowQuality(str, bitmapLoadRequest);
                } catch (Exception e) {
                    bitmapLoader.deliverError(bitmapLoadRequest, e, str);
                } finally {
                    // The pending mark is removed whatever the outcome, including the
                    // out-of-memory retry.
                    concurrentHashMap.remove(str);
                }
                break;
        }
    }
}
