package app.svg;

import androidx.recyclerview.widget.j1_2;

import app.dispatch2.Dispatcher;

/**
 * Wraps two ints with a mode. mode is 0 and dispatcher is null unless a constructor sets them.
 */
public final class DimensionHolder {

    public final j1_2 dimension;

    public int mode;

    public Dispatcher dispatcher;

    public DimensionHolder(int first, int second, int mode) {
        this.dimension = new j1_2(first, second);
        this.mode = mode;
    }

    public DimensionHolder(int first, int second, Dispatcher dispatcher) {
        this.mode = 0;
        this.dimension = new j1_2(first, second);
        this.dispatcher = dispatcher;
    }

    public DimensionHolder(int first, int second) {
        this.mode = 0;
        this.dimension = new j1_2(first, second);
    }
}
