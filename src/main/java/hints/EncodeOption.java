package hints;

/** Options of a QR code encode, given as a map from option to value. */
public enum EncodeOption {
    ERROR_CORRECTION, CHARACTER_SET, MARGIN, QR_VERSION, QR_MASK_PATTERN, QR_COMPACT, GS1_FORMAT
}
