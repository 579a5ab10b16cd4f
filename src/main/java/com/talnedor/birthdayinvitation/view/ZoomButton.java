/*
 * Builds a zoom toggle from a centred 38dp ImageButton laid over a full-width, 30dp-high
 * ZoomIndicatorView that starts hidden. Each click flips the zoom state through setZoomOn.
 * setZoomOn reports the new state to the ZoomListener, then moves the button and fades the
 * indicator.
 */
package com.talnedor.birthdayinvitation.view;

import app.actions.AlertDialogs;

import animation.ApplicationInfo2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.talnedor.birthdayinvitation.editor.fragments.SwitchClickListener;

import app.res.DrawableIds;
import app.res.StringIds;

import app.colorpicker.ZoomListener;
import app.colorpicker.ZoomIndicatorView;

public class ZoomButton extends FrameLayout implements View.OnClickListener {
    public final ImageButton zoomButton;
    public final ZoomIndicatorView zoomIndicatorView;
    public boolean zoomOn;
    public ZoomListener zoomListener;
    public final int buttonSize;

    public ZoomButton(final Context context) {
        this(context, null);
    }

    public ZoomButton(final Context context, final AttributeSet set) {
        this(context, set, 0);
    }

    public ZoomButton(final Context context, final AttributeSet set, final int defStyleAttr) {
        super(context, set, defStyleAttr);
        this.zoomOn = false;
        this.buttonSize = AlertDialogs.dpToPx(context, 76);
        this.zoomButton = new ImageButton(this.getContext());
        this.zoomButton.setBackground(this.getContext().getDrawable(DrawableIds.top_bar_button1));
        this.zoomButton.setImageDrawable(this.getContext().getDrawable(DrawableIds.hp_zoom));
        // Antialiasing is switched on only when the icon is a BitmapDrawable.
        if (this.zoomButton.getDrawable() instanceof BitmapDrawable) {
            ((BitmapDrawable) this.zoomButton.getDrawable()).setAntiAlias(true);
        }
        final float buttonDp = 38;
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AlertDialogs.dpToPx(this.getContext(), buttonDp), AlertDialogs.dpToPx(this.getContext(), buttonDp));
        layoutParams.gravity = Gravity.CENTER;
        this.zoomButton.setOnClickListener(this);
        this.zoomButton.setContentDescription(this.getContext().getString(StringIds.cd_zoom));
        // The indicator is created with a back-reference to this button and a SwitchClickListener
        // built with code 21.
        this.zoomIndicatorView = new ZoomIndicatorView(this, this.getContext(), new SwitchClickListener(21, this));
        final FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AlertDialogs.dpToPx(this.getContext(), 30));
        indicatorParams.gravity = Gravity.CENTER;
        this.zoomIndicatorView.setVisibility(View.GONE);
        // The indicator is added first, so the button, added after it, draws on top.
        this.addView(this.zoomIndicatorView, indicatorParams);
        this.addView(this.zoomButton, layoutParams);
    }

    public void setZoomListener(final ZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    @Override
    public final void onClick(final View view) {
        this.setZoomOn(!this.zoomOn);
    }

    /**
     * Returns at once when the state is unchanged, so the listener hears each real change only
     * once. The listener runs before the animations start.
     */
    public void setZoomOn(final boolean zoomOn) {
        if (this.zoomOn == zoomOn) {
            return;
        }
        this.zoomOn = zoomOn;
        this.zoomButton.setSelected(this.zoomOn);
        if (this.zoomListener != null) {
            this.zoomListener.onZoomToggle(this.zoomOn);
        }
        // On: slide the button to the left and fade the indicator in; off: recentre the button and fade it out.
        if (this.zoomOn) {
            // x(0) puts the button's left edge on the frame's left edge.
            this.zoomButton.animate().x(0.0f).setDuration(100L).start();
            this.zoomIndicatorView.setAlpha(0.0f);
            this.zoomIndicatorView.setVisibility(View.VISIBLE);
            // setListener(null) drops the end listener left by an earlier fade-out, because a
            // view's animator keeps its listener for later animations.
            this.zoomIndicatorView.animate().alpha(1.0f).scaleX(1.0f).setDuration(150L).setListener(null).start();
        } else {
            // The centre x is half the frame width minus half the button width. For example, a 200
            // px frame with a 100 px button gives x = 50.
            this.zoomButton.animate().x(this.getWidth() / 2.0f - this.zoomButton.getWidth() / 2.0f).setDuration(100L).start();
            this.zoomIndicatorView.animate().alpha(0.0f).scaleX(0.6f).setDuration(150L).setListener(new ApplicationInfo2(11, this)).start();
        }
    }

}
