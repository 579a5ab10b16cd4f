/*
 * Displays an invitation background as a custom view. The background is a solid colour, a
 * gradient, or an image bitmap that can be cropped, flipped, rotated and masked to a circle. The
 * brightness, contrast, saturation and hue setters each rebuild one ColorMatrix filter, which is
 * shared by the fill, gradient and bitmap paints. onDraw chooses how to draw from
 * usedImage.backgroundType; for images it starts a SvgLoaderTask on a static single-thread
 * executor and draws whatever is held in cachedBitmap. getContrastColor samples the current
 * background to pick a readable foreground colour.
 */
package com.talnedor.birthdayinvitation.view;

import util.StringFormatter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.talnedor.birthdayinvitation.data.local.NamedThreadFactory;
import com.talnedor.birthdayinvitation.inapp.SvgLoaderTask;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.colorpicker.BackgroundImage;
import app.colorpicker.BitmapCropper;
import app.colorpicker.BitmapUtils;
import app.colorpicker.GradientSpec;

public class BackgroundImageHolder extends View {
    /**
     * Static, so every instance queues its image loads on the same single thread, and loads run
     * one at a time in submission order.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new NamedThreadFactory(13));

    /**
     * Must be set before getContrastColor or getCurrentBitmap are called, since both dereference
     * it; onDraw simply draws nothing while it is null.
     */
    public BackgroundImage usedImage;

    /**
     * Starts at 100x100 and is replaced with the real view size in onSizeChanged; onDraw draws
     * into it.
     */
    public final Rect bounds = new Rect(0, 0, 100, 100);

    public final Paint fillPaint;
    public final Paint shaderPaint;
    public final Paint bitmapPaint;
    public final Paint clearPaint;
    /**
     * Set by onDraw just before a load task is queued, so later frames do not queue duplicate
     * loads while one is pending.
     */
    public boolean rendering = false;
    /**
     * Null means no decoded image is available yet; onDraw, getContrastColor and getCurrentBitmap
     * all read it.
     */
    public Bitmap cachedBitmap = null;

    /**
     * Adjustment values kept by the setters; updateColorFilter clamps hue to -180..180 and the
     * other three to -100..100.
     */
    public int brightness = 0;
    public int contrast = 0;
    public int saturation = 0;
    public int hue = 0;

    public BackgroundImageHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The software layer renders the view into its own bitmap, which the CLEAR xfermode in
        // onDraw erases to transparency for the circular mask.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        fillPaint = new Paint();

        shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shaderPaint.setDither(true);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Used only with a CLEAR xfermode to erase pixels, so it never receives the colour filter.
        clearPaint.setFilterBitmap(true);
    }

    /**
     * Weights red, green and blue by 0.299, 0.587 and 0.114 and treats the colour as light when
     * the result is above 186; for example, white gives 255 (light) and mid grey 128 gives 128
     * (dark). A fully transparent colour is judged as black.
     */
    public static boolean isLightColor(int color) {
        if (Color.alpha(color) == 0) {
            color = Color.rgb(0, 0, 0);
        }

        // based on the YIQ color model.
        final float c = 0.299f;
        final float l = Color.red(color) * c + Color.green(color) * 0.587f + Color.blue(color) * 0.114f;
        return l > 186.0f;
    }

    public final void updateColorFilter() {
        // Fields are copied to locals once, so the whole matrix is built from one consistent set
        // of values.
        final int brightness = this.brightness;
        final int contrast = this.contrast;
        final int saturation = this.saturation;
        final int hue = this.hue;

        ColorMatrixColorFilter colorMatrixColorFilter = null;

        // With all four at zero the filter stays null, and setting null on the paints removes any
        // earlier filter.
        if (brightness != 0 || contrast != 0 || saturation != 0 || hue != 0) {
            final ColorMatrix cm = new ColorMatrix();

            // Hue
            {
                // Degrees are converted to radians, so 90 becomes pi/2 and values beyond ±180 are
                // clamped.
                float s = Math.min(180f, Math.max(-180.0f, hue)) / 180f * (float) Math.PI;
                if (s != 0) {
                    ColorMatrix rsMatrix = new ColorMatrix();
                    float rcos = (float) Math.cos(s);
                    float rsin = (float) Math.sin(s);
                    rsMatrix.set(new float[]{(0.787f * rcos + 0.213f) + (-0.213f * rsin), (-0.715f * rcos + 0.715f) + (-0.715f * rsin), (-0.072f * rcos + 0.072f) + (0.928f * rsin), 0, 0, (-0.213f * rcos + 0.213f) + (0.143f * rsin), (0.28500003f * rcos + 0.715f) + (0.140f * rsin), (-0.072f * rcos + 0.072f) + (-0.283f * rsin), 0, 0, (-0.213f * rcos + 0.213f) + (-0.787f * rsin), (-0.715f * rcos + 0.715f) + (0.715f * rsin), (0.928f * rcos + 0.072f) + (0.072f * rsin), 0, 0, 0, 0, 0, 1f, 0, 0, 0, 0, 0, 1});
                    // postConcat applies each new matrix after the ones already in cm, so the
                    // effective order is hue, contrast, brightness, then saturation.
                    cm.postConcat(rsMatrix);
                }
            }

            // Contrast
            {
                int v = (int) Math.min(100.0f, Math.max(-100.0f, contrast));
                if (v != 0) {
                    float value = 0;
                    if (v < 0) {
                        // Negative contrast scales linearly: v = -50 gives value 63.5, then value2
                        // = (127 - 63.5) * 0.5 = 31.75 and scale 63.5 / 127 = 0.5, so each channel
                        // becomes 0.5 * c + 31.75.
                        value = 127 + (v / 100f) * 127;
                    } else {
                        float fraction = v % 1;
                        float tableValue;
                        if (fraction == 0) {
                            // Positive contrast reads the scale from BitmapUtils.curveTable
                            // indexed by v, so the table needs at least 101 entries.
                            tableValue = (float) BitmapUtils.curveTable[v];
                        } else {
                            tableValue = StringFormatter.blend(1.0f, fraction, (float) BitmapUtils.curveTable[v], (float) BitmapUtils.curveTable[v + 1] * fraction);
                        }
                        value = tableValue * 127 + 127;
                    }
                    // The offset (127 - value) / 2 is taken before value is divided by 127 to
                    // become the per-channel scale.
                    float value2 = (127 - value) * 0.5f;
                    value /= 127;
                    cm.postConcat(new ColorMatrix(new float[]{value, 0, 0, 0, value2, 0, value, 0, 0, value2, 0, 0, value, 0, value2, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1}));
                }
            }

            // Brightness
            {
                float v = Math.min(100.0f, Math.max(-100.0f, brightness));
                if (v != 0) {
                    // Adds v straight to each channel on the 0..255 scale, so brightness 100 lifts
                    // every channel by 100.
                    cm.postConcat(new ColorMatrix(new float[]{1, 0, 0, 0, v, 0, 1, 0, 0, v, 0, 0, 1, 0, v, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1}));
                }
            }

            // Saturation
            {
                float sat = Math.min(100.0f, Math.max(-100.0f, saturation));
                if (sat != 0) {
                    // Positive values are tripled, so saturation 100 gives x = 4 and -100 gives x
                    // = 0, which is full greyscale; the constants below are luminance weights.
                    float x = 1 + ((sat > 0 ? sat * 3 : sat) / 100.0f);
                    float sr = (1 - x) * .3086f;
                    float sg = (1 - x) * .6094f;
                    float sb = (1 - x) * .0820f;
                    cm.postConcat(new ColorMatrix(new float[]{sr + x, sg, sb, 0, 0, sr, sg + x, sb, 0, 0, sr, sg, sb + x, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1}));
                }
            }

            colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
        }

        fillPaint.setColorFilter(colorMatrixColorFilter);
        shaderPaint.setColorFilter(colorMatrixColorFilter);
        bitmapPaint.setColorFilter(colorMatrixColorFilter);

        // Redraws so the new filter is visible at once.
        invalidate();
    }

    /**
     * Decodes the background image scaled down to fit maxWidth by maxHeight (non-positive values
     * fall back to 1080). Source type 1 decodes a file path and type 2 an asset; a null image, an
     * invalid source, an unknown type, a zero reported size or any exception all give null.
     */
    public final Bitmap loadBackgroundBitmap(BackgroundImage backgroundImage, int maxWidth, int maxHeight) {
        try {
            if (backgroundImage != null) {
                backgroundImage.imageSource.resolve();
                if (backgroundImage.imageSource.resolve().isValid()) {
                    if (maxWidth <= 0) maxWidth = 1080;
                    if (maxHeight <= 0) maxHeight = 1080;

                    if (backgroundImage.imageSource.resolve().type == 1) {
                        int[] bounds = BitmapCropper.getFileImageSize(backgroundImage.imageSource.resolve().path);
                        if (bounds[0] > 0 && bounds[1] > 0) {
                            int inSampleSize = BitmapCropper.calculateInSampleSize(
                                    Math.max(1, (int) (bounds[0] * 1.0f)),
                                    Math.max(1, (int) (bounds[1] * 1.0f)),
                                    maxWidth,
                                    maxHeight);

                            // Guards against a sample size below 1 before the size is passed to
                            // the decoder.
                            if (inSampleSize < 1) inSampleSize = 1;

                            Bitmap bmp = BitmapCropper.decodeFile(inSampleSize, backgroundImage.imageSource.resolve().path);
                            return bmp;
                        }
                    } else if (backgroundImage.imageSource.resolve().type == 2) {
                        String assetName = backgroundImage.imageSource.resolve().path;
                        int[] bounds = BitmapCropper.getAssetImageSize(getContext(), assetName);
                        if (bounds[0] > 0 && bounds[1] > 0) {
                            int inSampleSize = BitmapCropper.calculateInSampleSize(
                                    Math.max(1, (int) (bounds[0] * 1.0f)),
                                    Math.max(1, (int) (bounds[1] * 1.0f)),
                                    maxWidth,
                                    maxHeight);

                            if (inSampleSize < 1) inSampleSize = 1;

                            InputStream inputStream = getContext().getAssets().open(backgroundImage.imageSource.resolve().path);

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Sample size 1 means full resolution, so the option is only set when
                            // it actually shrinks the image.
                            if (inSampleSize >= 2) options.inSampleSize = inSampleSize;

                            Bitmap bmp = BitmapFactory.decodeStream(inputStream, null, options);
                            inputStream.close();
                            return bmp;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public float getRenderScaleF() {
        // Not final, so a subclass may override it; at 1.0 the decode bounds equal the view size.
        return 1.0f;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
        updateColorFilter();
    }

    public int getContrast() {
        return contrast;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
        updateColorFilter();
    }

    /**
     * Returns dark grey for light backgrounds and white for dark ones. Gradients are judged by
     * drawing them into a 2x2 bitmap and reading the top-left pixel, images by their top-left
     * pixel, and all other types by usedImage.color.
     */
    public int getContrastColor() {
        boolean isLight = false;
        if (usedImage.backgroundType == 2) {
            // Opaque black is kept if rendering the gradient fails, which makes the result white.
            int color = 0xFF000000;
            try {
                GradientSpec bgrGradientSpec = usedImage.gradient.copy();
                try {
                    Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);

                    Paint paint = new Paint();
                    paint.setShader(bgrGradientSpec.createShaderForRect(new Rect(0, 0, 2, 2)));
                    canvas.drawRect(0f, 0f, 2f, 2f, paint);
                    color = bitmap.getPixel(0, 0);
                    bitmap.recycle();
                } catch (Exception e) {
                    e.getMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isLight = isLightColor(color);
        } else if (usedImage.backgroundType == 4) {
            // When no bitmap is cached yet, the image is decoded synchronously on the calling
            // thread and kept in cachedBitmap for later draws.
            if (cachedBitmap == null) {
                try {
                    int maxWidth = (int) (((float) getWidth()) * getRenderScaleF());
                    int maxHeight = (int) (((float) getHeight()) * getRenderScaleF());

                    if (maxWidth <= 0) maxWidth = 1080;
                    if (maxHeight <= 0) maxHeight = 1080;

                    cachedBitmap = loadBackgroundBitmap(usedImage, maxWidth, maxHeight);
                } catch (Exception e) {
                    cachedBitmap = null;
                    e.printStackTrace();
                }
            }

            // If loading failed, isLight stays false and white is returned.
            if (cachedBitmap != null) {
                try {
                    isLight = isLightColor(cachedBitmap.getPixel(0, 0));
                } catch (Exception e) {
                }
            }
        } else {
            isLight = isLightColor(usedImage.color);
        }

        if (isLight) {
            return 0xFF444444;
        }
        return 0xFFFFFFFF;
    }

    public BackgroundImage getUsedImage() {
        return usedImage;
    }

    public void setUsedImage(BackgroundImage usedImage) {
        this.usedImage = usedImage;
    }

    public Bitmap getCurrentBitmap() {
        Bitmap r = null;
        // Returns the bitmap only for image backgrounds with non-empty dimensions; otherwise the
        // result is null.
        if (usedImage.backgroundType == 4 && cachedBitmap != null && cachedBitmap.getWidth() > 0 && cachedBitmap.getHeight() > 0) {
            r = cachedBitmap;
        }
        return r;
    }

    public int getSaturation() {
        return saturation;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
        updateColorFilter();
    }

    public int getHue() {
        return hue;
    }

    public void setHue(int hue) {
        this.hue = hue;
        updateColorFilter();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the draw rectangle in step with the view size; the gradient shader and the bitmap
        // destination are both computed from it.
        bounds.set(0, 0, w, h);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInEditMode()) {
            // The layout editor preview shows a plain colour instead of trying to load
            // backgrounds.
            canvas.drawColor(Color.parseColor("#f44336"));
            return;
        }

        if (usedImage == null) return;

        final Rect rect = bounds;
        // If bounds was set empty but the view has a size, the current size is used instead.
        if (rect.isEmpty() && getWidth() > 0 && getHeight() > 0) {
            rect.set(0, 0, getWidth(), getHeight());
        }

        // A changed image discards the old bitmap so that a new load starts below, and the flag is
        // cleared so this happens only once per change.
        if (usedImage.changed) {
            cachedBitmap = null;
            usedImage.changed = false;
        }

        if (usedImage.backgroundType == 1) {
            // Colour and gradient backgrounds drop any cached bitmap, so switching back to an
            // image type reloads it.
            cachedBitmap = null;

            final int color = usedImage.color;
            final Paint paint = fillPaint;
            paint.setColor(color);
            canvas.drawRect(rect, paint);
        } else if (usedImage.backgroundType == 2) {
            cachedBitmap = null;

            // The gradient is copied before the shader is built, and the shader is built for the
            // current rect on every frame.
            Shader shader = usedImage.gradient.copy().createShaderForRect(rect);

            final Paint paint = shaderPaint;
            paint.setShader(shader);
            canvas.drawRect(rect, paint);
        } else if (usedImage.backgroundType == 4) {
            if (cachedBitmap == null && !rendering) {
                String key = null;
                boolean hasKey = true;
                try {
                    usedImage.imageSource.resolve();
                    key = usedImage.imageSource.resolve().path;
                } catch (Exception e) {
                    hasKey = false;
                }

                if (hasKey) {
                    int maxWidth = (int) (((float) getWidth()) * getRenderScaleF());
                    int maxHeight = (int) (((float) getHeight()) * getRenderScaleF());

                    // With no measured size, the image's own width and height are used, then 1080.
                    if (maxWidth <= 0) {
                        maxWidth = usedImage.width;
                        if (maxWidth <= 0) maxWidth = 1080;
                    }
                    if (maxHeight <= 0) {
                        maxHeight = usedImage.height;
                        if (maxHeight <= 0) maxHeight = 1080;
                    }

                    rendering = true;
                    EXECUTOR.execute(new SvgLoaderTask(this, usedImage, maxWidth, maxHeight, key));
                }
            }

            if (cachedBitmap != null) {
                canvas.save();
                // Flips and rotation are applied to the canvas around the view centre; restore()
                // undoes them at the end.
                canvas.scale(usedImage.flipHorizontal ? -1 : 1, usedImage.flipVertical ? -1 : 1, bounds.exactCenterX(), bounds.exactCenterY());
                canvas.rotate(usedImage.rotation, bounds.exactCenterX(), bounds.exactCenterY());
                Bitmap bitmap = cachedBitmap;

                RectF rectF = usedImage.cropRect;
                boolean flipX = usedImage.flipHorizontal;
                boolean flipY = usedImage.flipVertical;

                // The crop rect is in percent (0..100). When flipped it is mirrored, so that the
                // canvas flip shows the chosen region: left 10 and right 60 with flipX become left
                // 40 and right 90.
                RectF cropRectF = new RectF(flipX ? 100 - rectF.right : rectF.left, flipY ? 100 - rectF.bottom : rectF.top, flipX ? 100 - rectF.left : rectF.right, flipY ? 100 - rectF.top : rectF.bottom);

                int w = cachedBitmap.getWidth();
                int h = cachedBitmap.getHeight();

                // Percent is converted to bitmap pixels; with w = 2000, left 40 becomes 800.
                Rect cropRect = new Rect(
                        (int) (cropRectF.left / 100f * (float) w),
                        (int) (cropRectF.top / 100f * (float) h),
                        (int) (cropRectF.right / 100f * (float) w),
                        (int) (cropRectF.bottom / 100f * (float) h));

                int rotate = usedImage.rotation;
                RectF rotatedRect = new RectF(rect);

                float cx = rect.exactCenterX();
                float cy = rect.exactCenterY();

                Matrix rotateMatrix = new Matrix();
                rotateMatrix.setRotate(rotate, cx, cy);
                // The destination is the bounding box of the view rect rotated about its centre; a
                // 90° turn of a 200x100 rect gives a 100x200 box with the same centre.
                rotateMatrix.mapRect(rotatedRect);

                canvas.drawBitmap(bitmap, cropRect, rotatedRect, bitmapPaint);

                // Apply round clip
                PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

                Paint paint = clearPaint;
                paint.setXfermode(xfermode);

                if (usedImage.circular) {
                    rotate = usedImage.rotation;
                    rotatedRect = new RectF(rect);

                    cx = rect.exactCenterX();
                    cy = rect.exactCenterY();

                    rotateMatrix = new Matrix();
                    rotateMatrix.setRotate(rotate, cx, cy);
                    rotateMatrix.mapRect(rotatedRect);

                    Path path = new Path();
                    path.addRect(rotatedRect, Path.Direction.CW);
                    // The rect is wound clockwise and the oval counter-clockwise, so under the
                    // default winding fill only the corners outside the oval are filled and then
                    // cleared. The oval is shrunk to whole-pixel bounds with ceil and floor.
                    path.addOval(new RectF((int) Math.ceil(rotatedRect.left), (int) Math.ceil(rotatedRect.top), (int) Math.floor(rotatedRect.right), (int) Math.floor(rotatedRect.bottom)), Path.Direction.CCW);

                    canvas.drawPath(path, paint);
                }
                canvas.restore();
            }
        }
    }
}
