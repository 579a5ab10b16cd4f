package consent;

import com.google.android.ump.FormError;

/** A failure of the consent flow: its error code and message. */
public final class ConsentError extends Exception {
    public final int code;

    public ConsentError(int code, String message) {
        super(message);
        this.code = code;
    }

    public FormError toFormError() {
        return new FormError(code, getMessage());
    }
}
