package fabsizes;

import android.view.View;

/** The size a button has when it wraps its content: the button and its width. */
public final class WrapSize {
    public final View button;
    public final int width;

    public WrapSize(View button, int width) {
        this.button = button;
        this.width = width;
    }
}
