package insets;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Insets of a screen with a top bar: the root view is padded clear of the side and bottom system
 * bars, and the top bar's own top padding grows by the status bar height, so its background runs
 * under the status bar. The kind only tells the screens apart; the insets are passed on unchanged.
 */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final int kind;
    public final View topBar;
    private final int topBarPaddingTop;

    public InsetsListener(int kind, View topBar) {
        this.kind = kind;
        this.topBar = topBar;
        this.topBarPaddingTop = topBar != null ? topBar.getPaddingTop() : 0;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        v.setPadding(bars.left, 0, bars.right, bars.bottom);
        if (topBar != null) {
            topBar.setPadding(topBar.getPaddingLeft(), topBarPaddingTop + bars.top, topBar.getPaddingRight(), topBar.getPaddingBottom());
        }
        return insets;
    }
}
