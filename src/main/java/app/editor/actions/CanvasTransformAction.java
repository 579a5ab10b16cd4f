/*
 * Edit step that passes six fixed values, in order m0 to m5, to transformElement for the element
 * at index, then returns that same index as its result.
 */
package app.editor.actions;

import app.svg.SvgEditor;

public final class CanvasTransformAction implements IndexResolver {
    public final int index;
    public final float m0, m1, m2, m3, m4, m5;

    public CanvasTransformAction(int index, float m0, float m1, float m2, float m3, float m4, float m5) {
        this.index = index;
        this.m0 = m0;
        this.m1 = m1;
        this.m2 = m2;
        this.m3 = m3;
        this.m4 = m4;
        this.m5 = m5;
    }

    @Override
    public int resolveIndex(SvgEditor engine) {
        int actualIndex = index;
        engine.transformElement(actualIndex, m0, m1, m2, m3, m4, m5);
        return actualIndex;
    }
}
