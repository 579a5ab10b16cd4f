package androidx.recyclerview.widget;

/**
 * A span of positions: b is the first position, a the end (exclusive).
 */
public final class PositionSpan {

    public int a;
    public int b;

    public PositionSpan(int start, int end) {
        this.b = start;
        this.a = end;
    }
}
