/*
 * Listener for the 3D sticker menu's Y rotation and lighting sliders and its depth color picker,
 * editing one captured renderer. Each slider branch first echoes the value on its label, even for
 * changes made in code. Only a user drag writes to the renderer and refreshes the fragment.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import app.colorpicker.GradientPickListener;
import app.colorpicker.GradientSpec;
import app.colorpicker.OnSliderChangeListener;
import app.editor.element.EffectRenderer;
import app.erase.SliderProgressListener;

public final class ThreeDStickerListener implements OnSliderChangeListener, SliderProgressListener, GradientPickListener {
    public final int kind;
    public final ThreeDStickerMenuFragment fragment;
    public final EffectRenderer renderer;

    public ThreeDStickerListener(ThreeDStickerMenuFragment threeDStickerMenuFragment, EffectRenderer effectRenderer, int i) {
        this.kind = i;
        this.fragment = threeDStickerMenuFragment;
        this.renderer = effectRenderer;
    }

	@Override
    public void onProgressChanged(int progress, boolean fromUser) {
        EffectRenderer e;
        ThreeDStickerMenuFragment f;
        // Kind 0 is Y rotation, 1 light intensity, 2 light specular, and any other value light
        // direction.
        switch (kind) {
            case 0:
                f = fragment;
                ThreeDStickerMenuFragment.getYRotationLabel(f).setValue(progress);
                if (fromUser) {
                    e = this.renderer;
                    // tiltX is passed back as it is, so only the second tilt value changes; the
                    // seek listener mirrors this for X.
                    e.setTilt(e.tiltX, progress);
                    ThreeDStickerMenuFragment.refresh(f);
                    return;
                }
                return;
            case 1:
                f = fragment;
                ThreeDStickerMenuFragment.getLightIntensityLabel(f).setValue(progress);
                if (fromUser) {
                    e = this.renderer;
                    // The last setVignette argument comes from filtersEnabled, and each slider
                    // replaces just one of the other four arguments: intensity the second,
                    // specular the fourth and direction the first.
                    boolean enabled = e.filtersEnabled;
                    e.setVignette(e.rotationDegrees, progress, e.vignetteSize,
                            e.vignetteSoftness, enabled);
                    ThreeDStickerMenuFragment.refresh(f);
                    return;
                }
                return;
            case 2:
                f = fragment;
                ThreeDStickerMenuFragment.getLightSpecularLabel(f).setValue(progress);
                if (fromUser) {
                    e = this.renderer;
                    boolean enabled = e.filtersEnabled;
                    e.setVignette(e.rotationDegrees, e.vignetteAmount, e.vignetteSize,
                            progress, enabled);
                    ThreeDStickerMenuFragment.refresh(f);
                    return;
                }
                return;
            default:
                f = fragment;
                ThreeDStickerMenuFragment.getLightDirectionLabel(f).setValue(progress);
                if (fromUser) {
                    // Only the direction slider opens the fragment's transaction, and it does so
                    // before the renderer changes.
                    f.ensureTransaction();
                    e = this.renderer;
                    boolean enabled = e.filtersEnabled;
                    e.setVignette(progress, e.vignetteAmount, e.vignetteSize,
                            e.vignetteSoftness, enabled);
                    ThreeDStickerMenuFragment.refresh(f);
                }
        }
    }

	@Override
    public void onStartTrackingTouch() {
    }

	@Override
    public void onStopTrackingTouch() {
    }

	@Override
    public void onGradientPicked(int i, int i2, GradientSpec gradientSpec) {
        ThreeDStickerMenuFragment threeDStickerMenuFragment = fragment;
        // The depth color selector's automatic flag is passed as setHighlight's last argument,
        // along with both picked colors and the spec.
        boolean gradientEnabled = ThreeDStickerMenuFragment.getDepthColorSelector(threeDStickerMenuFragment).automatic;
        this.renderer.setHighlight(i, i2, gradientSpec, gradientEnabled);
        ThreeDStickerMenuFragment.refresh(threeDStickerMenuFragment);
    }
}
