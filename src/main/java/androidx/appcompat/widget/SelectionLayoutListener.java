package androidx.appcompat.widget;

import android.view.ViewTreeObserver;

import com.talnedor.birthdayinvitation.fontselection.TextSelectorView;

/**
 * One-shot layout listeners, picked by kind: 4 places the selection handles and the selection
 * background once the new text has been laid out.
 */
public final class SelectionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final int kind;
    public final Object target;

    public SelectionLayoutListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onGlobalLayout() {
        TextSelectorView view = (TextSelectorView) target;
        if (view.getLayout() == null) return;
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        view.updateHandlePositions();
        view.applySelectionBackground();
        view.invalidate();
    }
}
