/*
 * Attached as a dialog's show listener; onShow casts without checking, so it must be used on a
 * BottomSheetDialog. On show it finds the sheet's container and opens it fully.
 */
package com.talnedor.birthdayinvitation.inapp;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Expands the dialog's bottom sheet as soon as the dialog is shown.
 */
public final class BottomSheetShowListener implements DialogInterface.OnShowListener {

    @Override
    public final void onShow(DialogInterface dialog) {
        BottomSheetDialog sheet = (BottomSheetDialog) dialog;
        FrameLayout sheetRoot = (FrameLayout) sheet.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheetRoot != null) {
            BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(sheetRoot);
            behavior.setState(3); // expanded
            // With skipCollapsed set, a downward drag hides the sheet instead of stopping at the
            // collapsed height.
            behavior.setSkipCollapsed(true);
        }
    }
}
