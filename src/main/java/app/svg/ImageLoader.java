/*
 * Loads bitmaps by source string into a memory cache shared by every instance. load answers from
 * the cache first, then uses pending as a concurrent set so a source already in flight is deferred
 * rather than started twice; http and https sources go to Glide with an ImageTarget, content
 * sources to a BackgroundTask and any other source to an ImageLoadTask, both on a three-thread
 * pool. Every path must remove its source from pending when it ends, or later loads of that source
 * keep being deferred. shutdown stops the pool and makes load reject every later call.
 */
package app.svg;

import com.bumptech.glide.Glide;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import app.editor.element.BitmapCache;

import com.talnedor.birthdayinvitation.data.local.BackgroundTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public final class ImageLoader {

   public static final Object LOCK = new Object();
   /**
    * Probed from ActivityManager by the first construction that finds it null; that probe also
    * sets maxCacheSize.
    */
   public static volatile Boolean lowRamDevice = null;
   public static volatile BitmapCache sharedCache = null;
   public ExecutorService executor;
   public final BitmapCache cache;
   /**
    * Sources with a load in flight, each mapped to Boolean.TRUE.
    */
   public final ConcurrentHashMap pending = new ConcurrentHashMap();
   public final Handler mainHandler = new Handler(Looper.getMainLooper());
   public final WeakReference context;
   public volatile boolean isShutdown = false;
   /**
    * While set, cache misses fail at once instead of loading; cache hits are still served.
    */
   public volatile boolean paused = false;
   /**
    * Side length in pixels of the Glide target for network images: 768 on low-RAM devices, else
    * 1024.
    */
   public static volatile int maxCacheSize = 1024;
   public final int cacheSize;
   public final boolean lowRam;

   public ImageLoader(Context context) {
      Context appContext = context.getApplicationContext();
      this.context = new WeakReference(appContext);
      if(lowRamDevice == null) {
         boolean isLowRam = ((ActivityManager)appContext.getSystemService("activity")).isLowRamDevice();
         lowRamDevice = isLowRam;
         maxCacheSize = isLowRam?768:1024;
      }

      this.lowRam = lowRamDevice;
      this.cacheSize = maxCacheSize;
      if(sharedCache == null) {
         Object lock = LOCK;
         synchronized(lock) {
            // Checked again under LOCK so that two first constructions racing here create only one
            // cache.
            if(sharedCache == null) {
               // One eighth of the memory class, clamped to 8..48 MB
               int megabytes = Math.min(48, Math.max(8, ((ActivityManager)appContext.getSystemService("activity")).getMemoryClass() / 8));
               // Example: a memory class of 256 gives 32 MB; 512 gives 64, clamped to 48.
               sharedCache = new BitmapCache(megabytes * 1024 * 1024, 1);
            }
         }
      }

      this.cache = sharedCache;
      // The pool belongs to this instance, while the cache is shared with all others.
      this.executor = Executors.newFixedThreadPool(3);
      this.cache.size();
   }

   public final void load(String source, ImageCallback callback) {
      // Checked first, so a shut-down loader reports an error even for a cached source.
      if(this.isShutdown) {
         callback.onImageError(new IllegalStateException("Helper is shutdown"), source);
      } else if(source != null && !source.isEmpty()) {
         Bitmap cached = getCachedBitmap(source);
         // A hit calls back synchronously on the caller's thread and does not touch pending.
         if(cached != null) {
            callback.onImageLoaded(cached, source);
         } else if(this.paused) {
            int separator = Math.max(source.lastIndexOf(47), source.lastIndexOf('\\'));
            String fileName = separator >= 0?source.substring(separator + 1):source;
            callback.onImageError(new IllegalStateException("Loader paused during rotation"), source);
         } else if(this.pending.putIfAbsent(source, Boolean.TRUE) != null) {
            // Same source already loading: retry later
            this.mainHandler.postDelayed(new ImageLoadTask(this, source, callback, 0), 200L);
         } else if(!source.startsWith("http://") && !source.startsWith("https://")) {
            // Reached only after this call put the source in pending, so each failure below
            // removes it before reporting.
            if(source.startsWith("content://")) {
               ConcurrentHashMap pendingMap = this.pending;
               Context appContext = (Context)this.context.get();
               // The context is weakly held; once it has been collected the load fails instead of
               // starting.
               if(appContext == null) {
                  pendingMap.remove(source);
                  callback.onImageError(new IllegalStateException("Context gone"), source);
               } else {
                  try {
                     // Recreates the pool when shutdown left it null or stopped.
                     this.ensureExecutor();
                     this.executor.execute(new BackgroundTask(this, source, appContext, callback, 12, false));
                  } catch (RejectedExecutionException e) {
                     pendingMap.remove(source);
                     callback.onImageError(e, source);
                  }
               }
            } else {
               try {
                  this.ensureExecutor();
                  this.executor.execute(new ImageLoadTask(this, source, callback, 1));
               } catch (RejectedExecutionException e) {
                  this.pending.remove(source);
                  callback.onImageError(e, source);
               }
            }
         } else {
            Context appContext = (Context)this.context.get();
            if(appContext == null) {
               this.pending.remove(source);
               callback.onImageError(new IllegalStateException("Context gone"), source);
            } else {
               try {
                  // Glide's disk cache is bypassed; the result is kept only in the shared memory
                  // cache, by ImageTarget.
                  com.bumptech.glide.RequestBuilder request = (com.bumptech.glide.RequestBuilder)Glide.with(appContext.getApplicationContext()).asBitmap().load(source).dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
                  int size = this.cacheSize;
                  // Width and height both use cacheSize, and the target clears pending when Glide
                  // delivers, fails or clears.
                  request.into(new ImageTarget(this, size, size, source, callback));
               } catch (Exception e) {
                  this.pending.remove(source);
                  callback.onImageError(e, source);
               }
            }
         }
      } else {
         callback.onImageError(new IllegalArgumentException("Empty source"), source);
      }
   }

   /**
    * Returns a hit only if it is not recycled; a recycled entry is evicted so the next load
    * fetches it again, and any cache exception counts as a miss.
    */
   public final Bitmap getCachedBitmap(String source) {
      BitmapCache bitmapCache = this.cache;

      try {
         if(source != null) {
            Bitmap bitmap = (Bitmap)bitmapCache.get(source);
            if(bitmap != null && !bitmap.isRecycled()) {
               return bitmap;
            }

            if(bitmap != null) {
               bitmapCache.remove(source);
            }
         }

         return null;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Posts a DispatchTask to the main looper instead of calling back on the current thread; a null
    * callback is skipped.
    */
   public final void deliverError(ImageCallback callback, Exception error, String source) {
      if(callback != null) {
         DispatchTask task = new DispatchTask(callback, error, source, 0);
         this.mainHandler.post(task);
      }

   }

   public final void loadLowQuality(String source, ImageCallback callback) {
      ConcurrentHashMap pendingMap = this.pending;
      try {
         String path;
         if(source.startsWith("file://")) {
            path = source.substring(7);
         } else {
            path = source;
         }

         BitmapFactory.Options options = new BitmapFactory.Options();
         // Decodes at one eighth of each dimension with two-byte RGB_565 pixels: a 4000x3000 file
         // becomes 500x375.
         options.inSampleSize = 8;
         options.inPreferredConfig = Bitmap.Config.RGB_565;
         Bitmap bitmap = BitmapFactory.decodeFile(path, options);
         if(bitmap != null) {
            // Cached under the original source, prefix included, so later load calls for the same
            // string hit it.
            this.cache.put(source, bitmap);
            this.mainHandler.post(new androidx.fragment.app.l_2(callback, bitmap, source, 29));
         } else {
            this.deliverError(callback, new Exception("Low-quality retry failed"), source);
         }
      } catch (Exception e) {
         this.deliverError(callback, e, source);
         return;
      } finally {
         // Runs on success, failure and exception alike, so the source does not stay marked in
         // flight.
         pendingMap.remove(source);
      }
   }

   public final void storeBitmap(Bitmap bitmap, String source) {
      // Null or recycled bitmaps are skipped and cache errors are swallowed, so the caller sees no
      // exception.
      if(source != null && bitmap != null && !bitmap.isRecycled()) {
         try {
            this.cache.put(source, bitmap);
         } catch (Exception e) {
            ;
         }
      }

   }

   /**
    * Waits up to two seconds for running tasks, then forces the pool down; clearing pending leaves
    * no source marked in flight.
    */
   public final void shutdown() {
      this.isShutdown = true;
      ExecutorService current = this.executor;
      if(current != null) {
         current.shutdown();

         try {
            boolean terminated = this.executor.awaitTermination(2L, TimeUnit.SECONDS);
            if(!terminated) {
               this.executor.shutdownNow();
            }
         } catch (InterruptedException e) {
            this.executor.shutdownNow();
         }

         this.executor = null;
      }

      this.pending.clear();
   }

   /**
    * Synchronized so that concurrent loads do not each replace a stopped pool.
    */
   public final synchronized void ensureExecutor() {
      ExecutorService current = this.executor;
      if(current == null || current.isShutdown() || this.executor.isTerminated()) {
         this.executor = Executors.newFixedThreadPool(3);
      }

   }

   public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
      int height = options.outHeight;
      int width = options.outWidth;
      int sampleSize;
      if(height > reqHeight || width > reqWidth) {
         int halfHeight = height / 2;
         int halfWidth = width / 2;

         // Doubles the factor while either halved side still reaches its target. Example:
         // 4000x3000 with 1000x1000 requested gives halves 2000 and 1500; factors 1 and 2 pass, 4
         // gives 500 and 375, so 4 is returned.
         for(sampleSize = 1; halfHeight / sampleSize >= reqHeight || halfWidth / sampleSize >= reqWidth; sampleSize *= 2) {
         }
      } else {
         sampleSize = 1;
      }

      return Math.max(1, sampleSize);
   }
}
