/*
 * Shows a list of texts one at a time on the main thread, fading each in and scheduling the next
 * step after a timeout. The texts, timeout and an optional shuffle come from layout attributes or
 * from setTexts and setTimeout. Cycling starts when the view is attached. Detaching clears the
 * attached flag, removes every pending callback on the handler and cancels the running animation,
 * and startAnimation is ignored while detached, so nothing animates off screen.
 */
package com.talnedor.birthdayinvitation.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatTextView;

import app.evlenia.ActionRunnable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.res.AnimationIds;
import app.res.AppStyleables;

public class FadingTextView extends AppCompatTextView {
    /**
     * Bound to the main looper so delayed steps run on the UI thread, where setText and animation
     * calls are allowed.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public CharSequence[] texts = new CharSequence[0];
    public boolean attached = false;
    public int index = 0;
    public long timeout = 15000;
    public final Animation fadeInAnimation;
    public final Animation fadeOutAnimation;

    public FadingTextView(Context context) {
        this(context, null);
    }

    public FadingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        fadeInAnimation = AnimationUtils.loadAnimation(context, AnimationIds.ai_text_anim_fadin);
        fadeOutAnimation = AnimationUtils.loadAnimation(context, AnimationIds.ai_text_anim_fadout);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.FadingTextView);
            CharSequence[] texts = a.getTextArray(AppStyleables.FadingTextView_fadingTextViewTexts);
            if (texts != null) {
                this.texts = texts;
            }

            int timeout = a.getInteger(AppStyleables.FadingTextView_fadingTextViewTimeout, 15000);
            // The XML timeout is lengthened by the platform's long animation time; for example
            // 15000 plus a long animation time of 500 gives 15500 ms. setTimeout stores its value
            // unchanged.
            this.timeout = getResources().getInteger(android.R.integer.config_longAnimTime) + timeout;

            if (a.getBoolean(AppStyleables.FadingTextView_fadingTextViewShuffle, false)) {
                if (this.texts.length == 0) {
                    throw new IllegalArgumentException("You must provide a string array to the FadingTextView " +
                            "using the texts parameter");
                }
                // Arrays.asList is backed by the array, so the shuffle reorders it in place, and
                // toArray then gives the field a fresh array.
                List<CharSequence> list = Arrays.asList(this.texts);
                Collections.shuffle(list);

                this.texts = list.toArray(new CharSequence[0]);
            }

            a.recycle();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        cycleText();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        handler.removeCallbacksAndMessages(null);
        Animation animation = getAnimation();
        if (animation != null) {
            animation.cancel();
        }
    }

    /**
     * Does nothing unless the view is attached and holds at least one text. Otherwise it shows the
     * entry at index, fades it in and posts an ActionRunnable built with this view to run after
     * timeout milliseconds.
     */
    public final void cycleText() {
        if (!attached || texts.length == 0) {
            return;
        }

        setText(texts[index]);
        startAnimation(fadeInAnimation);

        handler.postDelayed(new ActionRunnable(15, this), timeout);
    }

    /**
     * Set the strings to animate through
     *
     * @param strings The strings to animate through
     */
    public void setTexts(String[] strings) {
        if (strings.length == 0) {
            throw new IllegalArgumentException("There must be at least one text");
        }
        this.texts = Arrays.copyOf(strings, strings.length);
        // Pending steps and any running fade are cancelled before restarting from the first text,
        // so nothing queued for the old list remains.
        handler.removeCallbacksAndMessages(null);

        Animation animation = getAnimation();
        if (animation != null) {
            animation.cancel();
        }

        index = 0;
        cycleText();
    }

    public void setTexts(int strings) {
        setTexts(getResources().getStringArray(strings));
    }

    /**
     * @param duration The time each string is shown, in millis
     */
    public void setTimeout(long duration) {
        // Zero or negative values are rejected before the field changes.
        if (duration <= 0) {
            throw new IllegalArgumentException("Timeout must be longer than 0");
        }

        this.timeout = duration;
    }

    @Override
    public final void startAnimation(Animation animation) {
        if (attached) {
            super.startAnimation(animation);
        }
    }
}
