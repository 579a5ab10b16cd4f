package androidx.recyclerview.widget;

/**
 * A queue of ints in a ring whose size is a power of two: a holds the ring, b the head, c the
 * tail and d the index mask.
 */
public final class IntRingQueue {

    public int[] a = new int[16];
    public int b;
    public int c;
    public int d = 15;
}
