/*
 * Runs off the main thread to turn SVG text into a stroked, re-boxed SVG. It reads the text,
 * parses it into a DOM, recolors shapes and rewrites viewBox, width and height. It then serializes
 * the DOM back to a string and parses that with AndroidSVG into a ScaledSvg. Every outcome,
 * whether success, rejected input, a zero stroke or any exception, ends in exactly one post of a
 * DispatchTask carrying listener, the code 21 and the result to the main looper.
 */
package app.svg;

import android.os.Handler;
import android.os.Looper;

import app.editor.actions.DispatchTask;
import com.talnedor.birthdayinvitation.editor.fragments.ElementStyleParams;
import com.caverock.androidsvg.SVG;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Loads an SVG, adds a colored outline stroke, widens its viewBox to fit the stroke and
 * posts the result (or null on failure) to the listener on the main thread.
 */
public final class SvgRenderTask implements Runnable {
    public final String svgText;
    public final int color;
    public final float scale;
    public final float size;
    public final ElementStyleParams listener;

    public SvgRenderTask(String svgText, int color, float scale, float size, ElementStyleParams listener) {
        this.svgText = svgText;
        this.color = color;
        this.scale = scale;
        this.size = size;
        this.listener = listener;
    }

    @Override
    public final void run() {
        ScaledSvg result = null;
        // A zero or negative scale skips all work and posts a null result.
        if (svgText != null && !svgText.isEmpty() && !(scale <= 0)) {
            try {
                String content = SvgUtils.readFileText(svgText);
                if (content != null && !content.isEmpty()) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    factory.setNamespaceAware(true);
                    // Block external entities where the parser supports these features
                    try {
                        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (ParserConfigurationException ignored) {
                    }
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    // The text is encoded as UTF-8 bytes because the parser reads from a byte
                    // stream.
                    Document doc = builder.parse(new ByteArrayInputStream(content.getBytes("UTF-8")));
                    Element root = doc.getDocumentElement();
                    float[] vb = SvgUtils.getViewBox(root);
                    float minX = vb[0], minY = vb[1], width = vb[2], height = vb[3];
                    // A missing or non-positive box is replaced with 0 0 512 512, so the division
                    // below always has a positive width.
                    if (width <= 0 || height <= 0) {
                        minX = minY = 0;
                        width = height = 512;
                    }
                    // A non-positive size falls back to a reference of 1024. With scale 4 and
                    // width 512, the stroke is 4 * 512 / 1024 = 2.
                    float base = size > 0 ? size : 1024;
                    float strokeWidth = scale * width / base;
                    if (!(strokeWidth <= 0)) {
                        // The mask drops alpha, so 0x80FF0000 becomes "#FF0000".
                        String hex = String.format("#%06X", color & 0xFFFFFF);
                        // The box grows by strokeWidth on each side, so sw2 is both the total
                        // growth and the width handed to applyColorToShapes.
                        float sw2 = strokeWidth * 2;
                        SvgUtils.applyColorToShapes(root, hex, sw2);

                        // For a 0 0 512 512 box with stroke 2, the new box is -2 -2 516 516.
                        float newMinX = minX - strokeWidth;
                        float newMinY = minY - strokeWidth;
                        float newWidth = width + sw2;
                        float newHeight = height + sw2;

                        String viewBoxStr = SvgUtils.formatFloat(newMinX) + " " + SvgUtils.formatFloat(newMinY) + " " +
                                            SvgUtils.formatFloat(newWidth) + " " + SvgUtils.formatFloat(newHeight);
                        root.setAttribute("viewBox", viewBoxStr);
                        // Width and height are set equal to the viewBox size so one user unit maps
                        // to one unit of output.
                        root.setAttribute("width", SvgUtils.formatFloat(newWidth));
                        root.setAttribute("height", SvgUtils.formatFloat(newHeight));

                        TransformerFactory tf2 = TransformerFactory.newInstance();
                        Transformer transformer2 = tf2.newTransformer();
                        // The serialized string is parsed again immediately, so no XML declaration
                        // is needed.
                        transformer2.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                        StringWriter writer = new StringWriter();
                        transformer2.transform(new DOMSource(doc), new StreamResult(writer));

                        SVG finalSvg = SVG.getFromString(writer.toString());
                        // Uses the original width and height, so stroke 2 on a 512 box gives 2 /
                        // 512 ≈ 0.0039.
                        float scaleX = strokeWidth / width;
                        float scaleY = strokeWidth / height;
                        result = new ScaledSvg(finalSvg, scaleX, scaleY);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // Posts to the main looper whether or not a result was built, so the listener always gets
        // a callback.
        new Handler(Looper.getMainLooper()).post(new DispatchTask(listener, 21, result));
    }
}
