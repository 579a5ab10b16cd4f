package app.svg;

import android.os.Handler;
import android.os.Looper;

import com.caverock.androidsvg.SVG;

import java.util.Map;

/**
 * Reads an SVG file, applies the colour replacements and parses it; the parsed SVG, or null on
 * any failure, goes to the listener on the main thread.
 */
public final class ColorExtractTask implements Runnable {
    public final String svgPath;
    public final Map colorMap;
    public final SvgResultListener callback;

    public ColorExtractTask(String svgPath, Map colorMap, SvgResultListener callback) {
        this.svgPath = svgPath;
        this.colorMap = colorMap;
        this.callback = callback;
    }

    @Override
    public void run() {
        SVG svg = null;
        try {
            String content = SvgUtils.readFileText(svgPath);
            if (content != null && !content.isEmpty()) {
                if (colorMap != null && !colorMap.isEmpty()) {
                    content = SvgUtils.replaceColors(content, colorMap);
                }
                svg = SVG.getFromString(content);
            }
        } catch (Exception e) {
            svg = null;
        }
        final SVG result = svg;
        new Handler(Looper.getMainLooper()).post(() -> callback.onSvgResult(result));
    }
}
