/*
 * Single-method callback that delivers an SVG result to its implementer.
 */
package app.svg;

import com.caverock.androidsvg.SVG;

public interface SvgResultListener {
    void onSvgResult(SVG svg);
}
