package guide;

import android.graphics.PointF;
import android.widget.TextView;

import java.util.List;

/** Small shared helpers: scaled sizes, trimmed field text, handle points and indicator offsets. */
public final class AnchorPoints {
    private AnchorPoints() {}

    /** value × factor, rounded, and never below min. */
    public static int scaledSize(int min, float value, float factor) {
        return Math.max(min, Math.round(value * factor));
    }

    /** The field's text without surrounding blanks; "" when it has none. */
    public static String trimmedText(TextView field) {
        CharSequence text = field.getText();
        return text == null ? "" : text.toString().trim();
    }

    /** Adds a handle at (x, y), given as fractions of the frame's width and height. */
    public static void addPoint(float x, float y, List points) {
        points.add(new PointF(x, y));
    }

    /** The offset after one indicator: past its second half, its stroke and the gap to the next. */
    public static int nextOffset(int radius, int padding, int halfStroke, int offset) {
        return offset + radius + halfStroke + padding;
    }

    /** The error for entry index of a listener list whose entries are of no listener type the app has. */
    public static ClassCastException errorAt(int index, List listeners) {
        return new ClassCastException(String.valueOf(listeners.get(index)));
    }
}
