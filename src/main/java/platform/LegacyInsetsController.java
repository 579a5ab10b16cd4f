package platform;

import android.view.View;

/** The insets controller below API 30, working on the view. */
public final class LegacyInsetsController {
    public final int kind;
    public final View view;

    public LegacyInsetsController(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }
}
