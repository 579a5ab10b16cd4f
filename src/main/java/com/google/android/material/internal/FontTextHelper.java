package com.google.android.material.internal;

import android.graphics.Typeface;

/**
 * The text helper of a drawable with text, as the font callback uses it: t(typeface) reports
 * whether the typeface changed, l(flag) re-measures the text.
 */
public abstract class FontTextHelper {

    public abstract boolean t(Typeface typeface);

    public abstract void l(boolean flag);
}
