/*
 * Passes each loaded SVG to EditorActivity together with a shared SVG array: code 0 goes to
 * collectFrameSvg, and every other code to collectOverlaySvg.
 */
package com.talnedor.birthdayinvitation.editor;

import com.caverock.androidsvg.SVG;

import app.svg.SvgLoadListener;

public final class SvgCallback implements SvgLoadListener {
    public final int action;
    /**
     * The helper gets this same array reference on every callback.
     */
    public final SVG[] svgs;
    public SvgCallback(SVG[] svgs, int i) {
        this.action = i;
        this.svgs = svgs;
    }
    @Override
    public final void onSvgLoaded(SVG svg) {
        switch(this.action) {
            case 0:
                EditorActivity.collectFrameSvg(this.svgs, svg);
                return;
        }
        EditorActivity.collectOverlaySvg(this.svgs, svg);
    }
}
