package app.dispatch2;

/**
 * Where a consent value came from; code is the character written for it in a consent string.
 */
public enum ConsentStatus {
    UNINITIALIZED('-'), UNSET('0'), INITIALIZATION('1'), API('2'), MANIFEST('3'), TCF('4');

    public final char code;

    ConsentStatus(char code) {
        this.code = code;
    }

    /** The status stored under code; any unknown code reads as UNINITIALIZED. */
    public static ConsentStatus fromCode(char code) {
        for (ConsentStatus status : values()) {
            if (status.code == code) return status;
        }
        return UNINITIALIZED;
    }
}
