/*
 * A static passthrough to ViewCompat.setOnApplyWindowInsetsListener. Its private constructor keeps
 * the class from being instantiated.
 */
package app.view;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;

/**
 * Sets a view's window-insets listener; null removes it.
 */
public final class WindowInsetsSupport {

    private WindowInsetsSupport() {
    }

    public static void setInsetsListener(View view, OnApplyWindowInsetsListener listener) {
        ViewCompat.setOnApplyWindowInsetsListener(view, listener);
    }
}
