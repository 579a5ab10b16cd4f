/*
 * Scrolls two identical ImageViews with one looping ValueAnimator. On each frame the first image
 * moves by a fraction of its own size and the second sits exactly one size behind it, so together
 * they tile the view and the restart of each loop cannot be seen. Attributes set the direction,
 * image and scale type. Setting an image, from XML or through setResourceId, starts the animation,
 * and detaching the view cancels it.
 */
package com.talnedor.birthdayinvitation.onboarding.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.res.AppStyleables;

/**
 * Shows one image scrolling endlessly: two copies of it move side by side and wrap around.
 * direction: 0 up, 1 right, 2 down, 3 left.
 */
public class ContinuousScrollableImageView extends FrameLayout {
    /**
     * Milliseconds for the image to travel one full width or height.
     */
    public static final long DURATION = 12000;
    public final ImageView firstImage;
    public final ImageView secondImage;
    /**
     * A value other than 0 to 3 is neither vertical nor negative, so it scrolls like right.
     */
    public int direction = 0;
    public ValueAnimator animator;

    public ContinuousScrollableImageView(Context context) {
        this(context, null);
    }

    public ContinuousScrollableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContinuousScrollableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        firstImage = new ImageView(context);
        secondImage = new ImageView(context);
        addView(firstImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(secondImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
        int resourceId = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.ContinuousScrollableImageView);
            direction = a.getInt(AppStyleables.ContinuousScrollableImageView_direction, 0);
            resourceId = a.getResourceId(AppStyleables.ContinuousScrollableImageView_imageSrc, 0);
            int type = a.getInt(AppStyleables.ContinuousScrollableImageView_scaleType, -1);
            // The attribute is an index into ScaleType's declaration order; the -1 default or any
            // out-of-range value keeps CENTER_CROP.
            if (type >= 0 && type < ImageView.ScaleType.values().length) {
                scaleType = ImageView.ScaleType.values()[type];
            }
            a.recycle();
        }
        firstImage.setScaleType(scaleType);
        secondImage.setScaleType(scaleType);
        // Resource id 0 means no image, so nothing animates until setResourceId is called.
        if (resourceId != 0) setResourceId(resourceId);
    }

    public void setResourceId(int resourceId) {
        firstImage.setImageResource(resourceId);
        secondImage.setImageResource(resourceId);
        startAnimation();
    }

    public void startAnimation() {
        // Cancelling first keeps two animators from writing the translations at the same time.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            boolean vertical = direction == 0 || direction == 2;
            // The size is read on every frame, so before layout it is 0 and the images do not
            // move.
            float size = vertical ? firstImage.getHeight() : firstImage.getWidth();
            // Up and left move towards negative offsets; right and down towards positive ones.
            float sign = direction == 0 || direction == 3 ? -1f : 1f;
            float offset = sign * fraction * size;
            // Example for left with width 1000 at fraction 0.25: offset is -250 and other is -250
            // + 1000 = 750, so the second copy sits just right of the first. At fraction 1 the
            // first copy is at -1000 and the second at 0, which looks the same as the fraction 0
            // layout.
            float other = offset - sign * size;
            if (vertical) {
                firstImage.setTranslationY(offset);
                secondImage.setTranslationY(other);
            } else {
                firstImage.setTranslationX(offset);
                secondImage.setTranslationX(other);
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops the frame updates once the view has left the window.
        if (animator != null) animator.cancel();
    }
}
