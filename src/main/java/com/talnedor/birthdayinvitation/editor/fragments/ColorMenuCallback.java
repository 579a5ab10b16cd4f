/*
 * Binds a fragment and one target element to both the SVG-result and bitmap-result callbacks. Each
 * result is forwarded to a static ColorMenuFragment method along with the element it belongs to.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.graphics.Bitmap;

import com.caverock.androidsvg.SVG;

import app.editor.element.EffectRenderer;
import app.svg.BitmapCallback;
import app.svg.SvgResultListener;

/**
 * Forwards SVG and bitmap results to ColorMenuFragment.
 */
public final class ColorMenuCallback implements BitmapCallback, SvgResultListener {

    public final ColorMenuFragment fragment;
    /**
     * Final and set once, so both callbacks always report against the element supplied when this
     * object was built.
     */
    public final EffectRenderer element;

    public ColorMenuCallback(ColorMenuFragment fragment, EffectRenderer element) {
        this.fragment = fragment;
        this.element = element;
    }

    @Override
    public void onSvgResult(SVG svg) {
        ColorMenuFragment.applyRenderedSvg(fragment, element, svg);
    }

    @Override
    public void onBitmap(Bitmap bm) {
        ColorMenuFragment.onSvgBitmapRendered(fragment, element, bm);
    }
}
