/*
 * Builds three sliders whose start values are read from the current selection. Every slider move
 * pushes all three values back through apply, which writes them into the selected text or, if
 * there is none, the selected sticker, and then invalidates the editor view. onRefreshUI pulls the
 * selection's values back into the sliders, and onResetAction zeroes them and applies once. The
 * three controls are non-null only between populateControls and onDestroyView.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;

import app.editor.element.EffectRenderer;
import app.editor.element.TextItem;
import app.res.StringIds;

/**
 * Tilts the selected text or sticker in 3D: X and Y turn it towards the viewer (-80..80, the
 * range the 3D text panel uses), Z spins it in the plane (-180..180). A text keeps X and Y in its
 * skew angles; a sticker keeps them in its renderer's tilt and Z in its element.
 */
public class ThreeDRotationMenuFragment extends BaseOptionFragment {

    private SliderControl xControl;
    private SliderControl yControl;
    private SliderControl zControl;

    public static ThreeDRotationMenuFragment newInstance() {
        return new ThreeDRotationMenuFragment();
    }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {
        // Each slider calls apply with no arguments, so any move rewrites all three axes from the
        // bars, not just the one that changed.
        xControl = addSlider(container, StringIds.x_rot, -80, 80, currentX(), this::apply);
        yControl = addSlider(container, StringIds.y_rot, -80, 80, currentY(), this::apply);
        zControl = addSlider(container, StringIds.z_rot, -180, 180, currentZ(), this::apply);
    }

    /**
     * A selected text wins over a sticker; with neither selected, the slider starts at 0.
     */
    private int currentX() {
        TextItem t = getSelectedText();
        if (t != null) return t.getSkewAngleX();
        EffectRenderer s = getSelectedSticker();
        return s != null ? s.tiltX : 0;
    }

    private int currentY() {
        TextItem t = getSelectedText();
        if (t != null) return t.getSkewAngleY();
        EffectRenderer s = getSelectedSticker();
        return s != null ? s.tiltY : 0;
    }

    private int currentZ() {
        TextItem t = getSelectedText();
        // A text's Z angle lives on its tag and is rounded to whole degrees (12.6 becomes 13); a
        // text without a tag reports 0.
        if (t != null) return t.tag != null ? Math.round(t.tag.getRotation()) : 0;
        EffectRenderer s = getSelectedSticker();
        return s != null ? Math.round(s.owner.getRotation()) : 0;
    }

    /** Writes the three slider values to the selection and redraws. */
    private void apply() {
        // apply can be reached when the controls are not set, before populateControls assigns them
        // or after onDestroyView clears them, so it stops when xControl is null.
        if (xControl == null) return;
        int x = xControl.slider.getBarValue();
        int y = yControl.slider.getBarValue();
        int z = zControl.slider.getBarValue();
        TextItem t = getSelectedText();
        EffectRenderer s = getSelectedSticker();
        // Text is checked first, as in the current readers, so X and Y become skew angles for a
        // text and tilt for a sticker.
        if (t != null) {
            t.setSkewAngles(x, y);
            if (t.tag != null) t.tag.setRotation(z);
        } else if (s != null) {
            s.setTilt(x, y);
            // A sticker's Z goes to its owner element through setZRotation, while currentZ reads
            // it back with getRotation.
            s.owner.setZRotation(z);
        }
        LogoEditorView v = getEditorView();
        if (v != null) v.invalidate();
    }

    @Override
    public void onResetAction() {
        // ensureTransaction runs before the bars change; the flag is then raised while all three
        // bars are zeroed, and apply runs once afterwards with x, y and z all 0.
        ensureTransaction();
        isInitializing = true;
        if (xControl != null) {
            xControl.slider.setBarValue(0);
            yControl.slider.setBarValue(0);
            zControl.slider.setBarValue(0);
        }
        isInitializing = false;
        apply();
    }

    @Override
    public void onRefreshUI() {
        // This only mirrors the selection into the bars; apply is not called, so the selection
        // itself is left unchanged.
        if (xControl == null) return;
        isInitializing = true;
        xControl.slider.setBarValue(currentX());
        yControl.slider.setBarValue(currentY());
        zControl.slider.setBarValue(currentZ());
        isInitializing = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the controls turns later apply and onRefreshUI calls into early returns instead
        // of touching the destroyed view's sliders.
        xControl = null;
        yControl = null;
        zControl = null;
    }
}
