package app.drawer;

import android.view.Gravity;
import android.view.View;

import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;

/** An edge drag on a drawer layout: the drag helper and the gravity of the dragged edge. */
public final class DrawerSwipeState {
    public DrawerLayout drawer;
    public ViewDragHelper dragHelper;
    public int gravity;
    public boolean childrenCanceled;

    /** The drawer child placed at the given absolute gravity, or null. */
    public View findDrawer(int absGravity) {
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View child = drawer.getChildAt(i);
            int g = ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity;
            if ((Gravity.getAbsoluteGravity(g, drawer.getLayoutDirection()) & 7) == absGravity) return child;
        }
        return null;
    }
}
