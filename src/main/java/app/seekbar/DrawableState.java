package app.seekbar;

import android.graphics.drawable.Drawable;

/** A drawable turned active on its next run; pending is set while that run is posted. */
public abstract class DrawableState extends Drawable {
    public boolean active;
    public boolean pending;
}
