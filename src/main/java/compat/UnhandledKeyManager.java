package compat;

import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.R;
import androidx.core.view.ViewCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Unhandled-key dispatch for one window's views (below API 28): offers a key nobody handled to
 * the views' unhandled-key listeners, and remembers which view took each pressed key.
 */
public final class UnhandledKeyManager {
    public WeakReference<KeyEvent> lastEvent;
    public SparseArray<WeakReference<View>> capturedKeys;

    /** The manager kept on the view, made on first use. */
    public static UnhandledKeyManager forView(View view) {
        UnhandledKeyManager manager = (UnhandledKeyManager) view.getTag(R.id.tag_unhandled_key_event_manager);
        if (manager == null) {
            manager = new UnhandledKeyManager();
            view.setTag(R.id.tag_unhandled_key_event_manager, manager);
        }
        return manager;
    }

    /** Offers the event to root's views, deepest and last first; a view that takes a key press keeps it until release. */
    public boolean dispatch(View root, KeyEvent event) {
        View consumer = dispatchInOrder(root, event);
        if (event.getAction() == KeyEvent.ACTION_DOWN && consumer != null && !KeyEvent.isModifierKey(event.getKeyCode())) {
            if (capturedKeys == null) {
                capturedKeys = new SparseArray<>();
            }
            capturedKeys.put(event.getKeyCode(), new WeakReference<>(consumer));
        }
        return consumer != null;
    }

    private static View dispatchInOrder(View view, KeyEvent event) {
        if (!view.isAttachedToWindow() || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View consumer = dispatchInOrder(group.getChildAt(i), event);
                if (consumer != null) {
                    return consumer;
                }
            }
        }
        ArrayList<?> listeners = (ArrayList<?>) view.getTag(R.id.tag_unhandled_key_listeners);
        if (listeners != null) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                if (((ViewCompat.OnUnhandledKeyEventListenerCompat) listeners.get(i)).onUnhandledKeyEvent(view, event)) {
                    return view;
                }
            }
        }
        return null;
    }
}
