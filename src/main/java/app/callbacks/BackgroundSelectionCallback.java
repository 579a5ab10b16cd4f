package app.callbacks;

/**
 * Receives the picks of an image grid (backgrounds, stickers, search results): a tap hands over
 * the row, the image and its URL; a long press the row and the image.
 */
public interface BackgroundSelectionCallback {
    void onBackgroundSelected(int position, Object image, String url);

    void onBackgroundLongClick(int position, Object image);
}
