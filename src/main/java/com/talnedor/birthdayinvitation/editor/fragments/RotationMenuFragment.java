/*
 * Binds a rotation panel to the editor's selected element. A 0–360 slider, four preset angles and
 * one-degree nudge buttons all end in updateRotation, which sets the element's rotation and
 * invalidates the editor. populateControls must run first: it inflates the layout, looks up the
 * views, attaches listeners and loads the current angle into the slider and label. Button presses,
 * resets and user slider drags call ensureTransaction before the element changes. onRefreshUI
 * reloads the angle, onDestroyView clears the view fields, and static helpers let other classes of
 * the package reach the private handlers.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.widgets.SeekBarWithControls;

import app.editor.element.StickerItem;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.erase.SliderValueListener;

/**
 * Rotation menu fragment for rotating selected sticker.
 * Uses SeekBarWithControls widget for continuous rotation.
 */
public class RotationMenuFragment extends BaseOptionFragment {

    private static final String TAG = "RotationMenuFragment";

    private SeekBarWithControls seekBarRotation;
    private TextView tvRotationValue;
    private View btnRotate0;
    private View btnRotate90;
    private View btnRotate180;
    private View btnRotate270;
    private ImageButton btnRotateMinus;
    private ImageButton btnRotatePlus;

    public static RotationMenuFragment newInstance() {
        return new RotationMenuFragment();
    }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {
        // Inflate the layout
        View view = inflater.inflate(LayoutIds.fragment_rotation_menu, container, false);
        container.addView(view);

        // Initialize UI references
        initViews(view);
        // Must follow initViews, because it dereferences the found views, and precede
        // loadCurrentRotation, so the initial setProgress happens with the listeners already
        // attached.
        setupListeners();

        // Load current rotation
        loadCurrentRotation();
    }

    private void initViews(View view) {
        seekBarRotation = view.findViewById(ViewIds.seekbar);
        tvRotationValue = view.findViewById(ViewIds.tvRotationValue);
        btnRotate0 = view.findViewById(ViewIds.btnRotate0);
        btnRotate90 = view.findViewById(ViewIds.btnRotate90);
        btnRotate180 = view.findViewById(ViewIds.btnRotate180);
        btnRotate270 = view.findViewById(ViewIds.btnRotate270);
        btnRotateMinus = view.findViewById(ViewIds.btn_value_minus);
        btnRotatePlus = view.findViewById(ViewIds.btn_value_plus);
    }

    /**
     * The slider is capped at 360, matching the range adjustRotation wraps its result into.
     */
    private void setupListeners() {
        // Configure SeekBar
        seekBarRotation.setMax(360);
        seekBarRotation.setOnValueChangeListener(new SliderValueListener() {
            @Override
            public void onStartTracking() {}

            @Override
            public void onValueChangedInt(int value, boolean fromUser) {
                // Dragging applies the angle on every change; like the buttons below, user
                // changes call ensureTransaction first.
                if (tvRotationValue != null) {
                    tvRotationValue.setText(value + "°");
                }
                if (callback != null) {
                    LogoEditorView editorView = callback.getEditorView();
                    if (editorView != null) {
                        if (fromUser) {
                            ensureTransaction();
                        }
                        // updateRotation runs for non-user changes too; those only skip the
                        // transaction.
                        updateRotation(editorView, value);
                    }
                }
            }
        });

        // Quick rotate buttons
        btnRotate0.setOnClickListener(v -> setRotation(0));
        btnRotate90.setOnClickListener(v -> setRotation(90));
        btnRotate180.setOnClickListener(v -> setRotation(180));
        btnRotate270.setOnClickListener(v -> setRotation(270));

        // Fine-tune buttons (±1 degree)
        btnRotateMinus.setOnClickListener(v -> adjustRotation(-1));
        btnRotatePlus.setOnClickListener(v -> adjustRotation(1));
    }

    /**
     * Load current rotation of selected sticker
     */
    private void loadCurrentRotation() {
        if (callback != null) {
            LogoEditorView editorView = callback.getEditorView();
            if (editorView != null) {
                StickerItem sticker = editorView.getSelectedElement();
                if (sticker != null) {
                    float rotation = sticker.getRotation();
                    if (seekBarRotation != null) {
                        // The float angle is truncated toward zero for the int-only slider and
                        // label, so 45.7 shows as 45 while the element keeps its exact value.
                        seekBarRotation.setProgress((int) rotation);
                    }
                    if (tvRotationValue != null) {
                        tvRotationValue.setText((int) rotation + "°");
                    }
                }
            }
        }
    }

