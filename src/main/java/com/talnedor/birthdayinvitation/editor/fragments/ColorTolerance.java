/*
 * Holds a color and a tolerance in mutable public fields; toString shows the color as eight hex
 * digits and the squared tolerance.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

public final class ColorTolerance {
    public int color;
    public int tolerance;

    public ColorTolerance(int color, int tolerance) {
        super();
        this.color = color;
        this.tolerance = tolerance;
    }

    @Override
    public final String toString() {
        // %08X pads to eight uppercase hex digits, and tolerance 5 reports 25.
        return "ColorTolerance{color=" + String.format("#%08X", this.color) + ", tolerance=" + this.tolerance + " (will use " + (this.tolerance * this.tolerance) + " in algorithm)" + "}";
    }
}
