package app.compat;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Insets of a bottom sheet's content. Kind 20 keeps the content above the navigation bar by
 * padding its bottom with the system-bar inset; the insets are passed on unchanged.
 */
public final class SheetInsetsListener implements OnApplyWindowInsetsListener {
    public final int kind;

    public SheetInsetsListener(int kind) {
        this.kind = kind;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        int bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottom);
        return insets;
    }
}
