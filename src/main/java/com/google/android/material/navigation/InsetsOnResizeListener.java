package com.google.android.material.navigation;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Layout change listeners, picked by kind: 1 asks the window's decor view for fresh insets once
 * the dialog content changes size, so its padding follows.
 */
public final class InsetsOnResizeListener implements View.OnLayoutChangeListener {

    public final int kind;
    public final Object target;

    public InsetsOnResizeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (bottom - top != oldBottom - oldTop || right - left != oldRight - oldLeft) {
            ViewCompat.requestApplyInsets((View) target);
        }
    }
}
