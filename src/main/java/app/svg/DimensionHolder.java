package app.svg;

import androidx.recyclerview.widget.PositionSpan;

import app.dispatch2.Dispatcher;

/**
 * One span of a text: the range in sizeSpec, an int value (angle: colour or mode) and an optional
 * style. angle is 0 and style is null unless a constructor sets them.
 */
public final class DimensionHolder {

    public final PositionSpan sizeSpec;

    public int angle;

    public Dispatcher style;

    public DimensionHolder(int first, int second, int angle) {
        this.sizeSpec = new PositionSpan(first, second);
        this.angle = angle;
    }

    public DimensionHolder(int first, int second, Dispatcher style) {
        this.angle = 0;
        this.sizeSpec = new PositionSpan(first, second);
        this.style = style;
    }

    public DimensionHolder(int first, int second) {
        this.angle = 0;
        this.sizeSpec = new PositionSpan(first, second);
    }
}