    /**
     * Set rotation to a specific angle
     */
    private void setRotation(float angle) {
        // Opened before the rotation changes, even if no editor view is found afterwards.
        ensureTransaction();
        seekBarRotation.setProgress((int) angle);
        if (callback != null) {
            LogoEditorView editorView = callback.getEditorView();
            if (editorView != null) {
                // The slider is set and the element rotated separately, so the element gets the
                // exact angle passed in.
                updateRotation(editorView, angle);
            }
        }
    }

    /**
     * Adjust rotation by a delta value (fine-tuning)
     */
    private void adjustRotation(float delta) {
        if (callback != null) {
            LogoEditorView editorView = callback.getEditorView();
            if (editorView != null) {
                StickerItem sticker = editorView.getSelectedElement();
                if (sticker != null) {
                    float currentRotation = sticker.getRotation();
                    // Java's % keeps the sign of the dividend: stepping down from 0 gives -1 % 360
                    // = -1, which the next line turns into 359; stepping up from 359.5 gives 360.5
                    // % 360 = 0.5.
                    float newRotation = (currentRotation + delta) % 360;
                    if (newRotation < 0) newRotation += 360;

                    // Unlike setRotation, the transaction opens only after a selected element is
                    // found, so a nudge with nothing selected records nothing.
                    ensureTransaction();
                    seekBarRotation.setProgress((int) newRotation);
                    updateRotation(editorView, newRotation);
                }
            }
        }
    }

    /**
     * Apply rotation to the selected sticker
     */
    private void updateRotation(LogoEditorView editorView, float rotationDegrees) {
        // The selection is reread on each call, so the angle goes to whatever is selected now;
        // with nothing selected only nothing happens, not even a redraw.
        StickerItem sticker = editorView.getSelectedElement();
        if (sticker != null) {
            sticker.setRotation(rotationDegrees);
            editorView.invalidate();
        }
    }

    /**
     * Update the rotation display text
     */
    public void updateRotationDisplay(float rotation) {
        // Only the display changes here, not the element, and only while both views exist, so
        // calls after onDestroyView do nothing.
        if (seekBarRotation != null && tvRotationValue != null) {
            seekBarRotation.setProgress((int) rotation);
            tvRotationValue.setText((int) rotation + "°");
        }
    }

    @Override
    public void onResetAction() {
        ensureTransaction();
        // Reset always targets 0 degrees; the transaction is opened before the editor view is
        // checked.
        LogoEditorView editorView = getEditorView();
        if (editorView != null) {
            if (seekBarRotation != null) {
                seekBarRotation.setProgress(0);
            }
            updateRotation(editorView, 0);
        }
    }

    @Override
    public void onRefreshUI() {
        // Rereads the selected element's rotation into the slider and label.
        loadCurrentRotation();
    }

    @Override
    public void onDestroyView() {
        // The view fields are cleared after the base teardown; the null checks in the slider
        // listener, loadCurrentRotation and updateRotationDisplay depend on that.
        super.onDestroyView();
        // Cleanup if needed
        seekBarRotation = null;
        tvRotationValue = null;
        btnRotate0 = null;
        btnRotate90 = null;
        btnRotate180 = null;
        btnRotate270 = null;
        btnRotateMinus = null;
        btnRotatePlus = null;
    }

    // Static accessors the listeners of this package call.

    public static TextView getTvRotationValue(RotationMenuFragment f) {
        return f.tvRotationValue;
    }

    /**
     * Applies an angle directly, with no transaction and no slider or label update.
     */
    public static void invokeUpdateRotation(RotationMenuFragment f, LogoEditorView a0, float a1) {
        f.updateRotation(a0, a1);
    }

    // Static accessors the listeners of this package call.

    public static void invokeRotate0Click(RotationMenuFragment f, View v) {
        // The view argument is ignored; each click helper calls the same method as its button,
        // transaction included.
        f.setRotation(0);
    }

    public static void invokeRotate90Click(RotationMenuFragment f, View v) {
        f.setRotation(90);
    }

    public static void invokeRotate180Click(RotationMenuFragment f, View v) {
        f.setRotation(180);
    }

    public static void invokeRotate270Click(RotationMenuFragment f, View v) {
        f.setRotation(270);
    }

    /**
     * Nudges by one degree with the same wrap into 0–360 as the minus and plus buttons.
     */
    public static void invokeMinusClick(RotationMenuFragment f, View v) {
        f.adjustRotation(-1);
    }

    public static void invokePlusClick(RotationMenuFragment f, View v) {
        f.adjustRotation(1);
    }
}
