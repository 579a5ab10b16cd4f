/*
 * Shows a full-screen eyedropper over a bitmap snapshot: a crosshair, a loupe tinted with the
 * sampled color and a ring border all stay centered on one point, which relative finger drags
 * move. View coordinates are scaled in proportion onto the bitmap, so it need not match the view's
 * size. The first layout with a nonzero size places the point at the initial center or the view's
 * middle. Touch reports tracking start on down, each move with the current color, and a pick on
 * up; a quick tap far from the crosshair goes instead to the outside listener, or, if none is set,
 * jumps there and picks.
 */
package com.talnedor.birthdayinvitation.colorpicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.res.DrawableIds;

public class CanvasEyedropperView extends RelativeLayout {
    public interface OnColorPickerListener {
        void onColorPicked(int color, String hex);
        void onColorMoving(int color, String hex);
        void onTrackingStarted();
    }

    public interface OnOutsideTouchListener {
        void onOutsideTouch();
    }

    /**
     * Added in this order in init, so later ones draw on top; the border also gets elevation.
     */
    private ImageView mSelectorImg;
    private ImageView mPreviewImg;
    private ImageView mBorderImg;

    private OnColorPickerListener mListener;
    private OnOutsideTouchListener mOutsideListener;

    /**
     * May be null until setCanvasBitmap; sampling is skipped while it is null or recycled.
     */
    private Bitmap mCanvasBitmap;
    /**
     * The color keeps the sampled alpha, while the hex holds only the opaque RGB part.
     */
    private int mCurrentColor = Color.WHITE;
    private String mCurrentHex = "#FFFFFF";

    /**
     * -1 marks unset; onLayout treats any value of 0 or below as unset and uses the view's middle.
     */
    private int mInitialCenterX = -1;
    private int mInitialCenterY = -1;
    private boolean mHasInitialLayout = false;

    private int mPreviewSize;
    private int mSelectorSize;
    private int mBorderSize;

    private Context mContext;

    public CanvasEyedropperView(Context context, Bitmap canvasBitmap) {
        super(context);
        mContext = context;
        mCanvasBitmap = canvasBitmap;

        init();
    }

    /**
     * This constructor gets no bitmap, so nothing is sampled until setCanvasBitmap supplies one.
     */
    public CanvasEyedropperView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;

        // At density 2 these become 240, 52 and 232 pixels.
        mPreviewSize = (int) (120 * density);
        mSelectorSize = (int) (26 * density);
        mBorderSize = (int) (116 * density);

