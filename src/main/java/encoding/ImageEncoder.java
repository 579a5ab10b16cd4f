package encoding;

/** The client of an event batch: its kind and its Android details. */
public final class ImageEncoder {
    public final ImageFormat format;
    public final CompressOptions options;

    public ImageEncoder(ImageFormat format, CompressOptions options) {
        this.format = format;
        this.options = options;
    }
}
