package imageload;

/** Callbacks of an image load; DEFAULT does nothing. */
public class ImageLoadCallbacks {
    public static final ImageLoadCallbacks DEFAULT = new ImageLoadCallbacks();
}
