package thumbnails;

/** A thumbnail being drawn for a shape list; adapter is the shapes.ShapeAdapter it is drawn for. */
public final class ThumbnailTask {
    public final Object adapter;

    public ThumbnailTask(Object adapter) {
        this.adapter = adapter;
    }
}
