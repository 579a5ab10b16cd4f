package app.svg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * A document held as plain paths, in drawing order.
 */
public final class VectorScene {

    /** The shape elements SvgEditor.shapeToPath turns into a path. */
    public static final HashSet<String> supportedTags = new HashSet<>(
            Arrays.asList("path", "circle", "ellipse", "rect", "polygon", "polyline", "line"));

    public final ArrayList<ShapePath> shapes;

    public VectorScene(ArrayList<ShapePath> shapes) {
        this.shapes = shapes;
    }
}
