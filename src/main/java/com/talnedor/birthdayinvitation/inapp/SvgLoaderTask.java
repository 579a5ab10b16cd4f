/*
 * A Runnable whose six fields are reused by three jobs, and the constructor that is called fixes
 * which job runs. Kind 0 measures a string in the paywall heading and lays a horizontal gradient
 * span over part of another string. Kind 1 gets an SVG bitmap from the shared memory cache, then
 * from a disk file named by the MD5 of the URL, then over HTTP, and hands the result (null on
 * failure) to SvgUtils.postBitmap. Kind 2 decodes a background bitmap on the worker and posts a
 * BackgroundTask back through the holder.
 */
package com.talnedor.birthdayinvitation.inapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;

import com.talnedor.birthdayinvitation.MainApplication;
import com.talnedor.birthdayinvitation.data.local.BackgroundTask;
import com.talnedor.birthdayinvitation.view.BackgroundImageHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.svg.BitmapLruCache;
import app.colorpicker.BackgroundImage;
import app.svg.BitmapCallback;
import app.svg.SvgUtils;

// Runs one of three jobs chosen by kind: gradient heading text, SVG bitmap loading, background bitmap decoding.
public final class SvgLoaderTask implements Runnable {

    /**
     * 0, 1 or 2, fixed by the constructor; run switches on it, and any value other than 0 or 1
     * runs the background job.
     */
    public final int kind;
    /**
     * Kind 0 uses this as the span's start index; kinds 1 and 2 use it as the target bitmap width.
     */
    public final int width;
    /**
     * Kind 0 uses this as the span's end index; kinds 1 and 2 use it as the target bitmap height.
     */
    public final int height;

    /**
     * Holds the displayed string for kind 0, the SVG URL for kind 1, and the BackgroundImage for
     * kind 2.
     */
    public final java.lang.Object source;
    /**
     * Holds the paywall fragment for kind 0, the BitmapCallback for kind 1, and the
     * BackgroundImageHolder for kind 2.
     */
    public final java.lang.Object target;
    /**
     * Holds the string measured for the gradient width for kind 0, the memory-cache key for kind
     * 1, and the image key passed back to the holder for kind 2.
     */
    public final java.lang.String key;


    /**
     * The parameters are crossed: text goes into key and is only measured, while key goes into
     * source and becomes the spannable text; start and end are character indices into that second
     * string.
     */
    public SvgLoaderTask(PaywallBottomSheetFragment target, String text, String key, int start, int end) {
        this.kind = 0;

        this.target = target;

        this.key = text;
        this.source = key;


        this.width  = start;
        this.height = end;

    }

