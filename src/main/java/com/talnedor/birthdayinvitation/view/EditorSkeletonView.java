/*
 * Draws a static grey mock-up of an editor screen and sweeps a soft light band across it to signal
 * loading. A ValueAnimator runs only while the view is attached, writes its value into
 * shimmerProgress and invalidates on each update. onDraw paints the placeholder blocks in the base
 * colour, sized in density-independent units. It then builds a horizontal gradient centred at
 * progress times width and draws it over the whole view.
 */
package com.talnedor.birthdayinvitation.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Shimmer placeholder that mimics the editor layout:
 * – Header bar (leading icon, title + action icons)
 * – Card background rectangle and centre placeholders
 * – Right-side menu panel
 * – Bottom toolbar
 */
public class EditorSkeletonView extends View {

    public final int baseColor      = Color.parseColor("#E0E0E0");
    public final int highlightColor = Color.parseColor("#F5F5F5");

    public Paint fillPaint;
    public Paint gradientPaint;
    public ValueAnimator shimmerAnimator;
    public float shimmerProgress = 0f;

    public static final int ZERO = 0;

    public EditorSkeletonView(Context context) { super(context); init(); }
    public EditorSkeletonView(Context context, AttributeSet attrs) { super(context, attrs); init(); }

    /**
     * Converts dp to pixels; at density 2, dp(56) is 112 pixels.
     */
    public final float dp(float dp) { return dp * getResources().getDisplayMetrics().density; }

    public final void init() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(baseColor);

        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The value runs from -1 to 2 while the band is 0.3 of the width, so the band is on screen
        // only for progress between -0.15 and 1.15; of each 1500 ms cycle about 650 ms show the
        // sweep, and the rest is a pause before it restarts.
        shimmerAnimator = ValueAnimator.ofFloat(-1f, 2f);
        shimmerAnimator.setDuration(1500);
        shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shimmerAnimator.setInterpolator(new LinearInterpolator());
        shimmerAnimator.addUpdateListener(animation -> {
            shimmerProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    /**
     * Animation is tied to the window: it starts on attach and is cancelled on detach, so the
     * infinite animator does not keep invalidating a view that is off screen.
     */
    @Override
    public final void onAttachedToWindow() { super.onAttachedToWindow(); shimmerAnimator.start(); }

    @Override
    public final void onDetachedFromWindow() { super.onDetachedFromWindow(); shimmerAnimator.cancel(); }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        // Nothing is drawn before layout gives the view a size.
        if (w == ZERO || h == ZERO) return;

        // ── 1. Header bar ──
        float headerH = dp(56);
        canvas.drawRect(new RectF(0, 0, w, headerH), fillPaint);
        // Leading icon
        canvas.drawRoundRect(new RectF(dp(16), dp(14), dp(56), dp(42)), dp(4), dp(4), fillPaint);
        // Title pill in header
        canvas.drawRoundRect(new RectF(dp(72), dp(20), dp(200), dp(36)),
            dp(4), dp(4), fillPaint);
        // Action icon blobs
        for (int i = 0; i < 3; i++) {
            // Three 40 dp icons counted from the right edge, stepping 48 dp with 8 dp gaps: the
            // first spans w - 56 dp to w - 16 dp.
            canvas.drawRoundRect(
                new RectF(w - dp(56 + i * 48), dp(14), w - dp(16 + i * 48), dp(42)),
                dp(4), dp(4), fillPaint);
        }

        // ── 2. Card background ──
        float cardSize = Math.min(w * 0.5f, h * 0.5f);
        // A square half the smaller side, centred: on a 1080 × 1920 view it is 540 pixels wide.
        canvas.drawRoundRect(
            new RectF(w / 2f - cardSize / 2, h / 2f - cardSize / 2,
                      w / 2f + cardSize / 2, h / 2f + cardSize / 2),
            dp(8), dp(8), fillPaint);

        // ── 3. Centre placeholders ──
        canvas.drawRoundRect(
            new RectF(w / 2f - dp(80), h / 2f - dp(100), w / 2f + dp(80), h / 2f - dp(60)),
            dp(4), dp(4), fillPaint);
        canvas.drawRoundRect(
            new RectF(w / 2f - dp(60), h / 2f - dp(40), w / 2f + dp(60), h / 2f + dp(40)),
            dp(4), dp(4), fillPaint);

        // ── 4. Right-side menu panel skeleton ──
        float menuX = w - dp(240), menuTop = dp(56), menuH = h - dp(56) - dp(64);
        // The panel is 240 dp wide and fills the height between the 56 dp header and the 64 dp
        // toolbar.
        canvas.drawRect(new RectF(menuX, menuTop, w, menuTop + menuH), fillPaint);
        // 5 menu items
        for (int i = 0; i < 5; i++) {
            // Items are 48 dp tall and start every 64 dp, the first 16 dp below the panel top.
            float itemY = menuTop + dp(16) + i * dp(64);
            canvas.drawRoundRect(
                new RectF(menuX + dp(12), itemY, w - dp(12), itemY + dp(48)),
                dp(4), dp(4), fillPaint);
        }

        // ── 5. Bottom toolbar ──
        float toolbarH = dp(64);
        float toolbarY = h - toolbarH;
        canvas.drawRect(new RectF(0, toolbarY, w, h), fillPaint);
        // Toolbar items
        for (int i = 0; i < 6; i++) {
            // Six 40 dp buttons every 56 dp from the left edge, reaching 336 dp.
            float tx = dp(16 + i * 56);
            canvas.drawRoundRect(
                new RectF(tx, toolbarY + dp(12), tx + dp(40), toolbarY + dp(52)),
                dp(8), dp(8), fillPaint);
        }

        // ── 6. Shimmer overlay ──
        float shimX = w * shimmerProgress;
        float shimW = w * 0.3f;
        int[] shimColors = {Color.TRANSPARENT,
            Color.argb(Math.round(128f), Color.red(highlightColor), Color.green(highlightColor), Color.blue(highlightColor)),
            Color.TRANSPARENT
        };
        float[] positions = {0f, 0.5f, 1f};
        // With CLAMP, pixels outside the band take the transparent end colours, so the full-view
        // rectangle tints only the band itself, peaking at alpha 128 in its centre.
        LinearGradient lg = new LinearGradient(shimX - shimW / 2, 0, shimX + shimW / 2, 0,
            shimColors, positions, Shader.TileMode.CLAMP);
        gradientPaint.setShader(lg);
        canvas.drawRect(0, 0, w, h, gradientPaint);
    }
}
