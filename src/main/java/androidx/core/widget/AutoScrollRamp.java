package androidx.core.widget;

/**
 * The clamped scroller of an auto-scroll: e the start time, f the last frame time, g the stop
 * time (-1 while running), h the ramp value, i the ramp-down duration, d the target velocity;
 * a(time) gives the ramp at a time.
 */
public abstract class AutoScrollRamp {

    public long e;
    public long f;
    public long g;
    public float h;
    public int i;
    public float d;

    public abstract float a(long time);
}
