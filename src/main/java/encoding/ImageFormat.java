package encoding;

/** The kind of client that sends the event batches. */
public enum ImageFormat {
    ANDROID_FIREBASE
}
