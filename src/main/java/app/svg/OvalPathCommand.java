/*
 * Path command that records an oval by its bounding rectangle. appendTo serializes it as "o"
 * followed by left, top, right and bottom.
 */
package app.svg;

import android.graphics.RectF;

import com.talnedor.birthdayinvitation.inapp.CustomPathData;

import java.util.ArrayList;
import java.util.Arrays;

public final class OvalPathCommand extends PathCommand {
    public final CustomPathData paint;
    public final RectF bounds;

    public OvalPathCommand(CustomPathData paint, RectF bounds) {
        this.paint = paint;
        // Copied so later changes to the caller's RectF cannot move the recorded oval.
        this.bounds = new RectF(bounds);
    }

    @Override
    public final void appendTo(ArrayList<String> list) {
        list.addAll(Arrays.asList("o", String.valueOf(bounds.left), String.valueOf(bounds.top), String.valueOf(bounds.right), String.valueOf(bounds.bottom)));
    }

    @Override
    public final PathCommand copy() {
        // The copy shares the same paint but gets its own bounds.
        return new OvalPathCommand(paint, new RectF(bounds));
    }
}
