/*
 * Drives ZXing's MinimalEncoder. The constructor builds one encoder for the text, preferred
 * charset, GS1 flag and level, and pulls the charset encoders it picked into an EncoderSet.
 * encodeFor then asks that same encoder for the segmentation at a given version and wraps the
 * result in a SegmentList. versionForSizeClass maps the encoder's size classes to versions. The
 * encoder is reached by class name and reflection, so a ZXing build without these members fails
 * with IllegalStateException.
 */
package segmenter;

import app.compat.HiddenMembers;

import bits.EncoderSet;

import codec.EncodingException;

import com.google.zxing.common.ECIEncoderSet;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Version;

import java.lang.reflect.Constructor;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import qrencoder.QrEncoder;

import segments.SegmentList;

/** Splits a text into the fewest-bits sequence of QR segments, with ZXing's MinimalEncoder. */
public final class MinimalSegmenter {
    /**
     * Resolved during static initialisation; if the class is missing, the IllegalStateException
     * surfaces as ExceptionInInitializerError.
     */
    static final Class ENCODER = classNamed("com.google.zxing.qrcode.encoder.MinimalEncoder");

    public final Object encoder;
    public final String text;
    public final ErrorCorrectionLevel level;
    public final EncoderSet encoders;

    public MinimalSegmenter(String text, Charset priorityCharset, boolean isGs1, ErrorCorrectionLevel level) {
        // Any reflective failure, including an exception thrown by the constructor itself, becomes
        // IllegalStateException.
        try {
            // setAccessible allows a non-public constructor to be invoked.
            Constructor constructor = ENCODER.getDeclaredConstructor(String.class, Charset.class, boolean.class, ErrorCorrectionLevel.class);
            constructor.setAccessible(true);
            encoder = constructor.newInstance(text, priorityCharset, isGs1, level);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
        this.text = text;
        this.level = level;
        // Two hops: the encoder's ECIEncoderSet field, then that set's CharsetEncoder array, which
        // EncoderSet wraps.
        ECIEncoderSet set = (ECIEncoderSet) HiddenMembers.field(ENCODER, encoder, "encoders");
        encoders = new EncoderSet((CharsetEncoder[]) HiddenMembers.field(ECIEncoderSet.class, set, "encoders"));
    }

    /** The largest version of size class 1 (small), 2 (medium) or 3 (large). */
    public static Version versionForSizeClass(int sizeClass) {
        Class sizes = classNamed("com.google.zxing.qrcode.encoder.MinimalEncoder$VersionSize");
        try {
            // sizeClass is 1-based over the enum's declaration order: 2 picks constant index 1,
            // and 0 throws ArrayIndexOutOfBoundsException.
            return (Version) QrEncoder.call(ENCODER, "getVersion", null, new Class[] {sizes}, sizes.getEnumConstants()[sizeClass - 1]);
        } catch (EncodingException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /** The minimal segmentation for version. */
    public SegmentList encodeFor(Version version) throws EncodingException {
        // Each call reuses the one encoder built for this text.
        return new SegmentList(this, QrEncoder.call(ENCODER, "encode", encoder, new Class[] {Version.class}, version));
    }

    static Class classNamed(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
