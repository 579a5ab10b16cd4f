package codec;

import java.io.ByteArrayOutputStream;

/** Hex text to bytes. */
public final class HexEncoder {
    /** Decodes length characters of s from offset; an odd digit count or a non-hex character throws. */
    public byte[] decode(int offset, int length, String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int high = -1;
        for (int i = offset; i < offset + length; i++) {
            char c = s.charAt(i);
            int digit = Character.digit(c, 16);
            if (digit < 0) throw new IllegalArgumentException("invalid characters encountered in Hex string");
            if (high < 0) {
                high = digit;
            } else {
                out.write((high << 4) | digit);
                high = -1;
            }
        }
        if (high >= 0) throw new IllegalArgumentException("invalid characters encountered in Hex string");
        return out.toByteArray();
    }
}
