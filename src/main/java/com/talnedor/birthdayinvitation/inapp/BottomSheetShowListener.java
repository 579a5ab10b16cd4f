package com.talnedor.birthdayinvitation.inapp;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import ra.ResourceIds;
import app.sheet.SheetDialog;

/**
 * Expands the dialog's bottom sheet as soon as the dialog is shown.
 */
public final class BottomSheetShowListener implements DialogInterface.OnShowListener {

    @Override
    public final void onShow(DialogInterface dialog) {
        SheetDialog sheet = (SheetDialog) dialog;
        FrameLayout sheetRoot = (FrameLayout) sheet.findViewById(ResourceIds.design_bottom_sheet);
        if (sheetRoot != null) {
            BottomSheetBehavior<?> behavior = BottomSheetBehavior.C(sheetRoot);
            behavior.L(3); // expanded
            behavior.q0 = true;
        }
    }
}
