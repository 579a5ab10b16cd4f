/*
 * Immutable value holding a kind code and an x, y, width, height rectangle; only kind 1 gets a
 * readable toString, and every other kind falls back to Object's identity form.
 */
package app.editor.element;

public final class ShapeBox {

    public final int kind;
    public final float x, y, width, height;

    public ShapeBox(int kind, float x, float y, float w, float h) {
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 1:
                return "Box(" + x + ", " + y + ", " + width + "x" + height + ")";
            default:
                return super.toString();
        }
    }

}
