/*
 * Draws an element bitmap onto a Canvas with an optional 3D tilt, a stacked extrusion and a shadow
 * or glow pass, all driven by fields read from an EffectRenderer. When `inverted` is false,
 * drawItem draws the bitmap flat or tilted through `camera`. When it is true, drawItem builds a
 * filled alpha-mask bitmap, caches it in `effectRenderer.overlayCache`, draws it repeatedly at
 * successive depths (mode 1) or offsets (mode 3), then calls drawOverlay to place the glow and the
 * bitmap on top. drawGlow draws a tinted, enlarged copy that follows the same tilt or offset as
 * the stack. The two cameras and `matrix` are shared mutable state, so each use saves the camera
 * before rotating and restores it afterwards.
 */
package app.editor.element;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import app.colorpicker.GradientSpec;

/**
 * Dibuja bitmaps con efectos 3D:
 * 1. drawItem: relieve 3D apilado (recalculando y cacheando la máscara con shaders).
 * 2. drawGlow: sombra/resplandor que acompaña a la transformación 3D.
 * 3. drawOverlay: resplandor y bitmap final encima del relieve.
 */
public final class BitmapEffectRenderer {

    // Objetos pesados reciclables
    public final Camera camera = new Camera();
    /**
     * Used for the extrusion layers. It is kept apart from `camera` so it can be moved along z for
     * each layer while `camera` keeps only the rotation of the top face.
     */
    public final Camera stackCamera = new Camera();
    /**
     * Scratch matrix reused by applyCameraTransform, which overwrites its contents on every call.
     */
    public final Matrix matrix = new Matrix();
    
    /**
     * Multiplier for the pixel depth, glow radius and layer spacing. The constructor fixes it at
     * 1, so as constructed the setLocation branches in applyCameraTransform do not run.
     */
    public final float depthScale;

    public BitmapEffectRenderer() {
        super();
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.depthScale = 1.0f;
        p.setFilterBitmap(true);
        p.setDither(true);
    }

    /**
     * Shades only the pixels already on the canvas (SRC_ATOP), using the bitmap as the draw mask.
     * A white highlight fades out from one edge and a black shade fades out from the opposite
     * edge, along the direction given by `rotationDegrees`. For example, 0 degrees gives dir
     * (1,0): white fades from x=0 to x=width at mid height, and black fades back from x=width.
     */
    public static void drawGloss(Canvas canvas, Bitmap bitmap,
            EffectRenderer effectRenderer, int width, int height) {
        double rad = Math.toRadians(effectRenderer.rotationDegrees);
        final float cx = 0.5f;
        final float cy = 0.5f;
        float dirX = (float) Math.cos(rad);
        // The y component is negated because canvas y grows downward, so positive angles point up
        // the screen.
        float dirY = (float) -Math.sin(rad);

        float hiA = effectRenderer.vignetteAmount / 100f;
        float shA = effectRenderer.vignetteSize / 100f;

        final float extent = 0.5f;
        // Percent values map to alpha: `vignetteAmount` 100 gives 160 and 50 gives 80, and
        // `vignetteSize` 100 gives 140 for the shade.
        int cHi = Color.argb((int) (hiA * 160), 255, 255, 255);
        int cClear = Color.argb(0, 255, 255, 255);
        int cSh = Color.argb((int) (shA * 140), 0, 0, 0);

        android.graphics.Shader.TileMode tm = android.graphics.Shader.TileMode.CLAMP;
        LinearGradient sGrad = new LinearGradient(
                (cx - dirX * extent) * width, (cy - dirY * extent) * height,
                (cx + dirX * extent) * width, (cy + dirY * extent) * height,
                cHi, cClear, tm);
        LinearGradient hGrad = new LinearGradient(
                (cx + dirX * extent) * width, (cy + dirY * extent) * height,
                (cx - dirX * extent) * width, (cy - dirY * extent) * height,
                cSh, Color.argb(0, 0, 0, 0), tm);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setFilterBitmap(true);
        // SRC_ATOP keeps the destination alpha, so neither gradient paints outside the shape
        // already drawn on the canvas.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        p.setShader(sGrad);
        canvas.drawBitmap(bitmap, 0, 0, p);
        p.setShader(hGrad);
        canvas.drawBitmap(bitmap, 0, 0, p);
        p.setXfermode(null);
    }

