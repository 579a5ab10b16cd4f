/*
 * Calls hidden View methods through small helper classes and falls back once they turn out to be
 * missing. Each static flag starts true and is cleared the first time its call throws
 * NoSuchMethodError, after which that operation is silently skipped for the rest of the process.
 * Because the flags are static, one failure disables the call for every instance. On API 28,
 * transition visibility goes to the superclass instead.
 */
package app.compat;

import android.graphics.Matrix;
import android.os.Build;
import android.view.View;

import app.support.ViewPropertyBase;

public class ViewPropertyCompat extends ViewPropertyBase {
    public static boolean sTransformGlobalAvailable = true;
    public static boolean sTransformLocalAvailable = true;
    public static boolean sLeftTopRightBottomAvailable = true;
    public static boolean sTransitionVisibilityAvailable = true;

    public ViewPropertyCompat() {
    }

    // Each hidden API is used until the runtime reports it as missing
    @Override
    public void setTransitionVisibility(View view, int visibility) {
        // API 28 bypasses the hidden call and its flag and uses ViewPropertyBase's implementation
        // instead.
        if (Build.VERSION.SDK_INT != 28) {
            if (sTransitionVisibilityAvailable) {
                try {
                    TransitionVisibilityApi.setTransitionVisibility(view, visibility);
                    return;
                } catch (NoSuchMethodError e) {
                    // After the first failure, visibility writes on other API levels are dropped
                    // rather than handed to the superclass.
                    sTransitionVisibilityAvailable = false;
                    return;
                }
            }
            return;
        }
        super.setTransitionVisibility(view, visibility);
    }

    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        if (sLeftTopRightBottomAvailable) {
            try {
                LeftTopRightBottomApi.setLeftTopRightBottom(view, left, top, right, bottom);
            } catch (NoSuchMethodError e) {
                sLeftTopRightBottomAvailable = false;
            }
        }
    }

    public void setTransformMatrixToGlobal(View view, Matrix matrix) {
        if (sTransformGlobalAvailable) {
            try {
                MatrixTransformApi.transformMatrixToGlobal(view, matrix);
            } catch (NoSuchMethodError e) {
                sTransformGlobalAvailable = false;
            }
        }
    }

    public void setTransformMatrixToLocal(View view, Matrix matrix) {
        if (sTransformLocalAvailable) {
            try {
                MatrixTransformApi.transformMatrixToLocal(view, matrix);
            } catch (NoSuchMethodError e) {
                sTransformLocalAvailable = false;
            }
        }
    }
}
