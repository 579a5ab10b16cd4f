/*
 * Builds the outline panel for the selected frame layer and keeps it in step with that layer. The
 * panel has an Enabled switch, a width seek bar from 0 to 40 with a number label, and a row of six
 * colour swatches. The code keeps the outline in three ImageLayer fields: locked is the switch
 * state, blurRadius the width and tintColor the colour. Every edit handler calls
 * ensureTransaction, changes the frame, calls invalidateEditor and then refreshUi, which copies
 * the frame's values back into the controls. populateControls must run first, because it sets
 * frame and creates the views that refreshUi and the handlers use; onRefreshUI re-reads the
 * selected frame later.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import app.editor.element.ImageLayer;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.google.android.material.switchmaterial.SwitchMaterial;

public class FrameOutlineMenuFragment extends BaseOptionFragment {
    /**
     * Width given to an outline that is switched on, or given a colour, while its blurRadius is
     * zero or below.
     */
    private static final float DEFAULT_OUTLINE_WIDTH = 4f;
    private static final int DEFAULT_OUTLINE_COLOR = 0xFFFFFFFF;
    /**
     * Upper end of the seek bar, which runs from 0 to this value.
     */
    private static final int MAX_OUTLINE_WIDTH = 40;

    /**
     * Palette for the swatch row, in order; refreshSwatches maps child i of the row to entry i, so
     * the row must hold exactly these views in this order.
     */
    private final int[] swatchColors = {
            0xFFFFFFFF, 0xFF111827, 0xFF5B6CE1, 0xFF00A3FF, 0xFFFFC857, 0xFFFF5A6A
    };

    /**
     * The frame being edited; when it is null, each handler and refreshUi return without doing
     * anything.
     */
    private ImageLayer frame;
    private SwitchMaterial enabledSwitch;
    private SeekBar widthSeekBar;
    private TextView widthValue;
    private LinearLayout swatchRow;

    public static FrameOutlineMenuFragment newInstance() {
        return new FrameOutlineMenuFragment();
    }

    @Override
    public void onDoneAction() {
        super.onDoneAction();
        refreshLayers();
    }

    @Override
    public void onRefreshUI() {
        // Re-reads the selection so that later edits apply to the frame selected now; with no
        // selection the controls keep their last values.
        frame = getSelectedFrame();
        if (frame == null) return;
        refreshUi();
    }

    @Override
    public void onResetAction() {
        // Reset gives the default white colour, zero width and the switch off, so afterwards the
        // bar shows 0, the label 0 and the white swatch is selected.
        if (frame == null) return;
        ensureTransaction();
        frame.tintColor = DEFAULT_OUTLINE_COLOR;
        frame.setBlurRadius(0);
        frame.locked = false;
        invalidateEditor();
        refreshUi();
    }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {
        setResetButtonVisible(true);
        frame = getSelectedFrame();
        // With no frame only a message is added, so the control fields stay null on a first build
        // and refreshUi skips them.
        if (frame == null) {
            addEmptyState(container);
            return;
        }
        container.setPadding(dpToPixels(16), dpToPixels(18), dpToPixels(16), dpToPixels(20));
        container.setOrientation(LinearLayout.VERTICAL);
        addEnabledRow(container);
        addWidthControl(container);
        addColorSwatches(container);
        // Syncs the new controls with the frame, which sets the switch, the bar and the label and
        // selects the matching swatch.
        refreshUi();
    }

    private void addEmptyState(LinearLayout container) {
        TextView empty = new TextView(requireContext());
        empty.setText("Select a frame first");
        empty.setTextColor(0xFFE5E7EB);
        empty.setTextSize(16);
        empty.setGravity(Gravity.CENTER);
        container.addView(empty, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dpToPixels(80)));
    }

    private void addEnabledRow(LinearLayout container) {
        LinearLayout row = new LinearLayout(requireContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView label = new TextView(requireContext());
        label.setText("Enabled");
        label.setTextColor(0xFFE5E7EB);
        label.setTextSize(17);
        // Its listener is set below and is replaced on each refreshUi, which detaches it while it
        // syncs the checked state.
        enabledSwitch = new SwitchMaterial(requireContext());
        enabledSwitch.setThumbTintList(ContextCompat.getColorStateList(requireContext(), app.res.ColorResources.switch_thumb_selector));
        enabledSwitch.setTrackTintList(ContextCompat.getColorStateList(requireContext(), app.res.ColorResources.switch_track_selector));
        row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(enabledSwitch, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(row, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dpToPixels(48)));
        enabledSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (frame == null) return;
            ensureTransaction();
            // Turning on an outline with no width gives it DEFAULT_OUTLINE_WIDTH so the switch has
            // a visible effect; turning it off keeps the width, so switching back on restores it.
            if (isChecked && frame.blurRadius <= 0) {
                frame.setBlurRadius(DEFAULT_OUTLINE_WIDTH);
            }
            frame.locked = isChecked;
            invalidateEditor();
            refreshUi();
        });
    }

    private void addWidthControl(LinearLayout container) {
        LinearLayout row = new LinearLayout(requireContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView label = new TextView(requireContext());
        label.setText("Width");
        label.setTextColor(0xFFE5E7EB);
        label.setTextSize(17);
        widthValue = new TextView(requireContext());
        widthValue.setTextColor(requireContext().getColor(app.res.ColorResources.crop_selected_color));
        widthValue.setTextSize(17);
        widthValue.setGravity(Gravity.END);
        row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(widthValue, new LinearLayout.LayoutParams(dpToPixels(64), ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(row);
        widthSeekBar = new SeekBar(requireContext());
        // Progress is an int from 0 to 40, so a width set from the bar is always a whole number.
        widthSeekBar.setMax(MAX_OUTLINE_WIDTH);
        container.addView(widthSeekBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dpToPixels(48)));
        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // refreshUi calls setProgress, which reports fromUser as false; this check keeps
                // that sync from counting as an edit and from calling refreshUi again.
                if (!fromUser || frame == null) return;
                ensureTransaction();
                frame.setBlurRadius(progress);
                // Dragging the width also turns the outline on; dragging to 0 leaves it on with
                // zero width.
                frame.locked = true;
                invalidateEditor();
                refreshUi();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    private void addColorSwatches(LinearLayout container) {
        TextView label = new TextView(requireContext());
        label.setText("Color");
        label.setTextColor(0xFFE5E7EB);
        label.setTextSize(17);
        label.setPadding(0, dpToPixels(10), 0, dpToPixels(10));
        container.addView(label);
        LinearLayout row = new LinearLayout(requireContext());
        swatchRow = row;
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int color : swatchColors) {
            View swatch = new View(requireContext());
            // Only a swatch whose colour equals frame.tintColor exactly is drawn selected, so a
            // tint outside the palette selects none; frame is non-null here because
            // populateControls returns earlier when it is null.
            swatch.setBackground(makeSwatchDrawable(color, color == frame.tintColor));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPixels(42), dpToPixels(42));
            params.setMargins(0, 0, dpToPixels(14), 0);
            row.addView(swatch, params);
            swatch.setOnClickListener(v -> {
                if (frame == null) return;
                ensureTransaction();
                frame.tintColor = color;
                // Picking a colour on a zero-width outline also sets the default width, so a
                // blurRadius of 0 becomes 4 and the colour shows.
                if (frame.blurRadius <= 0) {
                    frame.setBlurRadius(DEFAULT_OUTLINE_WIDTH);
                }
                frame.locked = true;
                invalidateEditor();
                refreshUi();
            });
        }
        container.addView(row, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dpToPixels(54)));
    }

    /**
     * Copies the frame's state into whichever controls exist; each one is null-checked because the
     * empty-state build creates none of them.
     */
    private void refreshUi() {
        if (frame == null) return;
        if (enabledSwitch != null) {
            // Detach the listener so that syncing the state does not count as an edit
            enabledSwitch.setOnCheckedChangeListener(null);
            enabledSwitch.setChecked(frame.locked);
            // Same handler as in addEnabledRow; it calls refreshUi, which detaches it again before
            // setChecked, so the update does not loop.
            enabledSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (frame == null) return;
                ensureTransaction();
                if (isChecked && frame.blurRadius <= 0) {
                    frame.setBlurRadius(DEFAULT_OUTLINE_WIDTH);
                }
                frame.locked = isChecked;
                invalidateEditor();
                refreshUi();
            });
        }
        if (widthSeekBar != null) {
            // The width is rounded for the int bar and label, so 3.6 becomes 4; the bar stops at
            // MAX_OUTLINE_WIDTH, while the label shows the rounded value as it is.
            widthSeekBar.setProgress(Math.round(frame.blurRadius));
        }
        if (widthValue != null) {
            widthValue.setText(String.valueOf(Math.round(frame.blurRadius)));
        }
        if (swatchRow != null) {
            refreshSwatches(swatchRow);
        }
    }

    private void refreshSwatches(LinearLayout row) {
        // Sets a new background on each swatch, so the previously selected one loses its thick
        // border.
        for (int i = 0; i < row.getChildCount(); i++) {
            int color = swatchColors[i];
            row.getChildAt(i).setBackground(makeSwatchDrawable(color, color == frame.tintColor));
        }
    }

    /**
     * Draws a rounded square in the swatch colour, with a 3dp accent border when selected and a
     * 1dp grey border otherwise.
     */
    private GradientDrawable makeSwatchDrawable(int color, boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(dpToPixels(10));
        drawable.setColor(color);
        drawable.setStroke(dpToPixels(selected ? 3 : 1),
                selected ? com.bumptech.glide.g_2.h(requireContext(), app.res.ColorResources.crop_selected_color) : 0xFF55576A);
        return drawable;
    }

    // Static accessors the listeners of this package call.

    public static ImageLayer getFrame(FrameOutlineMenuFragment f) {
        return f.frame;
    }

    /**
     * Same as calling onRefreshUI on the fragment, which re-reads the selection and syncs the
     * controls.
     */
    public static void refreshFragmentUi(FrameOutlineMenuFragment f) {
        f.onRefreshUI();
    }

    /** The outline switch (both of its listeners): on gives a default width when there is none. */
    private void onEnabledSwitch(boolean isChecked) {
        // Precondition: frame must be non-null, as this method reads it without a check.
        ensureTransaction();
        if (isChecked && frame.blurRadius <= 0) {
            frame.setBlurRadius(DEFAULT_OUTLINE_WIDTH);
        }
        frame.locked = isChecked;
        invalidateEditor();
        refreshUi();
    }

    /**
     * Both switch handlers pass only checked on to onEnabledSwitch; the view argument is not read.
     */
    public static void handleRefreshSwitchChanged(FrameOutlineMenuFragment f, CompoundButton view, boolean checked) {
        f.onEnabledSwitch(checked);
    }

    public static void handleEnabledSwitchChanged(FrameOutlineMenuFragment f, CompoundButton view, boolean checked) {
        f.onEnabledSwitch(checked);
    }

    /** A colour swatch: the outline takes its colour and is switched on. */
    public static void handleSwatchClicked(FrameOutlineMenuFragment f, int position, LinearLayout row, View v) {
        // position indexes swatchColors, so it must be 0 to 5, and 2 gives 0xFF5B6CE1; frame must
        // be non-null.
        f.ensureTransaction();
        f.frame.tintColor = f.swatchColors[position];
        if (f.frame.blurRadius <= 0) {
            f.frame.setBlurRadius(DEFAULT_OUTLINE_WIDTH);
        }
        f.frame.locked = true;
        f.invalidateEditor();
        f.refreshUi();
        // refreshUi has already redrawn swatchRow; this redraws the row passed in, using the same
        // palette order.
        f.refreshSwatches(row);
    }
}
