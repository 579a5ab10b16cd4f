/*
 * Wraps ZXing's Encoder for the rest of the QR code. The two static fields read Encoder's default
 * byte-mode charset and alphanumeric table once, at class load. willFit does its capacity check
 * locally, and the other helpers invoke Encoder's members through HiddenMembers. call is the one
 * path for those invocations, and MatrixBuilder, SegmentNode and MinimalSegmenter use it too. It
 * turns a WriterException thrown inside the invoked method into EncodingException, so callers
 * handle a single checked type.
 */
package qrencoder;

import app.compat.HiddenMembers;

import bits.BitBuffer;

import codec.EncodingException;

import com.google.zxing.WriterException;
import com.google.zxing.common.BitArray;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Mode;
import com.google.zxing.qrcode.decoder.Version;
import com.google.zxing.qrcode.encoder.Encoder;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;

/** QR encoding helpers, taken from ZXing's encoder (its package-private members are reached by reflection). */
public final class QrEncoder {
    /**
     * Read with a null target because the fields are static.
     */
    public static final Charset defaultCharset = (Charset) HiddenMembers.field(Encoder.class, null, "DEFAULT_BYTE_MODE_ENCODING");
    public static final int[] alphanumericTable = (int[]) HiddenMembers.field(Encoder.class, null, "ALPHANUMERIC_TABLE");

    private QrEncoder() {}

    /** Whether numInputBits fit in the data codewords of version at level. */
    public static boolean willFit(int numInputBits, Version version, ErrorCorrectionLevel level) {
        // Data codewords are all codewords minus the level's EC codewords; e.g. version 1 at level
        // L gives 26 - 7 = 19 bytes.
        int numDataBytes = version.getTotalCodewords() - version.getECBlocksForLevel(level).getTotalECCodewords();
        // Bits round up to whole bytes: 153 bits need (153 + 7) / 8 = 20 bytes, which do not fit
        // in 19.
        return numDataBytes >= (numInputBits + 7) / 8;
    }

    public static boolean isOnlyDoubleByteKanji(String content) {
        try {
            // Any EncodingException is treated as "not only double-byte kanji".
            return (Boolean) call(Encoder.class, "isOnlyDoubleByteKanji", new Class[] {String.class}, content);
        } catch (EncodingException exception) {
            return false;
        }
    }

    /** Appends content in mode to bits. */
    public static void appendBytes(String content, Mode mode, BitBuffer bits, Charset charset) throws EncodingException {
        // ZXing writes into its own BitArray, and those bits are then appended one at a time after
        // whatever bits already holds.
        BitArray array = new BitArray();
        call(Encoder.class, "appendBytes", new Class[] {String.class, Mode.class, BitArray.class, Charset.class}, content, mode, array, charset);
        for (int i = 0; i < array.getSize(); i++) {
            bits.appendBit(array.get(i));
        }
    }

    /**
     * Shorthand for static methods: the target is null.
     */
    static Object call(Class owner, String name, Class[] types, Object... args) throws EncodingException {
        return call(owner, name, null, types, args);
    }

    /** Calls a method of owner on target (null for a static one); a WriterException it throws becomes an EncodingException. */
    public static Object call(Class owner, String name, Object target, Class[] types, Object... args) throws EncodingException {
        // HiddenMembers.call reports failures as IllegalStateException; when the invoked method
        // itself threw, the cause is an InvocationTargetException.
        try {
            return HiddenMembers.call(owner, target, name, types, args);
        } catch (IllegalStateException exception) {
            // Failures not raised by the invoked method are rethrown unchanged.
            if (!(exception.getCause() instanceof InvocationTargetException)) {
                throw exception;
            }
            // Unwraps twice, from IllegalStateException through InvocationTargetException to what
            // the method threw.
            Throwable cause = exception.getCause().getCause();
            if (cause instanceof WriterException) {
                // Only the message carries over; the WriterException is not attached as a cause.
                throw new EncodingException(cause.getMessage(), 0);
            }
            // Runtime exceptions pass through as they are, while Errors and checked throwables are
            // wrapped in IllegalStateException.
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        }
    }
}
