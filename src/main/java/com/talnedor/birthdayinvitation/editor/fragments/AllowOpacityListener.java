/*
 * Slider callback for the shape menu that applies a user-dragged value to the fragment's shape
 * view and echoes it on a label. Kind 0 drives fill opacity; any other kind drives stroke blur and
 * shows it on the shadow blur label.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import app.colorpicker.OnSliderChangeListener;

public final class AllowOpacityListener implements OnSliderChangeListener {
    public final int kind;
    public final AllowMenuFragment fragment;

    public AllowOpacityListener(AllowMenuFragment allowMenuFragment, int targetKind) {
        kind = targetKind;
        fragment = allowMenuFragment;
    }

    @Override
    public final void onProgressChanged(int progress, boolean fromUser) {
        switch (kind) {
            case 0:
                // Only user drags apply; values set from code leave the shape and the label alone.
                if (fromUser) {
                    AllowMenuFragment allowMenuFragment = fragment;
                    // A missing shape view skips both the setter and the label update.
                    if (AllowMenuFragment.getShapeCreatorView2(allowMenuFragment) != null) {
                        AllowMenuFragment.getShapeCreatorView2(allowMenuFragment).setOpacity(progress);
                        AllowMenuFragment.getFillOpacityLabel(allowMenuFragment).setValue(progress);
                    }
                }
                return;
            default:
                if (fromUser) {
                    AllowMenuFragment allowMenuFragment = fragment;
                    if (AllowMenuFragment.getShapeCreatorView2(allowMenuFragment) != null) {
                        AllowMenuFragment.getShapeCreatorView2(allowMenuFragment).setStroke_blur(progress);
                        AllowMenuFragment.getShadowBlurLabel(allowMenuFragment).setValue(progress);
                    }
                }
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch() {
    }

    @Override
    public final void onStopTrackingTouch() {
    }
}
