/*
 * Opacity slider listener. It opens the fragment's transaction when a drag starts and shows every
 * value on the label. It applies the percentage as element alpha only when the user made the
 * change and an editor view exists.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;

public final class OpacitySliderListener implements app.erase.SliderValueListener {
    public final OpacityMenuFragment fragment;

    public OpacitySliderListener(OpacityMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStartTracking() {
        fragment.ensureTransaction();
    }

    @Override
    public void onValueChangedInt(int value, boolean fromUser) {
        OpacityMenuFragment.showValueLabel(fragment, value);
        // Programmatic slider updates change only the label and leave the element's alpha as it
        // is.
        if (!fromUser) return;
        if (fragment.callback == null) return;

        LogoEditorView view = fragment.callback.getEditorView();
        if (view == null) return;

        // The slider's percent goes through alphaForPercent before it is applied to the element.
        OpacityMenuFragment.applyElementOpacity(fragment, view, OpacityMenuFragment.alphaForPercent(value));
    }
}
