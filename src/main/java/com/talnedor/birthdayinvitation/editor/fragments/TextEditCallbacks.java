/*
 * Forwards results to TextEditFragment: span sets from the font result callback go to
 * applySpanSet, and chosen font names go to applyFontName. The marker interfaces add no methods.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import app.svg.IntervalSet;

public final class TextEditCallbacks implements app.fonts.ui.FontResultCallback, TextStyleMarker, StickerMarker, FontSelectListener {
    public final TextEditFragment fragment;
    public TextEditCallbacks(TextEditFragment fragment) { this.fragment = fragment; }

    @Override
    public void onResult(IntervalSet intervalSet) {
        TextEditFragment.applySpanSet(fragment, intervalSet);
    }

    @Override
    public void onFontSelected(String fontName) {
        TextEditFragment.applyFontName(fragment, fontName);
    }
}