        mSelectorImg = new ImageView(mContext);
        mSelectorImg.setImageResource(DrawableIds.ic_eyedropper_crosshair);
        mSelectorImg.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mSelectorImg, new RelativeLayout.LayoutParams(mSelectorSize, mSelectorSize));

        mPreviewImg = new ImageView(mContext);
        mPreviewImg.setImageDrawable(mContext.getDrawable(DrawableIds.ic_eyedropper_loupe));
        mPreviewImg.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mPreviewImg, new RelativeLayout.LayoutParams(mPreviewSize, mPreviewSize));

        mBorderImg = new ImageView(mContext);
        mBorderImg.setScaleType(ImageView.ScaleType.FIT_XY);
        GradientDrawable borderDrawable = new GradientDrawable();
        borderDrawable.setShape(GradientDrawable.OVAL);
        borderDrawable.setStroke((int)(4 * density), Color.WHITE);
        mBorderImg.setBackground(borderDrawable);
        
        mBorderImg.setElevation(8 * density);
        
        addView(mBorderImg, new RelativeLayout.LayoutParams(mBorderSize, mBorderSize));
    }
    /**
     * Drops the bitmap reference without recycling it, so its owner still controls that memory.
     */
    public void cleanup() {
        removeAllViews();
        if (mCanvasBitmap != null && !mCanvasBitmap.isRecycled()) {
            mCanvasBitmap = null;
        }
        mListener = null;
        mOutsideListener = null;
    }

    /**
     * Previous finger position, used to turn each move into a delta.
     */
    private float mLastTouchX;
    private float mLastTouchY;

    /**
     * Samples the pixel color at given view coordinates from canvasBitmap.
     */
    private void sampleColor(float viewX, float viewY) {
        if (mCanvasBitmap == null || mCanvasBitmap.isRecycled()) return;

        int bWidth = mCanvasBitmap.getWidth();
        int bHeight = mCanvasBitmap.getHeight();
        if (bWidth <= 0 || bHeight <= 0) return;

        // Example: view 1080 wide, bitmap 540 wide, viewX 500 gives bx 250; Math.max(1, …) avoids
        // dividing by zero before layout.
        int bx = (int) (viewX * bWidth / Math.max(1, getWidth()));
        int by = (int) (viewY * bHeight / Math.max(1, getHeight()));

        // Clamps points on or past the edge, e.g. viewX equal to the width maps to bWidth and
        // becomes bWidth - 1.
        bx = Math.max(0, Math.min(bx, bWidth - 1));
        by = Math.max(0, Math.min(by, bHeight - 1));

        int pixelColor = mCanvasBitmap.getPixel(bx, by);
        mCurrentColor = pixelColor;

        // Alpha is dropped so the loupe tint and hex show the RGB only.
        int opaqueColor = Color.rgb(Color.red(pixelColor), Color.green(pixelColor), Color.blue(pixelColor));
        if (mPreviewImg != null) {
            // MULTIPLY scales the loupe's pixels by the color, so its white areas show the sampled
            // color.
            mPreviewImg.setColorFilter(new PorterDuffColorFilter(opaqueColor, PorterDuff.Mode.MULTIPLY));
        }

        // The mask keeps 24 bits, e.g. 0xFF3366CC gives "#3366CC".
        mCurrentHex = String.format("#%06X", 0xFFFFFF & opaqueColor);
    }

    private void sampleColorAtCurrentPosition() {
        if (mSelectorImg == null) return;
        // The selector's X and Y are its top-left corner, so half its size is added to reach the
        // sampled center.
        float centerX = mSelectorImg.getX() + (mSelectorSize / 2f);
        float centerY = mSelectorImg.getY() + (mSelectorSize / 2f);
        sampleColor(centerX, centerY);
    }

    private void setPosition(float x, float y, boolean isRelativeDelta) {
        if (mSelectorImg == null || mPreviewImg == null || mBorderImg == null) return;

        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) return;

        float targetX = x;
        float targetY = y;

        // In relative mode the delta is added to the current center.
        if (isRelativeDelta) {
            targetX = mSelectorImg.getX() + (mSelectorSize / 2f) + x;
            targetY = mSelectorImg.getY() + (mSelectorSize / 2f) + y;
        }

        // Only the center is clamped, so the larger loupe and ring can overhang the edges by up to
        // half their size.
        targetX = Math.max(0, Math.min(targetX, width - 1));
        targetY = Math.max(0, Math.min(targetY, height - 1));

        mSelectorImg.setX(targetX - (mSelectorSize / 2f));
        mSelectorImg.setY(targetY - (mSelectorSize / 2f));

        mPreviewImg.setX(targetX - (mPreviewSize / 2f));
        mPreviewImg.setY(targetY - (mPreviewSize / 2f));

        mBorderImg.setX(targetX - (mBorderSize / 2f));
        mBorderImg.setY(targetY - (mBorderSize / 2f));

        sampleColor(targetX, targetY);
    }

    public int getCurrentColor() {
        return mCurrentColor;
    }

    public String getCurrentHex() {
        return mCurrentHex;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs once, and only with a nonzero size, because setPosition returns early without one.
        if (!mHasInitialLayout && getWidth() > 0 && getHeight() > 0) {
            mHasInitialLayout = true;
            int cx = mInitialCenterX > 0 ? mInitialCenterX : getWidth() / 2;
            int cy = mInitialCenterY > 0 ? mInitialCenterY : getHeight() / 2;
            setPosition(cx, cy, false);
        }
    }

    private long mDownTime;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down only records time and position; drags are relative, so the crosshair does
                // not jump under the finger.
                mDownTime = event.getEventTime();
                mLastTouchX = x;
                mLastTouchY = y;
                if (mListener != null) {
                    mListener.onTrackingStarted();
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastTouchX;
                float dy = y - mLastTouchY;
                mLastTouchX = x;
                mLastTouchY = y;
                // Example: a finger moving 30 pixels right moves the center 30 pixels right,
                // wherever the finger is.
                setPosition(dx, dy, true);
                
                if (mListener != null) {
                    mListener.onColorMoving(mCurrentColor, mCurrentHex);
                }
                return true;

            case MotionEvent.ACTION_UP:
                // A tap counts as outside when it lasts under 250 ms and lands farther from the
                // center than 0.6 of the loupe size, e.g. 144 pixels at density 2.
                long duration = event.getEventTime() - mDownTime;
                float centerX = mSelectorImg.getX() + (mSelectorSize / 2f);
                float centerY = mSelectorImg.getY() + (mSelectorSize / 2f);
                float distance = (float) Math.hypot(x - centerX, y - centerY);

                if (duration < 250 && distance > mPreviewSize * 0.6f) {
                    if (mOutsideListener != null) {
                        mOutsideListener.onOutsideTouch();
                    } else {
                        setPosition(x, y, false);
                        if (mListener != null) {
                            mListener.onColorPicked(mCurrentColor, mCurrentHex);
                        }
                    }
                } else {
                    if (mListener != null) {
                        mListener.onColorPicked(mCurrentColor, mCurrentHex);
                    }
                }
                // Reports the click for accessibility services.
                performClick();
                return true;
        }

        // Actions not handled above, such as ACTION_CANCEL, fall through here, so no pick is
        // reported for them.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setCanvasBitmap(Bitmap canvasBitmap) {
        mCanvasBitmap = canvasBitmap;
        // Before the first layout there is no position yet; onLayout samples once it places the
        // crosshair.
        if (mHasInitialLayout && mCanvasBitmap != null) {
            sampleColorAtCurrentPosition();
        }
    }

    public void setInitialCenter(int x, int y) {
        mInitialCenterX = x;
        mInitialCenterY = y;
        // Before layout the values are only stored, and onLayout applies them.
        if (mHasInitialLayout) {
            setPosition(x, y, false);
        }
    }

    public void setOnColorPickerListener(OnColorPickerListener listener) {
        mListener = listener;
    }

    public void setOnOutsideTouchListener(OnOutsideTouchListener listener) {
        mOutsideListener = listener;
    }
}
