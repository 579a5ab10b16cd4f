/*
 * Switch handler for the 3D sticker menu that toggles one renderer feature and then refreshes the
 * fragment. Kind 0 is the main 3D switch, kind 1 passes the check state into setSoftness, and any
 * other kind is the lighting switch feeding setVignette. In those last two, the renderer's current
 * values are passed back unchanged, so only the final flag moves.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.View;
import android.widget.CompoundButton;
import app.editor.element.EffectRenderer;

public final class ThreeDStickerCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final ThreeDStickerMenuFragment fragment;
    public final EffectRenderer renderer;

    public ThreeDStickerCheckListener(ThreeDStickerMenuFragment threeDStickerMenuFragment, EffectRenderer effectRenderer, int labelType) {
        this.kind = labelType;
        this.fragment = threeDStickerMenuFragment;
        this.renderer = effectRenderer;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int i = this.kind;
        ThreeDStickerMenuFragment threeDStickerMenuFragment = this.fragment;
        EffectRenderer effectRenderer = this.renderer;
        switch (i) {
            case 0:
                // The controls container follows the switch, and the stored view type then
                // re-checks its button: 1 checks perspective and 3 checks oblique, while any other
                // type leaves both buttons as they are.
                ThreeDStickerMenuFragment.getThreeDControlsContainer(threeDStickerMenuFragment).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                effectRenderer.setInverted(isChecked);
                if (ThreeDStickerMenuFragment.getThreeDViewType(threeDStickerMenuFragment) == 1) {
                    ThreeDStickerMenuFragment.getPerspectiveButton(threeDStickerMenuFragment).setChecked(true);
                } else if (ThreeDStickerMenuFragment.getThreeDViewType(threeDStickerMenuFragment) == 3) {
                    ThreeDStickerMenuFragment.getObliqueButton(threeDStickerMenuFragment).setChecked(true);
                }
                ThreeDStickerMenuFragment.refresh(threeDStickerMenuFragment);
                return;
            case 1:
                effectRenderer.setSoftness(effectRenderer.strength, effectRenderer.innerStrength,
                        effectRenderer.innerSize, isChecked);
                ThreeDStickerMenuFragment.refresh(threeDStickerMenuFragment);
                return;
            default:
                // Same show-or-hide pattern as kind 0, applied to the lighting controls.
                ThreeDStickerMenuFragment.getLightingControlsContainer(threeDStickerMenuFragment).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                effectRenderer.setVignette(effectRenderer.rotationDegrees, effectRenderer.vignetteAmount,
                        effectRenderer.vignetteSize, effectRenderer.vignetteSoftness, isChecked);
                // Every branch ends with refresh, so the fragment redraws after the renderer
                // change.
                ThreeDStickerMenuFragment.refresh(threeDStickerMenuFragment);
        }
    }
}
