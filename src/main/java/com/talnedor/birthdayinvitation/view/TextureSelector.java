/*
 * Builds a texture picker from an inflated layout that holds a name label and select and delete
 * buttons. Below them sits an options panel made in code from a title, a maintain-ratio label and
 * toggle, a resize label and a scale slider running from 1 to 17. updateViewState shows the delete
 * button, its separator and the options only when the texture is non-null and valid.
 * applyTextureSettings, setScale and setMaintainAspect set listener to null while they move the
 * widgets and restore it in a finally block, so anything that reads listener during those updates
 * finds none.
 */
package com.talnedor.birthdayinvitation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.colorpicker.ChangeListener;
import app.colorpicker.MultiTargetAdapter;
import app.colorpicker.TextureSelectorClickListener;
import image.ImageSource;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import app.listeners.JustifyToggleListener;

public class TextureSelector extends LinearLayout {

    public ImageSource texture;
    public LinearLayout contentContainer;
    public TextView textureNameView;
    public ImageButton selectButton;
    public ImageButton deleteButton;
    public View deleteSeparator;
    public LinearLayout optionsContainer;
    public SectionTitle sectionTitle;
    public OptionLabel maintainRatioLabel;
    public OptionToggle maintainAspectToggle;
    public OptionLabel resizeLabel;
    public SliderUI scaleSlider;
    public ChangeListener listener;
    /**
     * When true, toSliderStep maps values along a power curve instead of at ten values per step.
     */
    public boolean nonLinearScale = false;

    public TextureSelector(Context context) {
        super(context);
        initViews(context);
    }

    public TextureSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TextureSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    // Creates the view without inflating its content.
    public TextureSelector(Context context, int unused) {
        // initViews is skipped here, so every view field stays null; the null checks in the
        // setters and in updateViewState allow for this.
        super(context);
    }

    public final void initViews(Context context) {
        inflate(context, LayoutIds.texture_selector, this);
        setOrientation(LinearLayout.VERTICAL);
        contentContainer = findViewById(ViewIds.contentGoesHere);
        textureNameView = findViewById(ViewIds.textureName);
        selectButton = findViewById(ViewIds.textureSelect);
        deleteButton = findViewById(ViewIds.textureDelete);
        deleteSeparator = findViewById(ViewIds.textureDeleteSeparator);
        textureNameView.setOnClickListener(new TextureSelectorClickListener(this, 0));
        selectButton.setOnClickListener(new TextureSelectorClickListener(this, 1));
        deleteButton.setOnClickListener(new TextureSelectorClickListener(this,2));
        optionsContainer = new LinearLayout(getContext());
        optionsContainer.setOrientation(LinearLayout.VERTICAL);
        sectionTitle = new SectionTitle(getContext(), getContext().getString(StringIds.option_title_appearance));
        maintainRatioLabel = new OptionLabel(getContext(), getContext().getString(StringIds.option_label_maintain_ratio), false, 0, 3);
        maintainAspectToggle = new OptionToggle(getContext(), false, new JustifyToggleListener(4, this));
        resizeLabel = new OptionLabel(getContext(), getContext().getString(StringIds.action_resize), true, 100, 2);
        // Starts at step 9, which the linear mapping in toSliderStep gives for bar values 90
        // through 99.
        scaleSlider = new SliderUI(getContext(),1,17, 9);
        scaleSlider.setBubbleEnabled(false);
        optionsContainer.addView(sectionTitle);
        optionsContainer.addView(maintainRatioLabel);
        optionsContainer.addView(maintainAspectToggle);
        optionsContainer.addView(resizeLabel);
        optionsContainer.addView(scaleSlider);

        // If the layout has no such container, the options panel is built but never attached.
        if (contentContainer != null) {
            contentContainer.addView(optionsContainer);
        }

        scaleSlider.setNotifyValueChange(new MultiTargetAdapter(0, this));
    }