    /**
     * Returns the rotation to give a camera. It is 0 when `dirtyCorners` is set, the input
     * unchanged when not inverted, always 0 in mode 3 (which uses an offset rather than a tilt),
     * and clamped to [-80, 80] in mode 1, so 95 becomes 80. Other modes pass the angle through.
     */
    public static int clampAngle(int angle, EffectRenderer effectRenderer) {
        if (effectRenderer.dirtyCorners) {
            return 0;
        }
        if (!effectRenderer.inverted) {
            return angle;
        }
        int mode = effectRenderer.mode;
        if (mode == 3) {
            return 0;
        }
        if (mode == 1) {
            if (angle > 80) {
                return 80;
            }
            if (angle < -80) {
                return -80;
            }
        }
        return angle;
    }

    /**
     * True whenever drawItem would do more than a plain draw, meaning inverted or either tilt is
     * non-zero. A null renderer gives false.
     */
    public static boolean hasEffect(EffectRenderer effectRenderer) {
        return effectRenderer != null && (effectRenderer.inverted
                || (effectRenderer.tiltX) != 0
                || (effectRenderer.tiltY) != 0);
    }

    /**
     * Takes the camera's current 3D projection and makes it pivot about the rect centre.
     * preTranslate moves the centre to the origin before projecting and postTranslate moves it
     * back. concat changes the canvas matrix, so callers wrap this in canvas.save/restore. With a
     * non-unit depthScale the camera is moved back for the projection, then returned to -8, the
     * Camera default.
     */
    public final void applyCameraTransform(Canvas canvas, Camera camera, RectF rect) {
        float sc = this.depthScale;
        if (sc != 1f) {
            camera.setLocation(0f, 0f, -8.0f * sc);
        }
        Matrix m = this.matrix;
        camera.getMatrix(m);
        float cx = rect.centerX();
        float cy = rect.centerY();
        m.preTranslate(-cx, -cy);
        m.postTranslate(cx, cy);
        canvas.concat(m);
        if (sc != 1f) {
            camera.setLocation(0f, 0f, -8.0f);
        }
    }

    public final void drawGlow(Canvas canvas, EffectRenderer effectRenderer, Bitmap bitmap, RectF rect, int parentAlpha) {
        // The glow exists only for the inverted (extruded) styles.
        if (bitmap.isRecycled() || !effectRenderer.inverted) {
            return;
        }

        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // `strength` is in dp. For example, 10 at density 2 gives 20 px of depth.
        float radPx = (float) (effectRenderer.strength * metrics.density) * this.depthScale;

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setFilterBitmap(true);
        p.setDither(true);

        // The color filter paints every opaque pixel in the shadow's RGB at full alpha, and the
        // shadow's own alpha is applied through the paint.
        int sc = effectRenderer.getShadowArgb();
        p.setColorFilter(new PorterDuffColorFilter(
                Color.argb(255, Color.red(sc), Color.green(sc), Color.blue(sc)),
                PorterDuff.Mode.SRC_ATOP));
        p.setAlpha(Color.alpha(sc));

        // Scales shadow values from the reference size `shadowDx`/`shadowDy` to the current rect.
        // For example, width 200 with shadowDx 100 gives sx 2, so an offset of 5 becomes 10 px. A
        // zero or negative reference leaves the factor at 1.
        float sx = (effectRenderer.shadowDx > 0) ? (rect.width() / effectRenderer.shadowDx) : 1.0f;
        float sy = (effectRenderer.shadowDy > 0) ? (rect.height() / effectRenderer.shadowDy) : 1.0f;

        float sb = effectRenderer.shadowBlur * Math.max(sx, sy);
        float spTx = effectRenderer.shadowOffsetX * sx;
        float spTy = effectRenderer.shadowOffsetY * sy;

        // The rect grows by 1.5 times the scaled blur, plus the glow radius when glow is on. Blur
        // 4 at scale 2 gives sb 8 and a delta of 12, making the rect 24 px wider and taller.
        float glowDelta = sb * 1.5f;
        if (effectRenderer.glowEnabled) {
            glowDelta += (float) effectRenderer.glowRadius * this.depthScale;
        }

        RectF shadowRect = new RectF(rect.left - glowDelta, rect.top - glowDelta,
                rect.right + glowDelta, rect.bottom + glowDelta);

        canvas.save();

        // Mode 1 places the shadow at depth radPx, the same depth where drawItem's deepest layer
        // starts. Mode 3 shifts it by the full angle offset, where drawItem's stack begins.
        if (effectRenderer.inverted && effectRenderer.mode == 1) {
            stackCamera.save();
            stackCamera.rotateY(clampAngle(effectRenderer.tiltY, effectRenderer));
            stackCamera.rotateX(clampAngle(effectRenderer.tiltX, effectRenderer));
            stackCamera.translate(0, 0, radPx);
            applyCameraTransform(canvas, stackCamera, rect);
            // Restoring keeps the rotations from piling up on the shared camera across calls.
            stackCamera.restore();
        } else if (effectRenderer.inverted && effectRenderer.mode == 3) {
            double rad = Math.toRadians(effectRenderer.angle);
            float dx = (float) Math.cos(rad) * radPx;
            float dy = (float) Math.sin(rad) * -1.0f * radPx;
            canvas.translate(dx, dy);
        }

        // The shadow offset is added after the tilt or offset, so it moves in the already
        // transformed space.
        canvas.translate(spTx, spTy);

        canvas.drawBitmap(bitmap, null, shadowRect, p);
        canvas.restore();
    }

