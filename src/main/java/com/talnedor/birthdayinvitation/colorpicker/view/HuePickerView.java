/*
 * A seek bar whose progress runs from 0 to 360 and is reported as a hue. A rainbow bitmap is built
 * once as its track, after the first layout with a nonzero size. The constructor installs its own
 * change listener through the parent class. That listener forwards progress either on every change
 * or only when tracking stops, depending on refreshOnStopProgress.
 */
package com.talnedor.birthdayinvitation.colorpicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class HuePickerView extends OrientedColorSeekBar {

    public interface OnHuePickedListener {
        void onHuePicked(float hue);

        void onHueChanged(int progress);

        void onHueTrackingStarted();
    }

    private OnHuePickedListener hueListener;
    /**
     * When true, changes during a drag go to onHueChanged and onHuePicked fires once when tracking
     * stops. When false, every change goes to onHuePicked.
     */
    private boolean refreshOnStopProgress = false;

    public HuePickerView(Context context) {
        this(context, null);
    }

    public HuePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Set max to 360 for Hue values
        setMax(360);

        // Create and set the Hue bitmap
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int w = getMeasuredWidth();
                int h = getMeasuredHeight();

                if (w > 0 && h > 0) {
                    // Removing the listener first means the bitmap is built only once, for the
                    // first nonzero size, and later size changes keep it.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // For orientations other than VERTICAL, width and height are swapped because
                    // the parent class draws that mode on a rotated canvas.
                    Bitmap hueBitmap = buildHueBitmap(orientation==LinearLayout.VERTICAL ? w: h, orientation==LinearLayout.VERTICAL ? h: w);
                    if (hueBitmap != null)
                        setProgressDrawable(new BitmapDrawable(getResources(), hueBitmap));

                }
            }
        });

        // Forward progress changes to the hue listener
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (hueListener != null) {
                    if (!refreshOnStopProgress)
                        hueListener.onHuePicked(progress);
                    else
                        hueListener.onHueChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (hueListener!= null)
                    hueListener.onHueTrackingStarted();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (refreshOnStopProgress && hueListener != null)
                    hueListener.onHuePicked(seekBar.getProgress());
            }
        });
    }

    /**
     * Hue callbacks go through the forwarding listener installed in the constructor. That listener
     * is stored as the parent's clientListener, so calling setOnSeekBarChangeListener on this view
     * replaces it.
     */
    public void setOnHuePickedListener(OnHuePickedListener listener) {
        this.hueListener = listener;
    }

    public void setRefreshOnStopProgress(boolean refresh) {
        this.refreshOnStopProgress = refresh;
    }

    private static Bitmap buildHueBitmap(int width, int height) {
        return createHueBitmap(width, height);
    }

    // -- Helper function to create the hue bitmap --
    private static Bitmap createHueBitmap(int width, int height) {
        if (width > 0 && height > 0) {
            // RGB_565 has no alpha channel and uses two bytes per pixel.
            Bitmap hueCanvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            float hue;

            for (int x = 0; x < width; x++) {
                // The hue runs along the longer side. When width exceeds height it is x * 360 /
                // width, so a 360px-wide bitmap gets one degree per column. Otherwise it is y *
                // 360 / height, and the column value is overwritten.
                hue = width > height ? (x * 360f / width) : 0f;
                for (int y = 0; y < height; y++) {
                    hue = height < width ? hue : (y * 360f / height);
                    int color = Color.HSVToColor(new float[]{hue, 1f, 1f});
                    hueCanvasBitmap.setPixel(x, y, color);
                }
            }
            return hueCanvasBitmap;
        }
        return null;
    }

}
