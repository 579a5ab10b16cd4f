/*
 * Draws a saturation/value gradient box for one hue and lets the user drag a thumb across it,
 * where x maps to saturation and y, inverted, maps to value. onMeasure records the box size and,
 * on the first non-zero size, calls updateHue, which paints the gradient bitmap as the background.
 * It then either places the thumb from the stored HSV or recomputes the color at the last point.
 * Touches go through moveThumbTo into calculateColorAtPoint, which writes saturation and value
 * into the shared currentHSV array and hands that same array to the listener. needCallback can
 * silence one such notification.
 */
package com.talnedor.birthdayinvitation.colorpicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.res.DrawableIds;
import app.res.LayoutIds;

public class SaturationValuePickerView extends ViewGroup {

    /**
     * The hsv argument is the view's live currentHSV array, so later picks change it; the only
     * call in this class passes true as the last argument.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int color, float[] hsv, boolean z);
    }

    /**
     * Returns the internal array itself, so writing to it changes the picker state without
     * redrawing or moving the thumb.
     */
    public float[] getCurrentHSV() {
        return currentHSV;
    }

    /**
     * Before the view has a size, only the values and the reposition flag are stored; the first
     * sized onMeasure then draws and places the thumb.
     */
    public void setHSV(float h, float s, float v) {
        currentHSV[0] = h; currentHSV[1] = s; currentHSV[2] = v;
        baseHueHSV[0] = h;
        needsThumbReposition = true;
        if (boxWidth > 0 && boxHeight > 0) updateHue(h, true);
    }

    private Bitmap spectrumBitmap;
    private Canvas spectrumCanvas;
    private Paint spectrumPaint;
    private LinearGradient satGradient;
    private LinearGradient valGradient;
    private Context context;

    private ImageView selectorThumb;

    /**
     * Hue, saturation, value; calculateColorAtPoint keeps saturation and value within 0..1.
     */
    private final float[] currentHSV = {0f, 1f, 1f};
    /**
     * Only the hue is ever written, so saturation and value stay 1 and the gradient's right edge
     * is the pure, bright hue.
     */
    private final float[] baseHueHSV = {0f, 1f, 1f};

    private int boxWidth = 0;
    private int boxHeight = 0;

    private float currentX = 0;
    private float currentY = 0;

    /**
     * Only the first measure with a positive size triggers updateHue; later size changes just
     * update boxWidth and boxHeight.
     */
    private boolean isInitialMeasure = true;
    private boolean needsThumbReposition = false;

    private OnColorSelectedListener colorListener;

    private ColorPickerScrollView scrollView;
    private ColorPickerHorizontalScrollView horizontalScrollView;

    private boolean canUpdateHexVal = true;
    /**
     * When false, the next calculateColorAtPoint still updates currentHSV but skips the listener
     * once, then resets this to true.
     */
    private boolean needCallback = true;

    public SaturationValuePickerView(Context context) {
        this(context, null);
    }

    public SaturationValuePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        spectrumCanvas = new Canvas();
        spectrumPaint = new Paint();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching so it can be added once below; if the layout root is not an
        // ImageView, a plain ImageView with the thumb drawable is used.
        View thumbView = inflater.inflate(LayoutIds.view_color_picker_sat_val_thumb, this, false);

