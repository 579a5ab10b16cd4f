/*
 * Handles five 3D-text sliders, chosen by mode: z rotation, light shadow, oblique angle, depth and
 * darken. Each branch always updates its label, but writes to the TextItem and invalidates the
 * fragment's view only on user changes. Most branches call setBlur or setGradient with one
 * argument replaced by progress and the rest read back from the item's getters, so the other
 * settings stay unchanged.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import app.colorpicker.OnSliderChangeListener;
import app.editor.element.TextItem;
import app.erase.SliderProgressListener;

public final class ThreeDTextProgressListener implements OnSliderChangeListener, SliderProgressListener {
    public final int mode;
    public final ThreeDTextMenuFragment fragment;
    public final TextItem editor;

    public ThreeDTextProgressListener(ThreeDTextMenuFragment fragment, TextItem editor, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.editor = editor;
    }

    @Override
    public void onProgressChanged(int progress, boolean isUser) {
        switch (mode) {
            case 0:
                ThreeDTextMenuFragment threeDTextMenuFragment = fragment;
                ThreeDTextMenuFragment.getZRotationLabel(threeDTextMenuFragment).setValue(progress);
                if (isUser) {
                    TextItem textItem = editor;
                    // The z rotation and the dirty flag are written together under textItem.lock,
                    // so code that synchronizes on the same lock never sees one without the other.
                    synchronized (textItem.lock) {
                        textItem.editorView.setRotationZ(progress);
                        textItem.dirty = true;
                    }
                    ThreeDTextMenuFragment.invalidateView(threeDTextMenuFragment);
                    return;
                }
                return;
            case 1:
                TextItem textItem2 = editor;
                ThreeDTextMenuFragment threeDTextMenuFragment2 = fragment;
                ThreeDTextMenuFragment.getLightShadowLabel(threeDTextMenuFragment2).setValue(progress);
                if (isUser) {
                    boolean isBlurEnabled = textItem2.isBlurEnabled();
                    // Progress takes the third setBlur argument, the slot other calls fill from
                    // getBlurX; angle, radius, blurY and the enabled flag are kept.
                    textItem2.setBlur(textItem2.getReflectAngle(), textItem2.getBlurRadius(), progress, textItem2.getBlurY(), isBlurEnabled);
                    ThreeDTextMenuFragment.invalidateView(threeDTextMenuFragment2);
                    return;
                }
                return;
            case 2:
                threeDTextMenuFragment2 = fragment;
                ThreeDTextMenuFragment.getObliqueAngleLabel(threeDTextMenuFragment2).setValue(progress);
                if (isUser) {
                    // In this listener, only the oblique branch opens a transaction before
                    // changing the item.
                    threeDTextMenuFragment2.ensureTransaction();
                    editor.setRotation(progress);
                    ThreeDTextMenuFragment.invalidateView(threeDTextMenuFragment2);
                    return;
                }
                return;
            case 3:
                textItem2 = editor;
                threeDTextMenuFragment2 = fragment;
                ThreeDTextMenuFragment.getDepthLabel(threeDTextMenuFragment2).setValue(progress);
                if (isUser) {
                    // Depth converts progress with toNumOf against a maximum: getMaxDepth when the
                    // depth fill type is 3, getDpToPixels120 otherwise. The result becomes the
                    // gradient start, while end, type and the reverse flag are kept.
                    textItem2.setGradient(ThreeDTextMenuFragment.toNumOf(threeDTextMenuFragment2, progress, ThreeDTextMenuFragment.getThreeDDepthFillType(threeDTextMenuFragment2) == 3 ? ThreeDTextMenuFragment.getMaxDepth(threeDTextMenuFragment2) : ThreeDTextMenuFragment.getDpToPixels120(threeDTextMenuFragment2)), textItem2.getGradientEnd(), textItem2.getGradientType(), textItem2.isGradientReverse());
                    ThreeDTextMenuFragment.invalidateView(threeDTextMenuFragment2);
                    return;
                }
                return;
            default:
                textItem2 = editor;
                threeDTextMenuFragment2 = fragment;
                ThreeDTextMenuFragment.getDarkenLabel(threeDTextMenuFragment2).setValue(progress);
                if (isUser) {
                    // Darken sets progress as the gradient end, keeping the start, type and
                    // reverse flag.
                    textItem2.setGradient(textItem2.getGradientStart(), progress, textItem2.getGradientType(), textItem2.isGradientReverse());
                    // Only this branch calls releaseBitmaps, and it does so before the view is
                    // invalidated.
                    textItem2.releaseBitmaps();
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
}
