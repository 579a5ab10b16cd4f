/*
 * Path command for a line segment. It serialises as "l", a relative flag, then x and y as strings,
 * and it can duplicate itself.
 */
package app.svg;

import com.talnedor.birthdayinvitation.inapp.CustomPathData;

import java.util.ArrayList;
import java.util.Arrays;

public final class LineCommand extends PathCommand {
    public final CustomPathData target;
    public final float x, y;
    public final boolean relative;
    public LineCommand(CustomPathData target, float x, float y, boolean relative) {
        this.target = target;
        this.x = x; this.y = y; this.relative = relative;
    }
    @Override public final void appendTo(ArrayList out) {
        // The relative flag is written as "1" or "0". For example, a relative line with x=3, y=-4
        // gives "l", "1", "3.0", "-4.0".
        out.addAll(Arrays.asList("l",
                relative ? "1" : "0", String.valueOf(x), String.valueOf(y)));
    }
    /**
     * The copy keeps the same target reference.
     */
    @Override public final PathCommand copy() { return new LineCommand(target, x, y, relative); }
}