    /**
     * Draws the element. With no inversion it draws flat or tilted. Otherwise it draws a stack of
     * darkened mask copies from the deepest layer forward and then calls drawOverlay for the top
     * face. A recycled bitmap draws nothing.
     */
    public final void drawItem(Canvas canvas, EffectRenderer effectRenderer, Bitmap bitmap,
            Bitmap originalBitmap, RectF bounds, int alpha) {
        if (bitmap.isRecycled()) {
            return;
        }

        if (!effectRenderer.inverted) {
            Camera cam = this.camera;
            int tX = effectRenderer.tiltX;
            int tY = effectRenderer.tiltY;
            if (tX == 0 && tY == 0) {
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setFilterBitmap(true);
                p.setAlpha(alpha);
                canvas.drawBitmap(bitmap, null, bounds, p);
            } else {
                // The camera is saved and restored so this tilt does not accumulate, and the
                // canvas is saved because applyCameraTransform concatenates onto it.
                cam.save();
                cam.rotateY(clampAngle(tY, effectRenderer));
                cam.rotateX(clampAngle(tX, effectRenderer));
                canvas.save();
                applyCameraTransform(canvas, cam, bounds);
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setFilterBitmap(true);
                p.setAlpha(alpha);
                canvas.drawBitmap(bitmap, null, bounds, p);
                canvas.restore();
                cam.restore();
            }
        } else {
            int strength = effectRenderer.strength;
            int mode = effectRenderer.mode;
            int tX = effectRenderer.tiltX;
            int tY = effectRenderer.tiltY;
            int angle = effectRenderer.angle;
            // Forced to at least 1 because the layer spacing below divides by it.
            int inrSize = Math.max(1, effectRenderer.innerSize);

            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            float radPx = (float) (strength * metrics.density) * this.depthScale;
            float maxRadPx = radPx;

            // `camera` keeps only the rotation for the top face. `stackCamera` gets the same
            // rotation and is pushed to full depth, then pulled forward one step per layer.
            this.camera.save();
            this.camera.rotateY(clampAngle(tY, effectRenderer));
            this.camera.rotateX(clampAngle(tX, effectRenderer));
            stackCamera.save();
            stackCamera.rotateY(clampAngle(tY, effectRenderer));
            stackCamera.rotateX(clampAngle(tX, effectRenderer));
            stackCamera.translate(0, 0, maxRadPx);

            // The mask is rebuilt only when `overlayCache` is null or recycled, so a change to the
            // fill settings takes effect only once that cache is cleared.
            Bitmap finalBitmap = effectRenderer.overlayCache;
            if (finalBitmap == null || finalBitmap.isRecycled()) {
                finalBitmap = null;
                if (!bitmap.isRecycled()) {
                    try {
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        finalBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        Canvas acc = new Canvas(finalBitmap);
                        Paint aP = new Paint(Paint.ANTI_ALIAS_FLAG);
                        // extractAlpha yields an alpha-only mask. When drawn, its color comes
                        // entirely from drawP's color or shader.
                        Bitmap layers = bitmap.extractAlpha(aP, null);
                        Paint drawP = new Paint(Paint.ANTI_ALIAS_FLAG);
                        drawP.setFilterBitmap(true);
                        drawP.setDither(true);
                        // Fill choices: the bitmap itself tiled, a solid `highlightY` color
                        // (highlightX 1), or a gradient from `highlightSettings` (highlightX 2).
                        // With none of these, the Paint default black is used.
                        if (effectRenderer.highlightEnabled) {
                            drawP.setShader(new BitmapShader(bitmap,
                                    android.graphics.Shader.TileMode.REPEAT, android.graphics.Shader.TileMode.REPEAT));
                        } else if (effectRenderer.highlightX == 1) {
                            drawP.setColor(effectRenderer.highlightY);
                        } else if (effectRenderer.highlightX == 2 && effectRenderer.highlightSettings != null) {
                            // top
                            int bw = bitmap.getWidth();
                            int bh = bitmap.getHeight();
                            int[] ppt = new int[bw];
                            int top = 0;
                            // Finds the first row containing any non-transparent pixel. A fully
                            // transparent bitmap leaves top at 0.
                            y_loop: for (int y = 0; y < bh; y++) {
                                bitmap.getPixels(ppt, 0, bw, 0, y, bw, 1);
                                for (int x = 0; x < bw; x++) {
                                    if (android.graphics.Color.alpha(ppt[x]) != 0) {
                                        top = y;
                                        break y_loop;
                                    }
                                }
                            }
                            // bot
                            int bot = 0;
                            ppt = new int[bw];
                            // Counts the transparent rows below the content. For bh 100 with the
                            // last opaque row at 89, bot is 10 and the rect bottom is 90.
                            y_loop: for (int y = bh - 1; y >= 0; y--) {
                                bitmap.getPixels(ppt, 0, bw, 0, y, bw, 1);
                                for (int x = 0; x < bw; x++) {
                                    if (android.graphics.Color.alpha(ppt[x]) != 0) {
                                        bot = bh - (y + 1);
                                        break y_loop;
                                    }
                                }
                            }
                            // The rect spans the full width but only the opaque vertical band, so
                            // the gradient stretches over visible content rather than the empty
                            // margins.
                            android.graphics.Rect activeRect = new android.graphics.Rect(0, top, w, h - bot);
                            android.graphics.Shader shader = effectRenderer.highlightSettings
                                    .createShaderForRect(activeRect);
                            drawP.setShader(shader);
                        }
                        acc.drawBitmap(layers, 0, 0, drawP);

                        if (effectRenderer.filtersEnabled) {
                            drawGloss(acc, layers, effectRenderer, w, h);
                        }

                        // Only finalBitmap is kept, so the temporary mask is freed here.
                        if (!layers.isRecycled()) {
                            layers.recycle();
                        }
                    } catch (OutOfMemoryError | Exception ignored) {
                        finalBitmap = null;
                    }
                }
                // The previous cache is freed only when it is being replaced by a different
                // object.
                if (effectRenderer.overlayCache != null && effectRenderer.overlayCache != finalBitmap
                        && !effectRenderer.overlayCache.isRecycled()) {
                    try {
                        effectRenderer.overlayCache.recycle();
                    } catch (Exception ignored) {
                    }
                }
                effectRenderer.overlayCache = finalBitmap;
            }

            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setFilterBitmap(true);
            p.setDither(true);
            // Each layer is darkened by black on top of its own pixels: `innerStrength` 100 gives
            // alpha 220 and 50 gives 110.
            int sAlpha = (int) ((effectRenderer.innerStrength / 100f) * 220);
            p.setColorFilter(new PorterDuffColorFilter(Color.argb(sAlpha, 0, 0, 0), PorterDuff.Mode.SRC_ATOP));
            p.setAlpha(alpha);

            // Layers start 1/innerSize px apart, so innerSize 2 and 20 px of depth give 40 steps.
            // The count is capped at 500 with hardware acceleration and 15 otherwise, and the
            // spacing is then stretched to keep the full depth: 20/15 is about 1.33 px. Zero depth
            // gives zero steps.
            float step = (1.0f / inrSize) * this.depthScale;
            int maxSteps = (int) Math.ceil(maxRadPx / step);
            int safeLimit = canvas.isHardwareAccelerated() ? 500 : 15;
            int steps = Math.min(maxSteps, safeLimit);
            float safeRadPx = maxRadPx;
            if (steps > 0) {
                step = safeRadPx / steps;
            }

            // Both cameras are restored before the early return to keep their save/restore pairs
            // balanced.
            if (finalBitmap == null) {
                this.camera.restore();
                stackCamera.restore();
                return;
            }
            int bw2 = finalBitmap.getWidth();
            int bh2 = finalBitmap.getHeight();
            
            android.graphics.Rect sRect = new android.graphics.Rect(0, 0, bw2, bh2);
            RectF dRect = new RectF(bounds);

            android.graphics.Rect sRect2 = null;
            RectF dRect2 = null;
            Paint p2 = null;
            
            // A glow copy goes behind each layer only when glow and inner are both enabled and an
            // original bitmap is given.
            if (effectRenderer.glowEnabled && effectRenderer.innerEnabled && originalBitmap != null) {
                int wOrig = originalBitmap.getWidth();
                int hOrig = originalBitmap.getHeight();
                sRect2 = new android.graphics.Rect(0, 0, wOrig, hOrig);
                float grexp = effectRenderer.glowRadius * depthScale;
                dRect2 = new RectF(bounds.left - grexp, bounds.top - grexp, bounds.right + grexp, bounds.bottom + grexp);
                p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                p2.setFilterBitmap(true);
                p2.setAlpha(Color.alpha(effectRenderer.glowColor));
                // Glow alpha is the glow color's alpha scaled by the draw alpha. For example, 200
                // with alpha 128 gives 100.
                p2.setAlpha(Color.alpha(effectRenderer.glowColor) * alpha / 255);
            }

            canvas.save();
            if (mode == 1) {
                // stackCamera starts at +maxRadPx and moves -step each pass, so layers go deepest
                // first and the last one lands at depth 0, under the top face. Each pass saves the
                // canvas because applyCameraTransform concatenates.
                for (int i = 0; i < steps; i++) {
                    canvas.save();
                    stackCamera.translate(0, 0, -step);
                    applyCameraTransform(canvas, stackCamera, bounds);

                    if (p2 != null && dRect2 != null) canvas.drawBitmap(originalBitmap, sRect2, dRect2, p2);

                    canvas.drawBitmap(finalBitmap, sRect, dRect, p);
                    canvas.restore();
                }
                canvas.save();
                // The top face uses `camera`, which has the rotation but no depth offset, so it
                // sits exactly on the final layer.
                applyCameraTransform(canvas, this.camera, bounds);
                drawOverlay(canvas, effectRenderer, bitmap, originalBitmap, bounds, alpha);
                canvas.restore();
            } else if (mode == 3) {
                // Mode 3 uses an oblique offset with y negated. Angle 0, depth 20 and 10 steps
                // start at (20,0) and draw at x=18, 16, … 0, because the translations accumulate
                // inside one save.
                double rad = Math.toRadians(angle);
                float dx = (float) Math.cos(rad) * maxRadPx;
                float dy = (float) Math.sin(rad) * -1.0f * maxRadPx;

                PointF offset = new PointF(dx, dy);
                PointF back = new PointF(offset.x * -1.0f, offset.y * -1.0f);

                PointF delta = new PointF(back.x / (float) steps, back.y / (float) steps);

                canvas.save();
                canvas.translate(offset.x, offset.y);

                for (int i = 0; i < steps; i++) {
                    canvas.translate(delta.x, delta.y);

                    if (p2 != null && dRect2 != null) canvas.drawBitmap(originalBitmap, sRect2, dRect2, p2);

                    canvas.drawBitmap(finalBitmap, sRect, dRect, p);
                }
                canvas.restore();
                // In mode 3 the overlay is drawn untransformed, at bounds.
                drawOverlay(canvas, effectRenderer, bitmap, originalBitmap, bounds, alpha);
            }
            canvas.restore();

            // Both cameras are restored, matching the saves made before the mask was built.
            this.camera.restore();
            stackCamera.restore();
        }
    }
    
    // Dibuja el resplandor (si lo hay) y encima el bitmap original
    public final void drawOverlay(Canvas canvas, EffectRenderer effectRenderer, Bitmap bitmap, Bitmap originalBitmap, RectF bounds, int alpha) {
        // The glow is the original bitmap scaled out by `glowRadius` on every side and drawn
        // first. It is skipped when glow is off or the original is missing or recycled.
        if (effectRenderer.glowEnabled && originalBitmap != null && !originalBitmap.isRecycled()) {
            Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            p2.setFilterBitmap(true);
            p2.setAlpha(Color.alpha(effectRenderer.glowColor));
            p2.setAlpha(Color.alpha(effectRenderer.glowColor) * alpha / 255);
            float gre = effectRenderer.glowRadius * depthScale;
            canvas.drawBitmap(originalBitmap, null, new RectF(bounds.left - gre, bounds.top - gre, bounds.right + gre, bounds.bottom + gre), p2);
        }
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setFilterBitmap(true);
        p.setDither(true);
        p.setAlpha(alpha);
        // The bitmap is drawn last so it covers the glow at the given alpha.
        canvas.drawBitmap(bitmap, null, bounds, p);
    }
}
