/*
 * Span that sets one typeface on the paint for both drawing and measuring. Layout widths therefore
 * match the drawn glyphs. A null typeface leaves the paint unchanged.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public final class TypefaceSpan extends MetricAffectingSpan {
    public final Typeface typeface;

    public TypefaceSpan(Typeface tf) {
        this.typeface = tf;
    }

    @Override public void updateDrawState(TextPaint tp) {
        if (typeface != null) tp.setTypeface(typeface);
    }
    @Override public void updateMeasureState(TextPaint tp) {
        if (typeface != null) tp.setTypeface(typeface);
    }
}
