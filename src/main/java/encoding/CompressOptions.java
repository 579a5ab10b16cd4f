package encoding;

/** Details of the Android client sending the event batches. */
public final class CompressOptions {
}
