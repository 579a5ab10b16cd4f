package app.svg;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;

/**
 * Shows a toast, and sets a view's window-insets listener (null removes it).
 */
public final class ToastHelper {

    private ToastHelper() {
    }

    public static void showToast(Context context, CharSequence message, int duration) {
        // A null context or message shows nothing.
        if (context == null || message == null) return;
        Toast.makeText(context, message, duration).show();
    }

    public static void setInsetsListener(View view, OnApplyWindowInsetsListener listener) {
        ViewCompat.setOnApplyWindowInsetsListener(view, listener);
    }

    public static void setOnApplyWindowInsetsListener(View view, OnApplyWindowInsetsListener listener) {
        ViewCompat.setOnApplyWindowInsetsListener(view, listener);
    }
}
