/*
 * Builds the text-alignment panel for the selected text element: three pill-shaped image buttons
 * for left, center and right, plus a Justify toggle. Each button gets a click listener built with
 * index 0, 1 or 2, and the static invoke helpers route clicks to setAlignment. setAlignment
 * applies the index either to all selected elements in multi-select mode or to the single selected
 * text, then refits bounds and redraws. The three button fields are shared by populateControls,
 * updateAlignmentButtons and onRefreshUI and are cleared in onDestroyView, so selection
 * highlighting only changes while they exist.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;

import androidx.core.content.ContextCompat;
import app.editor.element.TextItem;
import app.listeners.JustifyToggleListener;
import app.res.ColorResources;
import app.res.DrawableIds;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.view.OptionToggle;
import com.talnedor.birthdayinvitation.view.scrollableLinearLayout;

public class AlignmentMenuFragment extends BaseOptionFragment {
    /**
     * Assigned together in populateControls and nulled together in onDestroyView;
     * updateAlignmentButtons relies on this by checking only the first of the three.
     */
    private ImageButton btnAlignLeft, btnAlignCenter, btnAlignRight;

    public static AlignmentMenuFragment newInstance() {
        return new AlignmentMenuFragment();
    }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout controls) {
        // Get current alignment mode
        TextItem text = getSelectedText();
        // With nothing selected, the panel opens with index 0 (left) highlighted.
        int currentAlignment = (text != null) ? text.getAlignMode() : 0;

        scrollableLinearLayout alignLayout =
            new scrollableLinearLayout(getContext());

        LinearLayout.LayoutParams alignLayoutParams =
            new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            );
        alignLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        alignLayoutParams.topMargin=dpToPixels(25);

        // Create alignment buttons
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                dpToPixels(58),
                dpToPixels(36)
        );
        // Each button is 58x36 dp with 2 dp on both sides, so adjacent buttons sit 4 dp apart.
        btnParams.rightMargin=dpToPixels(2);
        btnParams.leftMargin=dpToPixels(2);

        btnAlignLeft = createAlignmentButton(DrawableIds.hp_align_left);
        btnAlignCenter = createAlignmentButton(DrawableIds.hp_align_center);
        btnAlignRight = createAlignmentButton(DrawableIds.hp_align_right);

        // Indices 0, 1 and 2 here follow the same left, center, right order that setAlignment and
        // updateAlignmentButtons use.
        btnAlignLeft.setOnClickListener(new AlignmentMenuClickListener(this,0));
        btnAlignCenter.setOnClickListener(new AlignmentMenuClickListener(this,1));
        btnAlignRight.setOnClickListener(new AlignmentMenuClickListener(this, 2));

        alignLayout.addItem(btnAlignLeft, btnParams);
        alignLayout.addItem(btnAlignCenter, btnParams);
        alignLayout.addItem(btnAlignRight, btnParams);

        controls.addView(alignLayout,alignLayoutParams);

        // Justify toggle
        boolean isJustified = text != null && text.isGlowEnabled();
        // The toggle's initial state comes from the text's glow-enabled flag, which is the same
        // flag setJustify writes. It is false when no text is selected.
        OptionToggle justifyToggle = new OptionToggle(
                getContext(),
                isJustified,
                new JustifyToggleListener(1, this)
        );
        justifyToggle.setToggleLabel("Justify");

        // Highlighting is applied last, after all three button fields have been assigned.
        controls.addView(justifyToggle);

        // Update button states
        updateAlignmentButtons(currentAlignment);
    }

    /**
     * Builds one unselected button whose icon tint comes from a color state list, so the tint can
     * follow the selected state set by updateAlignmentButtons.
     */
    private ImageButton createAlignmentButton(int iconRes) {
        // Create alignment button
        ImageButton btn = new AppCompatImageButton(getContext());
        btn.setBackground(getContext().getDrawable(DrawableIds.bg_editor_style_pill));
        btn.setImageResource(iconRes);

        // Set icon tint using color state list
        ColorStateList tintList = ContextCompat.getColorStateList(getContext(), ColorResources.alignment_icon_tint);
        btn.setImageTintList(tintList);

        // Scale image to fit nicely with padding
        btn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int padding = dpToPixels(8);
        int horizontalPadding = dpToPixels(10);
        // With 10 dp left and right and 8 dp top and bottom, the FIT_CENTER icon gets a 38x20 dp
        // area inside the 58x36 dp button.
        btn.setPadding(horizontalPadding, padding, horizontalPadding, padding);

        btn.setElevation(0);

        return btn;
    }

    private void onAlignLeftClicked(View v) {
        setAlignment(0);
    }

    private void onAlignCenterClicked(View v) {
        setAlignment(1);
    }

    private void onAlignRightClicked(View v) {
        setAlignment(2);
    }

    private void setAlignment(int alignment) {
        // Every change below happens after this call.
        ensureTransaction();

        LogoEditorView editorView = getEditorView();
        if (editorView == null) return;

        // Check if multi-select mode is active
        if (editorView.isMultiSelectMode()) {
            // Convert alignment constant to editor's alignment mode
            int editorAlignment = 0; // Default left
            // The mapping keeps 0, 1 and 2 unchanged and turns any other value into 0. The buttons
            // still receive the raw value, so for example 5 aligns left but highlights no button.
            if (alignment == 1) {
                editorAlignment = 1; // Center
            } else if (alignment == 2) {
                editorAlignment = 2; // Right
            }

            // Apply alignment to all selected elements
            editorView.alignMultiSelectedToEachOther(editorAlignment);
            editorView.invalidate();
            updateAlignmentButtons(alignment);
        } else {
            // Single element alignment
            TextItem text = editorView.getSelectedText();
            // In single-selection mode with no selected text nothing changes, and the current
            // highlight stays as it was.
            if (text != null) {
                text.setAlignMode(alignment);
                // Fit text bounds to align to box edges
                editorView.fitTextBoundsWithAlignment(text);
                editorView.invalidate();
                updateAlignmentButtons(alignment);
            }
        }
    }

    private void updateAlignmentButtons(int alignment) {
        // Covers calls made before populateControls or after onDestroyView, when the button fields
        // are null.
        if (btnAlignLeft == null) return;

        // Update selection state
        btnAlignLeft.setSelected(alignment == 0);
        btnAlignCenter.setSelected(alignment == 1);
        btnAlignRight.setSelected(alignment == 2);
    }

    private void onJustifyChanged(CompoundButton buttonView, boolean isChecked) {
        // Called before setJustify, which returns without a change if the editor view or selected
        // text is missing.
        ensureTransaction();
        setJustify(isChecked);
    }

    private void setJustify(boolean justify) {
        LogoEditorView editorView = getEditorView();
        if (editorView == null) return;
        TextItem text = editorView.getSelectedText();
        if (text != null) {
            // The Justify toggle reads and writes the text's glow-enabled flag, and bounds are
            // refit afterwards just as for an alignment change.
            text.setGlowEnabled(justify);
            // Fit text bounds to align to box edges
            editorView.fitTextBoundsWithAlignment(text);
            editorView.invalidate();
        }
    }

    // Static helpers called by the listener classes

    public static void invokeAlignLeftClicked(AlignmentMenuFragment fragment, View v) {
        fragment.onAlignLeftClicked(v);
    }

    public static void invokeAlignCenterClicked(AlignmentMenuFragment fragment, View v) {
        fragment.onAlignCenterClicked(v);
    }

    public static void invokeAlignRightClicked(AlignmentMenuFragment fragment, View v) {
        fragment.onAlignRightClicked(v);
    }

    public static void invokeJustifyChanged(AlignmentMenuFragment fragment, CompoundButton buttonView, boolean isChecked) {
        fragment.onJustifyChanged(buttonView, isChecked);
    }

    @Override
    public void onRefreshUI() {
        TextItem text = getSelectedText();
        // Re-syncs highlighting with the selected text's stored mode; with no selection the
        // previous highlight is left in place.
        if (text !=null) updateAlignmentButtons(text.getAlignMode());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once these are null, updateAlignmentButtons does nothing until populateControls runs
        // again.
        btnAlignLeft = null;
        btnAlignCenter = null;
        btnAlignRight = null;
    }
}
