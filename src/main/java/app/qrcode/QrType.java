package app.qrcode;

/**
 * One selectable QR content type. Its index in the dialog's list is also its pill position.
 */
public final class QrType {

    /** vCard type — the content is built from the Brand Kit instead of the input. */
    public final boolean requiresVcard;
    /**
     * Creates a QR type with the given prefix and field configuration.
     *
     * @param prefix protocol prefix prepended to the user input
     *               (e.g. {@code "https://"}, {@code "tel:"}, {@code "mailto:"}), or empty
     * @param label label shown in the type toggle
     * @param hint hint shown in the input field placeholder
     * @param requiresVcard {@code true} if the type builds a vCard from the Brand Kit
     */
    public QrType(String prefix, int label, int hint, boolean requiresVcard) {
        this.labelRes = label;
        this.prefix = prefix;
        this.hintRes = hint;
        this.requiresVcard = requiresVcard;
    }

    /**
     * String resource id for the pill label.
     */
    public final int labelRes;

    /** Protocol prefix prepended to user input, or empty if none. */
    public final String prefix;
    /**
     * String resource id for the input hint. vCard types ignore it, because the dialog always
     * shows its own vCard hint for them.
     */
    public final int hintRes;

}
