package app.loader;

import app.engine.BitmapLoadCallback;

import app.load.ExportOptions;

/**
 * Optionally decorate or replace the given {@link BitmapLoadCallback}.
 */
public interface ModelDecorator {
    /**
     * May return the fetcher unchanged, a new wrapper, or null.
     */
    BitmapLoadCallback decorate(
            BitmapLoadCallback fetcher, ExportOptions options);
}
