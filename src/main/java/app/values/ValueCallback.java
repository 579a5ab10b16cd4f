package app.values;

import android.view.ViewGroup;

/**
 * The size a floating action button takes in one of its states: width, height, the start and end
 * padding, and the layout params for that state.
 */
public interface ValueCallback {
    int getWidth();

    int getHeight();

    int getPaddingStart();

    int getPaddingEnd();

    ViewGroup.LayoutParams getLayoutParams();
}
