/*
 * Path command holding three floats. It serialises itself as the token "c" followed by those
 * values as strings, and it can duplicate itself.
 */
package app.svg;

import com.talnedor.birthdayinvitation.inapp.CustomPathData;

import java.util.ArrayList;
import java.util.Arrays;

public final class CurveCommand extends PathCommand {
    public final CustomPathData target;
    public final float x, y, z;
    public CurveCommand(CustomPathData target, float x, float y, float z) {
        this.target = target;
        this.x = x; this.y = y; this.z = z;
    }
    /**
     * Appends four strings. For example, x=1, y=2.5, z=0 gives "c", "1.0", "2.5", "0.0".
     */
    @Override public final void appendTo(ArrayList out) {
        out.addAll(Arrays.asList("c", String.valueOf(x), String.valueOf(y), String.valueOf(z)));
    }
    /**
     * The copy shares the same target reference; only the floats are copied by value.
     */
    @Override public final PathCommand copy() { return new CurveCommand(target, x, y, z); }
}
