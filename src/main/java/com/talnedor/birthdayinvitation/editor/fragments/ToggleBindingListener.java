/*
 * Handles a checked change in one of three ways, chosen by mode. Mode 0 sets a TextItem's gradient
 * reverse flag. Mode 1 turns its blur on or off and shows or hides the fragment's lighting
 * controls. Other modes add or remove a FileItem from the FilePickerDialog reached through a
 * FileViewHolder. Both fragment and model are plain Objects, cast to the types each mode expects.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.View;
import android.widget.CompoundButton;

import app.editor.element.TextItem;
import app.fonts.ui.FileItem;
import app.fonts.ui.FilePickerDialog;
import app.fonts.ui.FileViewHolder;

public final class ToggleBindingListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final Object fragment;
    public final Object model;

    public ToggleBindingListener(Object fragment, int mode, Object model) {
        this.mode = mode;
        this.fragment = fragment;
        this.model = model;
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        switch (mode) {
            case 0:
                TextItem textItem = (TextItem) model;
                // Only the reverse flag changes; start, end and type are read back from the item.
                textItem.setGradient(textItem.getGradientStart(), textItem.getGradientEnd(), textItem.getGradientType(), isChecked);
                ThreeDTextMenuFragment.invalidateView((ThreeDTextMenuFragment) fragment);
                return;
            case 1:
                TextItem textItem2 = (TextItem) model;
                ThreeDTextMenuFragment threeDTextMenuFragment = (ThreeDTextMenuFragment) fragment;
                // Unchecking uses GONE, so the lighting controls give up their space as well as
                // disappearing; they are shown again when the box is checked.
                ThreeDTextMenuFragment.getLightingControlsContainer(threeDTextMenuFragment).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // The enabled flag follows the box, while angle, radius, blurX and blurY are read
                // back unchanged.
                textItem2.setBlur(textItem2.getReflectAngle(), textItem2.getBlurRadius(), textItem2.getBlurX(), textItem2.getBlurY(), isChecked);
                ThreeDTextMenuFragment.invalidateView(threeDTextMenuFragment);
                return;
            default:
                FileItem updatedModel = (FileItem) model;
                FileViewHolder holder = (FileViewHolder) fragment;
                if (isChecked) {
                    FilePickerDialog picker = holder.picker;
                    // Checking adds and unchecking removes the model. Each path then calls
                    // updateSelectedCount, so the shown count tracks selectedFiles.
                    picker.selectedFiles.add(updatedModel);
                    picker.updateSelectedCount();
                    return;
                }
                FilePickerDialog picker2 = holder.picker;
                picker2.selectedFiles.remove(updatedModel);
                picker2.updateSelectedCount();
        }
    }
}
