/*
 * Builds a row of gradient-editing controls from a layout and connects them to a GradientSlider
 * supplied through the public slider field. The constructor inflates the layout into this view and
 * posts a TaskRunner to run later on the view's message queue. It then gives each control it finds
 * a separate GradientControlClickListener tagged with its own code from 0 to 7. applyColor pushes
 * a colour into the slider's last selected handle and passes the change on to the slider's track
 * drawable and to the colour chip, which updateColorChip tints to match.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.dispatch2.TaskRunner;

import app.res.LayoutIds;
import app.res.ViewIds;

import app.colorpicker.EventListAdapter;
import app.colorpicker.GradientControlClickListener;
import app.colorpicker.GradientTrackDrawable;

public class GradientControls extends LinearLayout {

    public static final int ZERO = 0;

    public final View currentColorChip;
    public GradientSlider slider;
    public EventListAdapter dropperClickListener;

    public GradientControls(Context ctx, AttributeSet set) {
        super(ctx, set);
        // Inflating with this view as root attaches the layout's views as children here, which is
        // what lets the findViewById calls below find them.
        inflate(getContext(), LayoutIds.widget_gradient_controls, this);

        // post queues the runnable on the UI thread, so it runs only after the constructor has
        // returned.
        post(new TaskRunner(5, this));

        ImageButton btnDropper = findViewById(ViewIds.gp_btnDropper);
        ImageButton btnOpenColorPicker = findViewById(ViewIds.gp_btnOpenColorPicker);
        ImageButton btnSelectLeft = findViewById(ViewIds.gp_btnSelectLeft);
        ImageButton btnSelectRight = findViewById(ViewIds.gp_btnSelectRight);
        ImageButton btnAddColor = findViewById(ViewIds.gp_btnAddColor);
        ImageButton btnRemoveColor = findViewById(ViewIds.gp_btnRemoveColor);
        ImageButton btnFlipGradient = findViewById(ViewIds.gp_btnFlipGradient);
        currentColorChip = findViewById(ViewIds.gp_current_color_chip);

        View colorChipCard = findViewById(ViewIds.gp_color_chip_card);
        // Each lookup is null-checked, so a layout lacking a control just leaves it without a
        // listener; clipping to the outline makes the card's children follow its outline shape.
        if (colorChipCard != null) {
            colorChipCard.setClipToOutline(true);
        }

        // ── Dropper ──
        if (btnDropper != null) {
            // Codes by section: 0 dropper, 1 open picker, 2 colour chip, 3 add, 4 remove, 5 and 6
            // select left and right, 7 flip; every control gets its own listener instance.
            btnDropper.setOnClickListener(new GradientControlClickListener(this, 0));
        }

        // ── Open colour picker ──
        if (btnOpenColorPicker != null) {
            btnOpenColorPicker.setOnClickListener(new GradientControlClickListener(this, 1));
        }

        // ── Colour chip ──
        if (currentColorChip != null) {
            currentColorChip.setOnClickListener(new GradientControlClickListener(this, 2));
        }

        if (btnAddColor != null) {
            btnAddColor.setOnClickListener(new GradientControlClickListener(this, 3));
        }

        // ── Remove colour ──
        if (btnRemoveColor != null) {
            btnRemoveColor.setOnClickListener(new GradientControlClickListener(this, 4));
        }

        // ── Select left / right ──
        if (btnSelectLeft != null) {
            btnSelectLeft.setOnClickListener(new GradientControlClickListener(this, 5));
        }
        if (btnSelectRight != null) {
            btnSelectRight.setOnClickListener(new GradientControlClickListener(this, 6));
        }

        // ── Flip / reverse ──
        if (btnFlipGradient != null) {
            btnFlipGradient.setOnClickListener(new GradientControlClickListener(this, 7));
        }
    }

    public final void applyColor(int colorInt) {
        // Nothing happens until a slider is assigned and one of its handles is selected.
        if (slider == null || slider.getLastSelectedHandle() == null) return;
        slider.getLastSelectedHandle().setColor(colorInt);
        slider.updateStops();
        // The track holds its own colors and positions, so after updateStops they are copied
        // across and the drawable is asked to redraw; the change is then announced and the chip
        // refreshed.
        GradientTrackDrawable track = slider.track;
        track.colors = slider.colors;
        track.positions = slider.positions;
        track.invalidateSelf();
        slider.notifyGradientChanged();
        updateColorChip();
    }

    public final void updateColorChip() {
        if (currentColorChip == null) return;
        // Light grey stands for no selected colour, for example before a slider is set.
        int color = (slider != null && slider.getLastSelectedHandle() != null)
                ? slider.getLastSelectedHandle().getColor()
                : Color.LTGRAY;
        currentColorChip.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    /**
     * Only stored; this class does not call it itself.
     */
    public void setOnDropperClickListener(EventListAdapter l) {
        dropperClickListener = l;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
