package i2;

import io.reactivex.Single;

/**
 * A source of pages that loads each page as a Single: a g2.y1_2 page, or a Throwable wrapper
 * when the load failed.
 */
public abstract class a_2 {
    /**
     * The key to load again from after a refresh, or null to start at the first page.
     */
    public abstract Integer a(g2.a2_2 state);

    public abstract Single c(g2.w1_2 params);
}
