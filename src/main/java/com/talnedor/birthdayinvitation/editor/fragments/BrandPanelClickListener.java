/*
 * Dispatches brand-panel clicks to one of three static BrandPanelFragment handlers, chosen by the
 * mode fixed at construction. The fragment and the clicked view are passed through unchanged.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.View;

/**
 * Click listeners for the brand panel.
 * mode 0: onApplyClick
 * mode 1: onSetupClick
 * other modes: onEditBrandClick
 */
public final class BrandPanelClickListener implements View.OnClickListener {

    public final int mode;
    public final BrandPanelFragment fragment;

    public BrandPanelClickListener(BrandPanelFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Any mode other than 0 or 1, including negative values, ends in onEditBrandClick.
        switch (mode) {
            case 0:
                BrandPanelFragment.onApplyClick(fragment, v);
                break;
            case 1:
                BrandPanelFragment.onSetupClick(fragment, v);
                break;
            default:
                BrandPanelFragment.onEditBrandClick(fragment, v);
                break;
        }
    }
}