    @Override
    public final void run() {
        // The locals below only alias fields, and their names do not match their use: for example,
        // imageKey boxes width and svgExecutor is the target.
        Object backgroundImageHolder = key;
        Object imageKey = width;
        int gradientEnd = height;
        Object bitmapCache = source;
        Object svgExecutor = target;


        switch (this.kind) {
            case 0:
                PaywallBottomSheetFragment fragment = (PaywallBottomSheetFragment) svgExecutor;
                String str2 = (String) bitmapCache;
                // The gradient spans the pixel width of the measured string, so the color range
                // follows that string rather than the span's own characters.
                float floatWidth = fragment.headingText.getPaint().measureText((String) backgroundImageHolder);
                // An empty measured string gives width 0, and the task returns without touching
                // the heading.
                if (floatWidth <= 0) {
                    return;
                }

                android.text.SpannableString spannableString = new android.text.SpannableString(str2);
                android.graphics.Shader.TileMode tileMode = android.graphics.Shader.TileMode.CLAMP;
                // Null positions spread gradientColors evenly from x 0 to the measured width; with
                // CLAMP, characters past that width keep the last color.
                LinearGradient shader = new LinearGradient(0, 0, floatWidth, 0, PaywallBottomSheetFragment.gradientColors, null, tileMode);
                GradientSpan span = new GradientSpan(shader);
                int flags = android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
                // Start and end must lie within the displayed string, otherwise setSpan throws
                // IndexOutOfBoundsException.
                spannableString.setSpan(span, (int) imageKey, gradientEnd, flags);
                fragment.headingText.setText(spannableString);
                break;
            case 1:
                // Memory cache first, then the disk cache, then the network.
                String str = (String) bitmapCache;
                BitmapLruCache cache = SvgUtils.bitmapCache;
                // An interrupted task returns here without posting anything, so the callback
                // receives no call at all.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }

                Bitmap cachedBitmap = (Bitmap) cache.get(backgroundImageHolder);
                // A recycled bitmap in the cache is treated as a miss and is loaded again.
                if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                    SvgUtils.postBitmap((BitmapCallback) svgExecutor, cachedBitmap);
                    return;
                }


                Context context = MainApplication.getInstance();
                File svgCacheDir = null;
                // With no application instance there is no disk cache, and the network branch
                // renders straight from the response stream.
                if (context != null) {
                    File cacheDir = context.getCacheDir();
                    svgCacheDir = new File(cacheDir, "svg_cache");
                    if (!svgCacheDir.exists()) {
                        svgCacheDir.mkdirs();
                    }
                }


                File true4CacheFile = null;
                if (svgCacheDir != null) {
                    try {
                        // The MD5 digest is 16 bytes, so the name has 32 hex characters plus
                        // ".svg"; the same URL always maps to the same file.
                        java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
                        byte[] hash = digest.digest(str.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                        StringBuilder hexString = new StringBuilder();
                        byte[] hashBytes = hash;
                        int hashLength = hashBytes.length;
                        int index = 0;
                        while (index < hashLength) {
                            byte b = hashBytes[index];
                            // With %02x a byte is printed unsigned, so -1 becomes "ff" and every
                            // byte gives exactly two characters.
                            hexString.append(String.format("%02x", b));
                            index++;
                        }

                        String fileName = hexString.toString() + ".svg";
                        true4CacheFile = new File(svgCacheDir, fileName);
                    } catch (Exception e) {
                        int hashCode = str.hashCode();
                        String fileName = Integer.toHexString(hashCode) + ".svg";
                        true4CacheFile = new File(svgCacheDir, fileName);
                    }
                }


                // A zero-length file is skipped and left for the download to replace.
                if (true4CacheFile != null && true4CacheFile.exists() && true4CacheFile.length() > 0) {
                    try {
                        FileInputStream fis = new FileInputStream(true4CacheFile);
                        Bitmap fileBitmap;

                        try {
                            fileBitmap = SvgUtils.renderSvgStream(fis, (int) imageKey, gradientEnd);
                            // A null render leaves the file in place and goes on to the network
                            // after the stream is closed.
                            if (fileBitmap != null) {
                                cache.put(backgroundImageHolder, fileBitmap);
                                SvgUtils.postBitmap((BitmapCallback) svgExecutor, fileBitmap);
                            }

                        } catch (Throwable t) {
                            try {
                                fis.close();
                            } catch (Throwable futureState) {
                                t.addSuppressed(futureState);
                            }

                            throw t;
                        }

                        fis.close();
                        if (fileBitmap != null) {
                            return;
                        }
                    } catch (Exception e) {
                        // Any Exception while reading or rendering deletes the cached file, so the
                        // next run downloads it again.
                        true4CacheFile.delete();
                    }
                }


                // Checked again because the disk step can take time; the task returns before
                // opening any connection.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }

                HttpURLConnection connection = null;
                Bitmap dstBitmap = null;

                try {
                    URL url = new URL(str);
                    connection = (HttpURLConnection) url.openConnection();
                    // Connecting and each read may each block for up to 10 seconds before
                    // throwing, which the catch below turns into a null result.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestProperty("Accept", "image/svg+xml,*/*");
                    connection.connect();
                    int responseCode = connection.getResponseCode();
                    // Any status other than 200 leaves dstBitmap null, and that null is still
                    // posted to the callback.
                    if (responseCode == 200) {
                        if (true4CacheFile != null && svgCacheDir != null) {
                            // Download into a temporary file first, then move it into the disk cache.
                            String tempFileName = true4CacheFile.getName() + "_" + System.nanoTime() + ".tmp";
                            File tempFile = new File(svgCacheDir, tempFileName);
                            InputStream inputStream = connection.getInputStream();

                            try {
                                FileOutputStream fos = new FileOutputStream(tempFile);

                                try {
                                    byte[] buffer = new byte[8192];
                                    int countBeforeEmit;
                                    while ((countBeforeEmit = inputStream.read(buffer)) != -1) {
                                        // If interrupted mid-download, the partial temp file is
                                        // deleted and nothing is posted; the finally blocks still
                                        // close the input stream and disconnect.
                                        if (Thread.currentThread().isInterrupted()) {
                                            tempFile.delete();
                                            fos.close();
                                            return;
                                        }

                                        fos.write(buffer, 0, countBeforeEmit);
                                    }

                                    fos.flush();
                                } catch (Throwable t) {
                                    try {
                                        fos.close();
                                    } catch (Throwable futureState) {
                                        t.addSuppressed(futureState);
                                    }

                                    throw t;
                                }

                                fos.close();
                            } finally {
                                inputStream.close();
                            }

                            if (tempFile.exists() && tempFile.length() > 0) {
                                // Only a non-empty download is moved into the cache name; the
                                // return value of renameTo is not checked.
                                tempFile.renameTo(true4CacheFile);
                            }

                            // If the move did not happen, the bitmap is rendered from the temp
                            // file instead, which then stays in the cache directory.
                            File fileToRead = true4CacheFile.exists() ? true4CacheFile : tempFile;
                            if (fileToRead.exists() && fileToRead.length() > 0) {
                                FileInputStream finalFis = new FileInputStream(fileToRead);

                                try {
                                    dstBitmap = SvgUtils.renderSvgStream(finalFis, (int) imageKey, gradientEnd);
                                } catch (Throwable t) {
                                    try {
                                        finalFis.close();
                                    } catch (Throwable fuckTrimmerAddSuppressedWasNotImplemented) {
                                        t.addSuppressed(fuckTrimmerAddSuppressedWasNotImplemented);
                                    }

                                    throw t;
                                }

                                finalFis.close();
                            }
                        } else {
                            // Without a cache file the SVG is rendered directly from the response
                            // stream and is not stored on disk.
                            InputStream directInputStream = connection.getInputStream();

                            try {
                                dstBitmap = SvgUtils.renderSvgStream(directInputStream, (int) imageKey, gradientEnd);
                            } catch (Throwable t) {
                                if (directInputStream != null) {
                                    try {
                                        directInputStream.close();
                                    } catch (Throwable fuckTrimmerAddSuppressedWasNotImplemented) {
                                        t.addSuppressed(fuckTrimmerAddSuppressedWasNotImplemented);
                                    }
                                }

                                throw t;
                            }

                            if (directInputStream != null) {
                                directInputStream.close();
                            }
                        }

                        // Only a non-null result goes into the memory cache under the key, so a
                        // failed load is tried again next time.
                        if (dstBitmap != null) {
                            cache.put(backgroundImageHolder, dstBitmap);
                        }
                    }
                } catch (Exception e) {
                    // On an Exception a half-finished bitmap is recycled and nulled, so the
                    // callback gets null and never a recycled bitmap.
                    if (dstBitmap != null) {
                        dstBitmap.recycle();
                        dstBitmap = null;
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }

                }

                // Reached after a network attempt whether it succeeded or not, so the callback
                // must accept null; an Error thrown above skips this post.
                SvgUtils.postBitmap((BitmapCallback) svgExecutor, dstBitmap);
                break;
            default: {
                BackgroundImageHolder holder = (BackgroundImageHolder) this.target;
                BackgroundImage image = (BackgroundImage) this.source;
                // The decode runs on the worker thread, and only the finished bitmap is handed
                // back through the holder.
                Bitmap bitmap = holder.loadBackgroundBitmap(image, this.width, this.height);
                String imageKeyText = this.key;
                // The image and its key travel with the bitmap, so the receiving task gets them
                // along with the result.
                holder.post(new BackgroundTask(holder, bitmap, image, imageKeyText, 13));
                break;
            }
        }
    }

    /**
     * Kind 2: decodes image at width by height for the holder, and key is returned with the
     * result.
     */
    public SvgLoaderTask(BackgroundImageHolder target, BackgroundImage source, int width, int height, String key) {
        this.kind = 2;

        this.target = target;
        this.source = source;
        this.width  = width;
        this.height = height;
        this.key = key;
    }

    /**
     * Kind 1: key indexes the memory cache, data is the SVG URL, and width and height size the
     * render.
     */
    public SvgLoaderTask(String key, BitmapCallback target, String data, int width, int height) {
        this.kind = 1;

        this.key = key;
        this.target = target;



        this.source = data;
        this.width  = width;
        this.height = height;
    }

}
