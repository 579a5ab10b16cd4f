/*
 * A quadratic path step that appends six string tokens to out. With x1 1.5, y1 2, x2 3, y2 4 and
 * startsStroke true, it appends q, 1, 1.5, 2.0, 3.0, 4.0.
 */
package crop;

import app.svg.PathCommand;

import com.talnedor.birthdayinvitation.inapp.CustomPathData;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Serialises as "q", then "1" or "0" for startsStroke, then x1, y1, x2 and y2.
 */
public final class QuadCommand extends PathCommand {
    public final CustomPathData target;
    public final float x1, y1, x2, y2;
    public final boolean startsStroke;
    public QuadCommand(CustomPathData target, float x1, float y1, float x2, float y2, boolean startsStroke) {
        this.target = target;
        this.x1 = x1; this.y1 = y1; this.x2 = x2; this.y2 = y2; this.startsStroke = startsStroke;
    }
    @Override public final void appendTo(ArrayList out) {
        out.addAll(Arrays.asList("q", startsStroke ? "1" : "0",
                String.valueOf(x1), String.valueOf(y1), String.valueOf(x2), String.valueOf(y2)));
    }
    /**
     * The copy shares the same target object; only the numbers and the flag are carried over.
     */
    @Override public final PathCommand copy() { return new QuadCommand(target, x1, y1, x2, y2, startsStroke); }
}
