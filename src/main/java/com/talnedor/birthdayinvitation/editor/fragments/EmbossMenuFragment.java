/*
 * Builds and drives an emboss panel for the item the editor has selected, which is either a text
 * item or a sticker. populateControls reads six values from the selection: the enabled flag, light
 * angle, intensity, ambient, hardness and bevel. It then creates a toggle, an arc slider with its
 * label, and four sliders. Every control change calls applyPreview, which reads all six values
 * back from the controls, writes them to the selection and invalidates the editor view. The two
 * selection flags set at populate or refresh time decide which item applyPreview and onResetAction
 * write to.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import app.editor.element.EffectRenderer;
import app.editor.element.TextItem;
import com.talnedor.birthdayinvitation.R;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.view.OptionLabel;
import com.talnedor.birthdayinvitation.view.OptionToggle;
import com.talnedor.birthdayinvitation.widgets.seekArc_ui;

public class EmbossMenuFragment extends BaseOptionFragment {
    private OptionToggle embossToggle;
    private LinearLayout embossControlsContainer;
    private OptionLabel lightAngleLabel;
    private seekArc_ui embossAngleSlider;

    private SliderControl intensitySlider;
    private SliderControl ambientSlider;
    private SliderControl hardnessSlider;
    private SliderControl bevelSlider;

// Track what type of item is selected
    private boolean isTextSelected = false;
    /**
     * Both flags are written by populateControls and onRefreshUI and read by applyPreview and
     * onResetAction to choose targets. After populateControls both can be true if the editor
     * reports a text and a sticker at once.
     */
    private boolean isStickerSelected = false;

    public static EmbossMenuFragment newInstance() {
        return new EmbossMenuFragment();
    }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {
        LogoEditorView editorView = getEditorView();
        // Without an editor view nothing is built, and every control field keeps its current
        // value, which is null on a fresh instance.
        if (editorView == null) {
            return;
        }

        TextItem selectedText = editorView.getSelectedText();
        EffectRenderer selectedSticker = editorView.getSelectedSticker();

        // With nothing selected the panel stays empty and the selection flags are left as they
        // were.
        if (selectedText == null && selectedSticker == null) {
            return;
        }

// Determine which type of item is selected
        isTextSelected = (selectedText != null);
        // If a text and a sticker are both reported, both flags become true. The initial values
        // below then come from the text, but applyPreview writes to both items.
        isStickerSelected = (selectedSticker != null);

        boolean embossEnabled;
        int angle, intensity, ambient, hardness, bevel;

        // Text takes precedence for the starting values. The text's reflect getters and the
        // sticker's sharpenEnabled, rotationDegrees and tint fields are where this panel keeps its
        // six emboss values, in the same order applyPreview and onResetAction write them back.
        if (selectedText != null) {
// Text parameters
            embossEnabled = selectedText.isReflect();
            angle = selectedText.getReflectAngle();
            intensity = selectedText.getReflectAlpha();
            ambient = selectedText.getReflectBlur();
            hardness = selectedText.getReflectOffsetX();
            bevel = selectedText.getReflectOffsetY();
        } else {
// Sticker parameters
            embossEnabled = selectedSticker.sharpenEnabled;
            angle = selectedSticker.rotationDegrees;
            intensity = selectedSticker.tintAmount;
            ambient = selectedSticker.tintSaturation;
            hardness = selectedSticker.tintLightness;
            bevel = selectedSticker.tintRange;
        }

// Create sub-container for emboss controls
        embossControlsContainer = createSubContainer(embossEnabled);

// Add emboss enable toggle
        embossToggle = addToggle(container, embossEnabled, embossControlsContainer, () -> applyPreview());

// Create angle controls (label plus arc slider)
        lightAngleLabel = new OptionLabel(getContext(),
                getString(R.string.option_label_light_direction),
                true, angle, 1);

        // Each arc move updates the label first and then rewrites the whole emboss state through
        // applyPreview. For example, dragging to 200 shows 200 and writes angle 200 together with
        // the current slider values.
        embossAngleSlider = new seekArc_ui(getContext(), angle, progress -> {
            lightAngleLabel.setValue(progress);
            applyPreview();
        });
        embossAngleSlider.arc.setIgnoreTouchFor(getScroller());
        embossAngleSlider.setAccessibilityLabel("Emboss light angle");

// Add sliders to sub-container
        intensitySlider = addSlider(embossControlsContainer, R.string.option_label_intensity,
                0, 100, intensity, () -> applyPreview());

        ambientSlider = addSlider(embossControlsContainer, R.string.option_label_ambient_light,
                0, 100, ambient, () -> applyPreview());

        hardnessSlider = addSlider(embossControlsContainer, R.string.option_label_specular_hardness,
                0, 100, hardness, () -> applyPreview());

        // Bevel's range starts at 1, while the other three sliders start at 0.
        bevelSlider = addSlider(embossControlsContainer, R.string.option_label_bevel,
                1, 100, bevel, () -> applyPreview());

// Add angle controls to sub-container
        embossControlsContainer.addView(lightAngleLabel, 0); // Insert at top
        embossControlsContainer.addView(embossAngleSlider, 1); // Insert after label

// Add sub-container to main container
        container.addView(embossControlsContainer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
    }

    /**
     * Re-fetches the selection from the editor instead of keeping a reference, and writes all six
     * control values on every call, not only the one that changed. It relies on populateControls
     * having created every control.
     */
    private void applyPreview() {
        LogoEditorView editorView = getEditorView();
        if (editorView == null) {
            return;
        }

        boolean enabled = embossToggle.getState();
        int angle = embossAngleSlider.getArc().getProgress();
        int intensity = intensitySlider.getValue();
        int ambient = ambientSlider.getValue();
        int hardness = hardnessSlider.getValue();
        int bevel = bevelSlider.getValue();

// Apply to text if text is selected
        if (isTextSelected) {
            TextItem selectedText = editorView.getSelectedText();
            if (selectedText != null) {
                selectedText.setReflectParams(
                        enabled,
                        angle,
                        intensity,
                        ambient,
                        hardness,
                        bevel
                );
                selectedText.markDirty();
            }
        }

// Apply to sticker if sticker is selected
        if (isStickerSelected) {
            EffectRenderer selectedSticker = editorView.getSelectedSticker();
            if (selectedSticker != null) {
                selectedSticker.setFilters(
                        enabled,
                        angle,
                        intensity,
                        ambient,
                        hardness,
                        bevel
                );
                selectedSticker.refresh();
            }
        }

        editorView.invalidate();
    }

    @Override
    public void onResetAction() {
        // ensureTransaction runs before the editor-view check, so it is called even when there is
        // no editor view.
        ensureTransaction();
        LogoEditorView editorView = getEditorView();
        if (editorView == null) {
            return;
        }

// Reset text if selected
        if (isTextSelected) {
            TextItem selectedText = editorView.getSelectedText();
            if (selectedText != null) {
                // Defaults are disabled, angle 135, intensity 50, ambient 30, hardness 50 and
                // bevel 30. The controls below are set to the same numbers, so the item and the
                // panel agree after a reset.
                selectedText.setReflectParams(false, 135, 50, 30, 50, 30);
                selectedText.markDirty();
            }
        }

// Reset sticker if selected
        if (isStickerSelected) {
            EffectRenderer selectedSticker = editorView.getSelectedSticker();
            if (selectedSticker != null) {
                selectedSticker.setFilters(false, 135, 50, 30, 50, 30);
                selectedSticker.refresh();
            }
        }

        // isInitializing is true only while the controls are set programmatically below and goes
        // back to false afterwards.
        isInitializing = true;
        if (embossToggle != null) {
            embossToggle.setToggleChecked(false);
            // The sub-container is hidden alongside the toggle, relying on populateControls having
            // created both together.
            embossControlsContainer.setVisibility(android.view.View.GONE);
        }
        if (embossAngleSlider != null) {
            embossAngleSlider.getArc().setProgress(135);
            if (lightAngleLabel != null) {
                lightAngleLabel.setValue(135);
            }
        }
        if (intensitySlider != null) {
            intensitySlider.setValue(50);
        }
        if (ambientSlider != null) {
            ambientSlider.setValue(30);
        }
        if (hardnessSlider != null) {
            hardnessSlider.setValue(50);
        }
        if (bevelSlider != null) {
            bevelSlider.setValue(30);
        }
        isInitializing = false;

        // Reset writes the items directly rather than through applyPreview, so only this final
        // invalidate repaints the view.
        editorView.invalidate();
    }

    @Override
    public void onRefreshUI() {
        // Re-syncs the existing controls to the current selection without rebuilding them. Each
        // control is null-checked, so controls that were never created are skipped.
        LogoEditorView editorView = getEditorView();
        if (editorView == null) return;

        TextItem selectedText = editorView.getSelectedText();
        EffectRenderer selectedSticker = editorView.getSelectedSticker();

        if (selectedText == null && selectedSticker == null) {
            return;
        }

// Determine which type of item is selected; text takes precedence
        isTextSelected = (selectedText != null);
        // Unlike populateControls, exactly one flag ends up true here. With a text selected the
        // sticker flag is cleared, so later writes go to the text alone.
        isStickerSelected = (selectedText == null);

        boolean embossEnabled;
        int angle, intensity, ambient, hardness, bevel;

        if (selectedText != null) {
            embossEnabled = selectedText.isReflect();
            angle = selectedText.getReflectAngle();
            intensity = selectedText.getReflectAlpha();
            ambient = selectedText.getReflectBlur();
            hardness = selectedText.getReflectOffsetX();
            bevel = selectedText.getReflectOffsetY();
        } else {
            embossEnabled = selectedSticker.sharpenEnabled;
            angle = selectedSticker.rotationDegrees;
            intensity = selectedSticker.tintAmount;
            ambient = selectedSticker.tintSaturation;
            hardness = selectedSticker.tintLightness;
            bevel = selectedSticker.tintRange;
        }

        if (embossToggle != null) {
            embossToggle.setToggleChecked(embossEnabled);
            // Visibility follows the enabled state; for example, false hides the angle controls
            // and all four sliders.
            embossControlsContainer.setVisibility(embossEnabled ? android.view.View.VISIBLE : android.view.View.GONE);
        }
        if (embossAngleSlider != null) {
            embossAngleSlider.getArc().setProgress(angle);
            if (lightAngleLabel != null) {
                lightAngleLabel.setValue(angle);
            }
        }
        if (intensitySlider != null) {
            intensitySlider.setValue(intensity);
        }
        if (ambientSlider != null) {
            ambientSlider.setValue(ambient);
        }
        if (hardnessSlider != null) {
            hardnessSlider.setValue(hardness);
        }
        if (bevelSlider != null) {
            bevelSlider.setValue(bevel);
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the references lets the null checks in onResetAction and onRefreshUI skip
        // controls of the destroyed view. Clearing the flags means reset writes to no item until
        // the panel is populated or refreshed again.
        super.onDestroyView();
        embossToggle = null;
        embossControlsContainer = null;
        lightAngleLabel = null;
        embossAngleSlider = null;
        intensitySlider = null;
        ambientSlider = null;
        hardnessSlider = null;
        bevelSlider = null;
        isTextSelected = false;
        isStickerSelected = false;
    }

    /**
     * These static accessors give package code access to the private angle label and to
     * applyPreview on a given instance.
     */
    public static OptionLabel getValueIndicator(EmbossMenuFragment f) {
        return f.lightAngleLabel;
    }

    public static void applyEmboss(EmbossMenuFragment f) {
        f.applyPreview();
    }
}