        if (thumbView instanceof ImageView) {
            selectorThumb = (ImageView) thumbView;
        } else {
            selectorThumb = new ImageView(context);
            selectorThumb.setImageResource(DrawableIds.ic_color_picker_sat_val_thumb);
        }
        addView(selectorThumb);
    }

    public void setColorPickerScrollView(ColorPickerScrollView v) {
        scrollView = v;
    }

    public void setColorPickerHorizontalScrollView(ColorPickerHorizontalScrollView v) {
        horizontalScrollView = v;
    }

    public void setColorPickerCompatHorizontalScrollView(ColorPickerHorizontalScrollView v) {
        setColorPickerHorizontalScrollView(v);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (selectorThumb != null) {
            int thumbWidth = selectorThumb.getMeasuredWidth();
            int thumbHeight = selectorThumb.getMeasuredHeight();
            
            // The thumb sits at the origin and is centred by translation; with saturation 0.5,
            // value 0.25, a 200x100 box and a 20x20 thumb, the point is (100, 75) and the thumb
            // goes to (90, 65).
            selectorThumb.layout(0, 0, thumbWidth, thumbHeight);

            float boxX = currentHSV[1] * this.boxWidth;
            float boxY = this.boxHeight - (currentHSV[2] * this.boxHeight);
            
            selectorThumb.setX(boxX - thumbWidth / 2f);
            selectorThumb.setY(boxY - thumbHeight / 2f);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec size is taken whatever the mode, so the whole view is the gradient box.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
        
        this.boxWidth = measuredWidth;
        this.boxHeight = measuredHeight;

        if (selectorThumb != null) {
            // AT_MOST lets the thumb wrap its content but never exceed the box.
            selectorThumb.measure(
                MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.AT_MOST)
            );
        }

        if (isInitialMeasure && measuredWidth > 0 && measuredHeight > 0) {
            isInitialMeasure = false;
            updateHue(currentHSV[0], true);
        }
    }

    private void calculateColorAtPoint(float x, float y) {
        if (boxWidth > 0 && boxHeight > 0) {
            currentX = x;
            currentY = y;

            // Saturation grows left to right and value grows bottom to top; in a 200x100 box the
            // point (50, 25) gives saturation 0.25 and value 0.75.
            float sat = x / boxWidth;
            float val = (boxHeight - y) / boxHeight;

            if (sat < 0f) sat = 0f;
            if (sat > 1f) sat = 1f;
            if (val < 0f) val = 0f;
            if (val > 1f) val = 1f;

            currentHSV[1] = sat;
            currentHSV[2] = val;

            if (!needCallback) {
                needCallback = true;
                return;
            }

            int color = Color.HSVToColor(currentHSV);
            if (colorListener != null) {
                colorListener.onColorSelected(color, currentHSV, true);
            }
        }
    }

    private void moveThumbTo(float x, float y) {
        // Touches before the first measure are ignored, since the division in
        // calculateColorAtPoint needs a non-zero size.
        if (boxWidth <= 0 || boxHeight <= 0) return;
        
        // Clamp to the box bounds
        if (x < 0) x = 0;
        if (x > boxWidth) x = boxWidth;
        if (y < 0) y = 0;
        if (y > boxHeight) y = boxHeight;
        
        currentX = x;
        currentY = y;

        if (selectorThumb != null) {
            // Before the first layout the width is 0, so the measured size is used to centre the
            // thumb.
            float thumbWidth = selectorThumb.getWidth() > 0 ? selectorThumb.getWidth() : selectorThumb.getMeasuredWidth();
            float thumbHeight = selectorThumb.getHeight() > 0 ? selectorThumb.getHeight() : selectorThumb.getMeasuredHeight();
            
            selectorThumb.setX(x - thumbWidth / 2f);
            selectorThumb.setY(y - thumbHeight / 2f);
        }

        calculateColorAtPoint(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Down and move stop the enclosing scroll views from taking the drag; any other action,
        // such as up or cancel, re-enables them. Returning true on down keeps later events coming
        // here.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            if (scrollView != null) {
                scrollView.setScrollDisabled(true);
            }
            if (horizontalScrollView != null) {
                horizontalScrollView.setScrollDisabled(true);
            }

            moveThumbTo(event.getX(), event.getY());
            return true;
        }

        if (scrollView != null) {
            scrollView.setScrollDisabled(false);
        }
        if (horizontalScrollView != null) {
            horizontalScrollView.setScrollDisabled(false);
        }

        return super.onTouchEvent(event);
    }

    public boolean updateHue(float hue, boolean moveThumb) {
        // Unsized: only the hue is recorded and false is returned, so nothing is drawn.
        if (boxWidth <= 0 || boxHeight <= 0) {
            currentHSV[0] = hue;
            baseHueHSV[0] = hue;
            return false;
        }

        currentHSV[0] = hue;
        baseHueHSV[0] = hue;

        // The bitmap and the vertical gradient depend only on the box size, so they are rebuilt
        // only when the size changes or the bitmap was recycled.
        if (spectrumBitmap == null || spectrumBitmap.isRecycled() ||
                spectrumBitmap.getWidth() != boxWidth || spectrumBitmap.getHeight() != boxHeight) {
            // RGB_565 has no alpha, which suits an opaque background.
            spectrumBitmap = Bitmap.createBitmap(boxWidth, boxHeight, Bitmap.Config.RGB_565);
            spectrumCanvas.setBitmap(spectrumBitmap);

            valGradient = new LinearGradient(
                    0f, 0f, 0f, boxHeight,
                    Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        }

        if (valGradient != null && spectrumBitmap != null && !spectrumBitmap.isRecycled()) {
            int baseColor = Color.HSVToColor(baseHueHSV);
            // Multiplying the horizontal white-to-hue gradient by the vertical white-to-black one
            // gives white at top left, the pure hue at top right and black along the bottom.
            satGradient = new LinearGradient(
                    0f, 0f, boxWidth, 0f,
                    Color.WHITE, baseColor, Shader.TileMode.CLAMP);

            spectrumPaint.setShader(new ComposeShader(valGradient, satGradient, PorterDuff.Mode.MULTIPLY));
            spectrumCanvas.drawRect(0f, 0f, (float) boxWidth, (float) boxHeight, spectrumPaint);

            // Each call wraps the same bitmap in a new drawable, so the redrawn pixels are shown.
            setBackground(new BitmapDrawable(getResources(), spectrumBitmap));
        }

        // Otherwise the thumb stays put and the color is recomputed at the last point under the
        // new hue, which notifies the listener unless suppressed.
        if (moveThumb || needsThumbReposition) {
            float thumbX = currentHSV[1] * boxWidth;
            float thumbY = boxHeight - (currentHSV[2] * boxHeight);
            moveThumbTo(thumbX, thumbY);
            needsThumbReposition = false;
        } else {
            calculateColorAtPoint(currentX, currentY);
        }

        return true;
    }

    /**
     * Only stored and read back here; nothing in this class acts on it.
     */
    public void setCanUpdateHexVal(boolean canUpdate) {
        canUpdateHexVal = canUpdate;
    }

    public boolean canUpdateHexVal() {
        return canUpdateHexVal;
    }

    public void setNeedCallBack(boolean need) {
        needCallback = need;
    }

    public boolean getNeedCallBack() {
        return needCallback;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        colorListener = listener;
    }
}
