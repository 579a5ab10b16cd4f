/*
 * Path command recording an axis-aligned rectangle and its winding direction. For example, (0, 0,
 * 10, 5, CCW) appends "r", "CCW", "0.0", "0.0", "10.0", "5.0".
 */
package app.svg;

import android.graphics.Path;

import com.talnedor.birthdayinvitation.inapp.CustomPathData;

import java.util.ArrayList;
import java.util.Arrays;

public final class RectPathCommand extends PathCommand {
    public final CustomPathData paint;
    public final float left, top, right, bottom;
    public final Path.Direction direction;

    public RectPathCommand(CustomPathData paint, float left, float top, float right, float bottom, Path.Direction direction) {
        this.paint = paint;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.direction = direction;
    }

    @Override
    public final void appendTo(ArrayList<String> list) {
        // Any value other than CCW, including null, is written as CW.
        String dir = direction == Path.Direction.CCW ? "CCW" : "CW";
        list.addAll(Arrays.asList("r", dir, String.valueOf(left), String.valueOf(top), String.valueOf(right), String.valueOf(bottom)));
    }

    @Override
    public final PathCommand copy() {
        // Every field is final and either primitive or an enum, so a field-by-field copy suffices,
        // while paint stays shared.
        return new RectPathCommand(paint, left, top, right, bottom, direction);
    }
}
