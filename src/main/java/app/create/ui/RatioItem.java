package app.create.ui;

/**
 * A preset canvas size of the size picker: its label and its width and height in pixels.
 */
public final class RatioItem {
    public final String label;
    public final int width;
    public final int height;

    public RatioItem(String label, int width, int height) {
        this.label = label;
        this.width = width;
        this.height = height;
    }
}
