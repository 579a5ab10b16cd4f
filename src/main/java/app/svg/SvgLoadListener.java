/*
 * Single-method callback that receives a parsed SVG.
 */
package app.svg;

import com.caverock.androidsvg.SVG;

public interface SvgLoadListener {
    void onSvgLoaded(SVG svg);
}
