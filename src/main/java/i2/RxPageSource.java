package i2;

import io.reactivex.Single;

/**
 * A source of pages that loads each page as a Single: a g2.LoadedPage page, or a Throwable wrapper
 * when the load failed.
 */
public abstract class RxPageSource {
    /**
     * The key to load again from after a refresh, or null to start at the first page.
     */
    public abstract Integer a(g2.PagingStateSnapshot state);

    public abstract Single c(g2.PageLoadRequest params);
}