    public final int toSliderStep(int value) {
        if (nonLinearScale) {

            double normalized;
            // Maps the range 10 to 170 onto 0 to 1. For value 90 this gives 0.5, and 0.5^1.25 ≈
            // 0.42 gives round(1 + 6.73) = 8. This branch does not clamp, so values past 170 give
            // steps above 17, which setBarValue then clamps to the slider range.
            normalized = (value - 10) / 160.0;
            return (int) Math.round(1 + 16 * Math.pow(normalized, 1.25));
        }

        // Integer division gives ten values per step: 50 gives 5 and 170 gives 17. Value 5 gives
        // (-5)/10 = 0, plus 1, which is 1, and 200 gives 20 before the clamp to 17.
        int step = (value - 10) / 10 + 1;
        return Math.max(1, Math.min(17, step));
    }

    public final void applyTextureSettings(ImageSource texture, int scaleValue, boolean maintainAspect) {
        // Stored before the update so that the final updateViewState call sees the new texture.
        this.texture = texture;
        ChangeListener previous = listener;
        listener = null;
        try {
            if (maintainAspectToggle != null) {
                maintainAspectToggle.setToggleChecked(maintainAspect);
            }
            // The label shows the scaled value and the slider shows its step, so scaleValue 5
            // gives bar value 50 and step 5.
            int barValue = scaleValue * 10;
            int sliderStep = toSliderStep(barValue);
            if (scaleSlider != null) {
                scaleSlider.setBarValue(sliderStep);
            }
            if (resizeLabel != null) {
                resizeLabel.setValue(barValue);
            }
        } finally {
            listener = previous;
        }
        // Runs after the finally block, with the previous listener already restored.
        updateViewState();
    }

    public final void updateViewState() {

        // A null texture and an invalid one both show the no-texture text and hide the controls.
        boolean needsSelector = texture != null && texture.isValid();
        if (textureNameView != null) {
            if (needsSelector) {
                textureNameView.setText(StringIds.texture_selected);
            } else {
                textureNameView.setText(StringIds.texture_no_texture);
            }
        }
        int visibility = needsSelector ? VISIBLE : GONE;
        if (deleteSeparator != null) deleteSeparator.setVisibility(visibility);
        if (deleteButton != null) deleteButton.setVisibility(visibility);
        if (optionsContainer != null) optionsContainer.setVisibility(visibility);
    }

    public ImageSource getTexture() {
        return texture;
    }

    @Deprecated
    public void setDeleteTextureOnClick(OnClickListener listener) {
        // Replaces the click listener that initViews put on the delete button.
        if (deleteButton != null) deleteButton.setOnClickListener(listener);
    }

    @Deprecated
    public void setImagePath(ImageSource texture) {
        setTexture(texture);
    }

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    public void setMaintainAspect(boolean maintainAspect) {
        ChangeListener previous = listener;
        listener = null;
        try {
            if (maintainAspectToggle != null) {
                maintainAspectToggle.setToggleChecked(maintainAspect);
            }

        } finally {
            listener = previous;
        }
    }

    @Deprecated
    public void setNewTextureOnClick(OnClickListener listener) {
        // Replaces the click listener that initViews put on the select button.
        if (selectButton != null) selectButton.setOnClickListener(listener);
    }

    /**
     * Uses the same scale mapping as applyTextureSettings but leaves the texture, the toggle and
     * the visibility unchanged.
     */
    public void setScale(int scaleValue) {
        ChangeListener previous = listener;
        listener = null;
        int barValue = scaleValue * 10;
        try {
            int sliderStep = toSliderStep(barValue);
            if (scaleSlider != null) {
                scaleSlider.setBarValue(sliderStep);
            }
            if (resizeLabel != null) {
                resizeLabel.setValue(barValue);
            }
        } finally {
            listener = previous;
        }
    }

    public void setTexture(ImageSource texture) {
        // Only the label text and the visibility follow the new texture; the toggle and the slider
        // keep their current state.
        this. texture = texture;
        updateViewState();
    }

}
