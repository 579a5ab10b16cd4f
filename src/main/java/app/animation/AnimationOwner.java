package app.animation;

import android.graphics.Matrix;

import java.util.ArrayList;

/**
 * Path commands caught at touch-down with the element's matrix: toImage maps the path's local
 * units to viewBox units and toLocal is its inverse.
 */
public final class AnimationOwner {
    public final ArrayList<float[]> commands;
    public final Matrix toImage;
    public final Matrix toLocal = new Matrix();

    public AnimationOwner(ArrayList<float[]> commands, Matrix toImage) {
        this.commands = commands;
        this.toImage = toImage;
        toImage.invert(toLocal);
    }

    /** A deep copy, so each move starts again from the commands caught at touch-down. */
    public ArrayList<float[]> copyCommands() {
        ArrayList<float[]> out = new ArrayList<>(commands.size());
        for (float[] c : commands) out.add(c.clone());
        return out;
    }
}
