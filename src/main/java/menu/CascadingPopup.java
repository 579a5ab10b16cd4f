package menu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * A popup that shows submenus beside their parents: the menu levels now shown (ShownMenu, outermost
 * first) and the handler that runs delayed hover actions, each posted with its menu as token.
 */
public final class CascadingPopup {
    public final Handler hoverHandler = new Handler(Looper.getMainLooper());
    public final ArrayList shownMenus = new ArrayList();
}
