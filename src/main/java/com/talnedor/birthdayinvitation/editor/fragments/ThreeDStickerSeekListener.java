/*
 * Slider listener for the remaining 3D sticker controls: X and Z rotation, light shadow, oblique
 * angle, depth and darken. As in the other 3D listener, each branch shows the value on its label
 * for any change and touches the renderer only for user drags, ending with a refresh of the
 * fragment.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import app.colorpicker.OnSliderChangeListener;
import app.editor.element.EffectRenderer;
import app.erase.SliderProgressListener;

public final class ThreeDStickerSeekListener implements OnSliderChangeListener, SliderProgressListener {
    public final int label;
    public final ThreeDStickerMenuFragment fragment;
    public final EffectRenderer renderer;

    public ThreeDStickerSeekListener(ThreeDStickerMenuFragment threeDStickerMenuFragment, EffectRenderer effectRenderer, int i) {
        label = i;
        fragment = threeDStickerMenuFragment;
        this.renderer = effectRenderer;
    }

    @Override
    public final void onProgressChanged(int progress, boolean fromUser) {
        int label = this.label;
        ThreeDStickerMenuFragment threeDStickerMenuFragment = this.fragment;
        EffectRenderer effectRenderer = this.renderer;
        // Label 0 is X rotation, 1 Z rotation, 2 light shadow, 3 oblique angle, 4 depth, and any
        // other value darken.
        switch (label) {
            case 0:
                ThreeDStickerMenuFragment.getXRotationLabel(threeDStickerMenuFragment).setValue(progress);
                if (fromUser) {
                    // tiltY is kept, so the X and Y rotation sliders each change one tilt value
                    // without disturbing the other.
                    effectRenderer.setTilt(progress, effectRenderer.tiltY);
                    ThreeDStickerMenuFragment.refresh(threeDStickerMenuFragment);
                    return;
                }
                return;
            case 1:
                ThreeDStickerMenuFragment.getZRotationLabel(threeDStickerMenuFragment).setValue(progress);
                if (fromUser) {
                    // Z rotation goes to the renderer's owner, not to the renderer itself.
                    effectRenderer.owner.setZRotation(progress);
                    ThreeDStickerMenuFragment.refresh(threeDStickerMenuFragment);
                    return;
                }
                return;
            case 2:
                ThreeDStickerMenuFragment.getLightShadowLabel(threeDStickerMenuFragment).setValue(progress);
                if (fromUser) {
                    boolean enabled = effectRenderer.filtersEnabled;
                    // Light shadow replaces the third setVignette argument, and the enable flag
                    // stays as filtersEnabled.
                    effectRenderer.setVignette(effectRenderer.rotationDegrees, effectRenderer.vignetteAmount,
                            progress, effectRenderer.vignetteSoftness, enabled);
                    ThreeDStickerMenuFragment.refresh(threeDStickerMenuFragment);
                    return;
                }
                return;
            case 3:
                ThreeDStickerMenuFragment.getObliqueAngleLabel(threeDStickerMenuFragment).setValue(progress);
                if (fromUser) {
                    // The oblique angle branch opens the fragment's transaction before setAngle,
                    // and it is the only branch here that does so.
                    threeDStickerMenuFragment.ensureTransaction();
                    effectRenderer.setAngle(progress);
                    ThreeDStickerMenuFragment.refresh(threeDStickerMenuFragment);
                    return;
                }
                return;
            case 4:
                ThreeDStickerMenuFragment.getDepthLabel(threeDStickerMenuFragment).setValue(progress);
                if (fromUser) {
                    // Progress is turned into a depth through convertToNum, whose third argument
                    // depends on fill type: getMaxDepth when the depth fill type is 3, and
                    // getDpToPixels120 for any other fill type.
                    int resolved = ThreeDStickerMenuFragment.convertToNum(threeDStickerMenuFragment, progress,
                            ThreeDStickerMenuFragment.getThreeDDepthFillType(threeDStickerMenuFragment) == 3
                                    ? ThreeDStickerMenuFragment.getMaxDepth(threeDStickerMenuFragment)
                                    : ThreeDStickerMenuFragment.getDpToPixels120(threeDStickerMenuFragment));
                    // The converted depth replaces only the first setSoftness argument; inner
                    // strength, inner size and the enabled flag are passed back unchanged.
                    effectRenderer.setSoftness(resolved,
                            effectRenderer.innerStrength,
                            effectRenderer.innerSize,
                            effectRenderer.innerEnabled
                    );
                    ThreeDStickerMenuFragment.refresh(threeDStickerMenuFragment);
                    return;
                }
                return;
            default:
                ThreeDStickerMenuFragment.getDarkenLabel(threeDStickerMenuFragment).setValue(progress);
                if (fromUser) {
                    // Darken replaces the second setSoftness argument, the renderer's
                    // innerStrength slot.
                    effectRenderer.setSoftness(
                            effectRenderer.strength,
                            progress,
                            effectRenderer.innerSize,
                            effectRenderer.innerEnabled);
                    ThreeDStickerMenuFragment.refresh(threeDStickerMenuFragment);
                }
        }
    }

    @Override
    public final void onStartTrackingTouch() {
        // Touch start and stop change no state here; they only read the label.
        int i = this.label;
        return;
    }

    @Override
    public void onStopTrackingTouch() {
        int i = this.label;
        return;
    }
}
