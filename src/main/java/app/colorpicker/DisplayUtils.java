package app.colorpicker;

import android.content.Context;
import android.content.res.Resources;

import java.security.SecureRandom;

/**
 * dp to pixels, from the system metrics or from a context's.
 */
public final class DisplayUtils {

    public static final SecureRandom random = new SecureRandom();

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
