/*
 * Character span that paints its text with one fixed shader, such as a horizontal gradient.
 * Because it implements UpdateAppearance, changing it only redraws the text and needs no new
 * layout.
 */
package com.talnedor.birthdayinvitation.inapp;

import android.graphics.LinearGradient;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public final class GradientSpan extends CharacterStyle implements UpdateAppearance {
    public final LinearGradient shader;

    public GradientSpan(LinearGradient gradient) {
        this.shader = gradient;
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        textPaint.setShader(shader);
    }
}
