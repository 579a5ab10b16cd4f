package insets;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Set on a dialog window's decor view: hands the bottom system-bar inset to the dialog's content
 * view as bottom padding (its top is left to a status-bar spacer). The insets are passed on
 * unchanged; the kind only tells the dialogs apart.
 */
public final class DispatchingInsetsListener implements OnApplyWindowInsetsListener {
    public final int kind;
    public final View content;
    private final int contentPaddingBottom;

    public DispatchingInsetsListener(int kind, View content) {
        this.kind = kind;
        this.content = content;
        this.contentPaddingBottom = content.getPaddingBottom();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        int bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
        content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), contentPaddingBottom + bottom);
        return insets;
    }
}
