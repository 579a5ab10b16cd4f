package app.colorpicker;

import android.graphics.RectF;

import image.ImageSource;

/**
 * The design's background: a solid colour (type 1), a gradient (type 2) or an image (type 4) with
 * its crop, rotation and flips. changed tells the holder to rebuild its cached drawing.
 */
public final class BackgroundImage {
    public int backgroundType = 1;
    public int color = -1;
    public GradientSpec gradient;
    public ImageSource imageSource;
    public int width;
    public int height;
    public int rotation;
    public boolean flipHorizontal;
    public boolean flipVertical;
    public boolean circular;
    public RectF cropRect;
    public boolean changed;

    /** Makes this a solid colour background. */
    public void setColor(int color) {
        this.backgroundType = 1;
        this.color = color;
        this.changed = true;
    }
}
