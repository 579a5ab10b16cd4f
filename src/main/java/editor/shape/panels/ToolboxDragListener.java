/*
 * Lets the user resize the toolbox by dragging its handle or toggle its height by tapping it. Down
 * records the raw Y and the card's height. A move of more than 4 px counts as a drag and sets the
 * height relative to that start. Release either pins the dragged height for the top page or, after
 * a tap, flips between the measured and the maximum height.
 */
package editor.shape.panels;

import android.view.MotionEvent;
import android.view.View;

import java.util.HashSet;

public final class ToolboxDragListener implements View.OnTouchListener {
    public final Toolbox toolbox;

    public boolean dragging;

    public float startY;

    public int startHeight;

    public ToolboxDragListener(Toolbox toolbox) {
        this.toolbox = toolbox;
    }

    @Override public boolean onTouch(View v, MotionEvent e) {
        Toolbox t = toolbox;
        HashSet<String> expanded_keys = t.expandedKeys;
        switch(e.getActionMasked()) {
        case MotionEvent.ACTION_DOWN: {
            startY = e.getRawY();
            startHeight = t.card.getHeight();
            dragging = false;
            return true;
        }
        case MotionEvent.ACTION_MOVE: {
            if(Math.abs(e.getRawY() - startY) > 4) dragging = true;
            // Dragging up gives a negative offset, which grows the card: starting at 400 px, a
            // finger 50 px up gives 450, which setHeight then clamps.
            if(dragging) t.setHeight(Math.round(startHeight - (e.getRawY() - startY)));
            return true;
        }
        case MotionEvent.ACTION_UP: {
            ToolboxPage top = t.stack.peek();
            if(dragging) {
                // A free drag pins the height, so the page keeps it next time
                Toolbox.persistHeight(t, top);
            } else if(top != null) {
                // A tap toggles between the measured height and the full height;
                // the full height is pinned for the page
                if(expanded_keys.contains(top.key)) {
                    expanded_keys.remove(top.key);
                    t.setHeight(t.measureHeight(top));
                } else {
                    t.setHeight(t.maxHeight);
                    Toolbox.persistHeight(t, top);
                }
            } else {
                // With no page on the stack the card still goes to full height, but persistHeight
                // stores nothing for a null page.
                t.setHeight(t.maxHeight);
                Toolbox.persistHeight(t, top);
            }
            dragging = false;
            return true;
        }
        case MotionEvent.ACTION_CANCEL: {
            // Cancel ends the gesture without pinning any height.
            dragging = false;
            return true;
        }
        }
        return false;
    }
}
