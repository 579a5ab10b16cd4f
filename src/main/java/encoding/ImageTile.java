package encoding;

/** A pair of byte blobs sent with an event: the clear one and the encrypted one. */
public final class ImageTile {
    public final byte[] clearBlob;
    public final byte[] encryptedBlob;

    public ImageTile(byte[] clearBlob, byte[] encryptedBlob) {
        this.clearBlob = clearBlob;
        this.encryptedBlob = encryptedBlob;
    }
}
