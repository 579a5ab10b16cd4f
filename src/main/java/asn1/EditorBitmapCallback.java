package asn1;

/** A universal string: its text is not written as is but as the hex of its encoding. */
public interface EditorBitmapCallback extends BitmapLoader {
}
