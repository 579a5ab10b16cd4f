package colorpicker;

import android.graphics.Path;

import app.colorpicker.PenMode;

/** One stroke of the drawing panel: its path and how it is painted. inProgress while the finger is down. */
public final class BitmapConsumer {
    public Path path;
    public int color;
    public int strokeWidth;
    public int blur;
    public boolean fill;
    public boolean dashed;
    public boolean neon;
    public PenMode penType;
    public boolean inProgress;
}
