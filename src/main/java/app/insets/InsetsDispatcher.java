package app.insets;

import androidx.core.graphics.Insets;

import java.util.ArrayList;

/**
 * Hands the window insets of one view to its InsetsTargets; keeps the last values so equal
 * dispatches are not applied again.
 */
public final class InsetsDispatcher {
    public final ArrayList<InsetsTarget> items = new ArrayList<>();
    public Insets insets;
    public Insets ignoringVisibilityInsets;
}
