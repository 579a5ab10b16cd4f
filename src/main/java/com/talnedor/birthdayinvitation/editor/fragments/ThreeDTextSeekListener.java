/*
 * Handles the rest of the 3D-text controls: y rotation, light intensity, specular, light direction
 * and x rotation sliders, plus a depth color picker. Sliders always update their label, but
 * rewrite one argument of setSkewAngles or setBlur only on user changes, leaving the other
 * arguments as read from the item. A color pick sets the item's texture and then invalidates the
 * fragment's view.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.graphics.RectF;

import app.colorpicker.GradientPickListener;
import app.colorpicker.GradientSpec;
import app.colorpicker.OnSliderChangeListener;
import app.editor.element.TextItem;
import app.erase.SliderProgressListener;

public final class ThreeDTextSeekListener implements OnSliderChangeListener, SliderProgressListener, GradientPickListener {
    public final int mode;
    public final ThreeDTextMenuFragment fragment;
    public final TextItem editor;

    public ThreeDTextSeekListener(ThreeDTextMenuFragment fragment, TextItem editor, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.editor = editor;
    }

    @Override
    public void onProgressChanged(int progress, boolean isUser) {
        // 0 is y rotation, 1 light intensity, 2 specular, 3 light direction; every other value is
        // x rotation.
        switch (mode) {
            case 0:
                ThreeDTextMenuFragment yRotationFragment = fragment;
                ThreeDTextMenuFragment.getYRotationLabel(yRotationFragment).setValue(progress);
                if (isUser) {
                    TextItem textItem = editor;
                    // Keeps the current x skew, so with x at 10 and progress 25 the skew becomes
                    // (10, 25).
                    textItem.setSkewAngles(textItem.getSkewAngleX(), progress);
                    ThreeDTextMenuFragment.invalidateView(yRotationFragment);
                    return;
                }
                return;
            case 1:
                ThreeDTextMenuFragment threeDTextMenuFragment = fragment;
                ThreeDTextMenuFragment.getLightIntensityLabel(threeDTextMenuFragment).setValue(progress);
                if (isUser) {
                    TextItem textItem2 = editor;
                    boolean isBlurEnabled = textItem2.isBlurEnabled();
                    // Light intensity replaces the second setBlur argument, the one getBlurRadius
                    // returns.
                    textItem2.setBlur(textItem2.getReflectAngle(), progress, textItem2.getBlurX(), textItem2.getBlurY(), isBlurEnabled);
                    ThreeDTextMenuFragment.invalidateView(threeDTextMenuFragment);
                    return;
                }
                return;
            case 2:
                ThreeDTextMenuFragment.getLightSpecularLabel(fragment).setValue(progress);
                if (isUser) {
                    TextItem textItem3 = editor;
                    boolean isBlurEnabled2 = textItem3.isBlurEnabled();
                    // Specular replaces the fourth setBlur argument, the one getBlurY returns.
                    textItem3.setBlur(textItem3.getReflectAngle(), textItem3.getBlurRadius(), textItem3.getBlurX(), progress, isBlurEnabled2);
                    ThreeDTextMenuFragment.invalidateView(fragment);
                    return;
                }
                return;
            case 3:
                ThreeDTextMenuFragment.getLightDirectionLabel(fragment).setValue(progress);
                if (isUser) {
                    // Only the direction branch opens a transaction; progress replaces the first
                    // setBlur argument, the one getReflectAngle returns.
                    fragment.ensureTransaction();
                    TextItem textItem4 = editor;
                    boolean isBlurEnabled3 = textItem4.isBlurEnabled();
                    textItem4.setBlur(progress, textItem4.getBlurRadius(), textItem4.getBlurX(), textItem4.getBlurY(), isBlurEnabled3);
                    ThreeDTextMenuFragment.invalidateView(fragment);
                    return;
                }
                return;
            default:
                ThreeDTextMenuFragment threeDTextMenuFragment2 = fragment;
                ThreeDTextMenuFragment.getXRotationLabel(threeDTextMenuFragment2).setValue(progress);
                if (isUser) {
                    TextItem textItem5 = editor;
                    // X rotation keeps the current y skew and replaces only x.
                    textItem5.setSkewAngles(progress, textItem5.getSkewAngleY());
                    ThreeDTextMenuFragment.invalidateView(threeDTextMenuFragment2);
                    return;
                }
                return;
        }
    }

    @Override
    public void onStartTrackingTouch() {
    }

    @Override
    public void onStopTrackingTouch() {
    }

    @Override
    public void onGradientPicked(int fillType, int currentColor, GradientSpec currentGradient) {
        GradientSpec gradient = currentGradient;
        TextItem textItem = editor;
        String text = textItem.getText();
        String colorHex = Integer.toHexString(currentColor);
        String gradientText = gradient == null ? "null" : gradient.toString();
        if (gradient != null) {
            int colorCount = gradient.getColors().length;
            RectF rectF = new RectF(0.0f, 0.0f, 100.0f, 100.0f);
            // When a gradient is given, a shader is built for a fixed 100 by 100 rectangle.
            gradient.createShaderForRectF(rectF);
        }
        boolean tiled = ThreeDTextMenuFragment.getDepthColorSelector(fragment).automatic;
        // The texture gets the picked fill type, color and gradient (which may be null), plus the
        // depth color selector's automatic flag read at the moment of the pick.
        textItem.setTexture(fillType, currentColor, currentGradient, ThreeDTextMenuFragment.getDepthColorSelector(fragment).automatic);
        TextItem textItem2 = editor;
        boolean textureTiled = textItem2.isTextureTiled();
        int textureX = textItem2.getTextureX();
        String textureYHex = Integer.toHexString(textItem2.getTextureY());
        GradientSpec offset = textItem2.getOffset();
        if (offset != null) {
            int offsetColorCount = offset.getColors().length;
        }
        // Redraws once the texture is set.
        ThreeDTextMenuFragment.invalidateView(fragment);
    }
}
