package app.touch;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A touch delegate for several small views of one group: a gesture that starts inside an entry's
 * grown rect goes to that view, in the view's own coordinates, until it ends. Delegates the group
 * had before are asked when no entry takes the gesture.
 */
public final class ExpandedTouchDelegate extends TouchDelegate {
    public final ArrayList<TouchAreaEntry> entries = new ArrayList<>();
    public final ArrayList<TouchDelegate> delegates = new ArrayList<>();
    public TouchAreaEntry active;

    public ExpandedTouchDelegate(ViewGroup parent) {
        super(new Rect(), parent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            active = null;
            for (TouchAreaEntry entry : entries) {
                if (entry.view.isEnabled() && entry.view.getVisibility() == View.VISIBLE && entry.rect.contains(x, y)) {
                    active = entry;
                    break;
                }
            }
        }
        TouchAreaEntry entry = active;
        if (entry != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                active = null;
            }
            // The view's offset inside the group; the event is moved to the nearest point inside
            // the view, so it counts as a touch on it.
            View view = entry.view;
            int left = 0;
            int top = 0;
            View current = view;
            while (current != null && current != entry.parent) {
                left += current.getLeft();
                top += current.getTop();
                current = current.getParent() instanceof View ? (View) current.getParent() : null;
            }
            float viewX = Math.max(0, Math.min(view.getWidth() - 1, x - left));
            float viewY = Math.max(0, Math.min(view.getHeight() - 1, y - top));
            MotionEvent copy = MotionEvent.obtain(event);
            copy.setLocation(viewX, viewY);
            boolean handled = view.dispatchTouchEvent(copy);
            copy.recycle();
            return handled;
        }
        for (TouchDelegate delegate : delegates) {
            if (delegate.onTouchEvent(event)) return true;
        }
        return false;
    }
}
