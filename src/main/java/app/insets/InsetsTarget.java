package app.insets;

import androidx.core.graphics.Insets;

/**
 * A view part that follows the window insets handed out by an InsetsDispatcher: it keeps the last
 * insets (with and without hidden bars) and applies them.
 */
public abstract class InsetsTarget {
    public Insets insets = Insets.NONE;
    public Insets ignoringVisibilityInsets = Insets.NONE;

    public abstract void applyInsets();
}
