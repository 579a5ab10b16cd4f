/*
 * Immutable bundle of a value, its target element, a position, a size and a kind code, passed as
 * one object. Because value is typed Object, readers must cast it before use.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import app.editor.element.EffectRenderer;

public final class ElementStyleParams {
    public final Object value;
    public final EffectRenderer element;
    public final int position;
    public final float size;
    public final int kind;

    public ElementStyleParams(Object value, EffectRenderer element, int position, float size, int kind) {
        this.kind = kind;
        this.value = value;
        this.element = element;
        this.position = position;
        this.size = size;
    }
}
