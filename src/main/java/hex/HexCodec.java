package hex;

import codec.HexEncoder;

/** Lower-case hex encoding of bytes, as ASCII bytes. */
public final class HexCodec {
    public static final HexEncoder encoder = new HexEncoder();

    private HexCodec() {}

    /** The hex digits of the first length bytes of data. */
    public static byte[] encode(int length, byte[] data) {
        byte[] out = new byte[length * 2];
        for (int i = 0; i < length; i++) {
            out[2 * i] = (byte) Character.forDigit((data[i] >> 4) & 0xF, 16);
            out[2 * i + 1] = (byte) Character.forDigit(data[i] & 0xF, 16);
        }
        return out;
    }
}
