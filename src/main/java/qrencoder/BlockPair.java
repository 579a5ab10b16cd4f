package qrencoder;

/** One block's data bytes and its error correction bytes. */
public final class BlockPair {
    public final byte[] dataBytes;
    public final byte[] ecBytes;

    public BlockPair(byte[] dataBytes, byte[] ecBytes) {
        this.dataBytes = dataBytes;
        this.ecBytes = ecBytes;
    }
}
