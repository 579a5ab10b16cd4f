package app.actions;

/**
 * Marks the receiver of a link sheet's result. LinkOptionsSheet keeps one and hands it the
 * finished link-sticker bitmap.
 */
public interface ImageLoadListener {
}
