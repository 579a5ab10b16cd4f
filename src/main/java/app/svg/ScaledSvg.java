/*
 * Immutable pairing of a parsed SVG with horizontal and vertical scale factors.
 */
package app.svg;

import com.caverock.androidsvg.SVG;

public final class ScaledSvg {
    public final SVG svg;
    public final float scaleX;
    public final float scaleY;

    public ScaledSvg(SVG svg, float scaleX, float scaleY) {
        this.svg = svg;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
