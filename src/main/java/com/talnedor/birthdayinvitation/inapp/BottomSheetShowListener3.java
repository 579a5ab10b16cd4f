/*
 * Reshapes a Material bottom sheet dialog once it is shown, choosing one of six layouts by
 * variant. Every branch looks up the dialog's design_bottom_sheet view and does nothing if that
 * view is absent. On tablets, as judged by DialogUtils.isTablet, every branch caps the sheet width
 * at a density-scaled limit and centres the sheet horizontally. Variants 0, 2 and 3 also open the
 * sheet fully with the collapsed state skipped, and every variant except 0 also passes the cap to
 * BottomSheetBehavior.setMaxWidth, ignoring any error that call throws.
 */
package com.talnedor.birthdayinvitation.inapp;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.svg.DialogUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Adjusts a dialog's bottom sheet when the dialog is shown. Depending on the
 * variant it expands the sheet, clears its background and, on tablets, caps
 * and centres its width.
 */
public final class BottomSheetShowListener3 implements DialogInterface.OnShowListener {

    /**
     * Selects the branch in onShow: 0 to 4 have their own cases, and any other value falls to the
     * default, which does the same as case 4.
     */
    public final int variant;
    /**
     * The sheet view is looked up from this dialog on every onShow call, so the listener keeps no
     * view reference between shows.
     */
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    public BottomSheetShowListener3(
            com.google.android.material.bottomsheet.BottomSheetDialog dialog, int i) {
        this.variant = i;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        BottomSheetBehavior sheetBehavior;
        switch (variant) {
            case 0:
                // This is the container from Material's own dialog layout; if it cannot be found,
                // the case does nothing.
                View bottomSheet = this.dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    // The container is made transparent so that only the content view's own
                    // background is drawn.
                    bottomSheet.setBackgroundColor(Color.TRANSPARENT);
                    if (DialogUtils.isTablet(bottomSheet.getContext())) {
                        // The width cap in pixels is 520 dp times the density; at density 2.0 maxW
                        // is 1040 px, so a 1600 px wide screen gets a 1040 px sheet and a 900 px
                        // screen gets the full 900 px.
                        int maxW = (int) (520.0f * bottomSheet.getResources().getDisplayMetrics().density);
                        int screenW = bottomSheet.getResources().getDisplayMetrics().widthPixels;
                        ViewGroup.LayoutParams lp = bottomSheet.getLayoutParams();
                        lp.width = Math.min(screenW, maxW);
                        // Gravity lives on the concrete params subclass, so it is set only for the
                        // two parent types handled here; params of any other type get the new
                        // width but no centring.
                        if (lp instanceof FrameLayout.LayoutParams) {
                            ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER_HORIZONTAL;
                        } else if (lp instanceof CoordinatorLayout.LayoutParams) {
                            ((CoordinatorLayout.LayoutParams) lp).gravity = Gravity.CENTER_HORIZONTAL;
                        }
                        // Setting the params again makes the view lay itself out with the changed
                        // width and gravity.
                        bottomSheet.setLayoutParams(lp);
                    }
                    sheetBehavior = BottomSheetBehavior.from(bottomSheet);
                    // State 3 is BottomSheetBehavior.STATE_EXPANDED, so the sheet opens at full
                    // height.
                    sheetBehavior.setState(3);
                    // With dragging turned off, the user cannot swipe this sheet down.
                    sheetBehavior.setDraggable(false);
                    // Skipping the collapsed state means the sheet never rests at the peek height
                    // between expanded and hidden.
                    sheetBehavior.setSkipCollapsed(true);
                }
                return;
            case 1:
                View bottomSheet2 = this.dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                // Case 1 changes only the width on tablets; on phones the sheet keeps its default
                // layout.
                if (bottomSheet2 != null && DialogUtils.isTablet(bottomSheet2.getContext())) {
                    ViewGroup.LayoutParams lp = bottomSheet2.getLayoutParams();
                    // The 580 dp cap is the widest of all the variants.
                    int maxW = (int) (580.0f * bottomSheet2.getResources().getDisplayMetrics().density);
                    int screenW = bottomSheet2.getResources().getDisplayMetrics().widthPixels;
                    // Null params are skipped here, but setMaxWidth below still runs.
                    if (lp != null) {
                        lp.width = Math.min(screenW, maxW);
                        if (lp instanceof FrameLayout.LayoutParams) {
                            ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER_HORIZONTAL;
                        } else if (lp instanceof CoordinatorLayout.LayoutParams) {
                            ((CoordinatorLayout.LayoutParams) lp).gravity = Gravity.CENTER_HORIZONTAL;
                        }
                        bottomSheet2.setLayoutParams(lp);
                    }
                    // Any failure in this block is ignored, including BottomSheetBehavior.from
                    // rejecting a view that has no BottomSheetBehavior, so the params change above
                    // still applies.
                    try {
                        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet2);
                        behavior.setMaxWidth(Math.min(screenW, maxW));
                    } catch (Throwable th) {
                    }
                }
                return;
            case 2:
                View bottomSheet3 = this.dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if (bottomSheet3 != null) {
                    // Case 2 expands the sheet on every device before sizing it, and unlike case 0
                    // it leaves dragging enabled.
                    sheetBehavior = BottomSheetBehavior.from(bottomSheet3);
                    sheetBehavior.setState(3);
                    sheetBehavior.setSkipCollapsed(true);
                    if (DialogUtils.isTablet(bottomSheet3.getContext())) {
                        ViewGroup.LayoutParams lp;
                        lp = bottomSheet3.getLayoutParams();
                        // The cap is 560 dp; at density 1.5 that is 840 px.
                        int maxW = (int) (560.0f * bottomSheet3.getResources().getDisplayMetrics().density);
                        int screenW = bottomSheet3.getResources().getDisplayMetrics().widthPixels;
                        lp.width = Math.min(screenW, maxW);
                        if (lp instanceof FrameLayout.LayoutParams) {
                            ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER_HORIZONTAL;
                        } else if (lp instanceof CoordinatorLayout.LayoutParams) {
                            ((CoordinatorLayout.LayoutParams) lp).gravity = Gravity.CENTER_HORIZONTAL;
                        }
                        bottomSheet3.setLayoutParams(lp);
                        // Only an error from setMaxWidth is swallowed here; the width in the
                        // params was already applied above.
                        try {
                            sheetBehavior.setMaxWidth(Math.min(screenW, maxW));
                        } catch (Throwable th2) {
                        }
                    }
                }
                return;
            case 3:
                View bottomSheet4 = this.dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if (bottomSheet4 != null) {
                    // Colour 0 is fully transparent, the same value as Color.TRANSPARENT in case
                    // 0.
                    bottomSheet4.setBackgroundColor(0);
                    sheetBehavior = BottomSheetBehavior.from(bottomSheet4);
                    // Being hideable with the collapsed state skipped lets a downward drag take
                    // the sheet straight from expanded to hidden.
                    sheetBehavior.setHideable(true);
                    sheetBehavior.setSkipCollapsed(true);
                    sheetBehavior.setState(3);
                    if (DialogUtils.isTablet(bottomSheet4.getContext())) {
                        ViewGroup.LayoutParams lp;
                        lp = bottomSheet4.getLayoutParams();
                        int maxW = (int) (560.0f * bottomSheet4.getResources().getDisplayMetrics().density);
                        int screenW = bottomSheet4.getResources().getDisplayMetrics().widthPixels;
                        // Null params are skipped here, while case 2 has no such check.
                        if (lp != null) {
                            lp.width = Math.min(screenW, maxW);
                            if (lp instanceof FrameLayout.LayoutParams) {
                                ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER_HORIZONTAL;
                            } else if (lp instanceof CoordinatorLayout.LayoutParams) {
                                ((CoordinatorLayout.LayoutParams) lp).gravity = Gravity.CENTER_HORIZONTAL;
                            }
                            bottomSheet4.setLayoutParams(lp);
                        }
                        try {
                            sheetBehavior.setMaxWidth(Math.min(screenW, maxW));
                        } catch (Throwable th3) {
                        }
                    }
                }
                return;
            case 4:
                View bottomSheet5 = this.dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                // Case 4 and the default branch are identical: they run only on tablets, use a 540
                // dp cap and make no state change.
                if (bottomSheet5 != null && DialogUtils.isTablet(bottomSheet5.getContext())) {
                    ViewGroup.LayoutParams lp;
                    lp = bottomSheet5.getLayoutParams();
                    int maxW = (int) (540.0f * bottomSheet5.getResources().getDisplayMetrics().density);
                    int screenW = bottomSheet5.getResources().getDisplayMetrics().widthPixels;
                    if (lp != null) {
                        lp.width = Math.min(screenW, maxW);
                        if (lp instanceof FrameLayout.LayoutParams) {
                            ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER_HORIZONTAL;
                        } else if (lp instanceof CoordinatorLayout.LayoutParams) {
                            ((CoordinatorLayout.LayoutParams) lp).gravity = Gravity.CENTER_HORIZONTAL;
                        }
                        bottomSheet5.setLayoutParams(lp);
                    }
                    try {
                        BottomSheetBehavior behavior3 = BottomSheetBehavior.from(bottomSheet5);
                        behavior3.setMaxWidth(Math.min(screenW, maxW));
                    } catch (Throwable th4) {
                    }
                }
                return;
            default:
                // Reached for any variant not listed above, including negative values, with the
                // same steps as case 4.
                View bottomSheet6 = this.dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if (bottomSheet6 != null && DialogUtils.isTablet(bottomSheet6.getContext())) {
                    ViewGroup.LayoutParams lp;
                    lp = bottomSheet6.getLayoutParams();
                    int maxW = (int) (540.0f * bottomSheet6.getResources().getDisplayMetrics().density);
                    int screenW = bottomSheet6.getResources().getDisplayMetrics().widthPixels;
                    if (lp != null) {
                        lp.width = Math.min(screenW, maxW);
                        if (lp instanceof FrameLayout.LayoutParams) {
                            ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER_HORIZONTAL;
                        } else if (lp instanceof CoordinatorLayout.LayoutParams) {
                            ((CoordinatorLayout.LayoutParams) lp).gravity = Gravity.CENTER_HORIZONTAL;
                        }
                        bottomSheet6.setLayoutParams(lp);
                    }
                    try {
                        BottomSheetBehavior behavior4 = BottomSheetBehavior.from(bottomSheet6);
                        behavior4.setMaxWidth(Math.min(screenW, maxW));
                    } catch (Throwable th5) {
                    }
                }
                return;
        }
    }
}
