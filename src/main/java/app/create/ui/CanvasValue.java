/*
 * Immutable value holding either text, with kind 0, or an int, with kind 1; the field not used by
 * that kind stays null or 0.
 */
package app.create.ui;

public final class CanvasValue {

    public final int kind;

    public final String text;

    public final int value;

    public CanvasValue(String text) {
        this.kind = 0;
        this.text = text;
        this.value = 0;
    }

    public CanvasValue(int value) {
        this.kind = 1;
        this.text = null;
        this.value = value;
    }

}
