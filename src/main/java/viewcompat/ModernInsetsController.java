package viewcompat;

import android.view.View;
import android.view.WindowInsetsController;

/** The insets controller from API 30: the platform controller or the view it works on. */
public final class ModernInsetsController {
    public final int kind;
    public View view;
    public WindowInsetsController controller;

    public ModernInsetsController(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }
}
