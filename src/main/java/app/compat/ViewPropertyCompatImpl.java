/*
 * Overrides all four hidden-API operations of ViewPropertyCompat with direct View calls, so its
 * availability flags and NoSuchMethodError handling are never consulted. Transition alpha is read
 * and written straight on the view. Transition visibility goes to ViewApi with the arguments in
 * visibility-then-view order.
 */
package app.compat;

import android.graphics.Matrix;
import android.view.View;

import app.common.ViewApi;

public final class ViewPropertyCompatImpl extends ViewPropertyCompat {
    public ViewPropertyCompatImpl() {
    }

    @Override // app.support.ViewPropertyBase
    public final float getTransitionAlpha(View view) {
        return view.getTransitionAlpha();
    }

    @Override // app.compat.ViewPropertyCompat
    public final void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }

    @Override // app.compat.ViewPropertyCompat
    public final void setTransformMatrixToGlobal(View view, Matrix matrix) {
        view.transformMatrixToGlobal(matrix);
    }

    @Override // app.compat.ViewPropertyCompat
    public final void setTransformMatrixToLocal(View view, Matrix matrix) {
        view.transformMatrixToLocal(matrix);
    }

    @Override // app.support.ViewPropertyBase
    public final void setTransitionAlpha(View view, float alpha) {
        view.setTransitionAlpha(alpha);
    }

    @Override // app.compat.ViewPropertyCompat
    public final void setTransitionVisibility(View view, int visibility) {
        ViewApi.setTransitionVisibility(visibility, view);
    }
}
