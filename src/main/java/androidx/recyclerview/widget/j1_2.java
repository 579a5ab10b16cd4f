package androidx.recyclerview.widget;

/**
 * A span of positions: b is the first position, a the end (exclusive).
 */
public final class j1_2 {

    public int a;
    public int b;

    public j1_2(int start, int end) {
        this.b = start;
        this.a = end;
    }
}
