package app.listeners;

/**
 * Paging of an image or tag grid: asked for the next page, and told when the scroll-to-top button
 * should show.
 */
public interface StickerScrollListener {
    void onLoadMore(int page);

    default void onScrollTopVisibilityChanged(boolean visible) {
    }
}
