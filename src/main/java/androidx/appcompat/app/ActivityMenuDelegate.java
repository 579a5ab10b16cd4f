package androidx.appcompat.app;

import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;

import androidx.appcompat.view.ActionMode;
import androidx.core.view.ViewPropertyAnimatorCompat;

/**
 * The activity delegate, as the menu and action mode callbacks use it: S the window, s0 the
 * panels, c0 the action mode bar, d0 its popup, e0 the task that shows it, f0 its fade, g0
 * whether it fades in, h0 the content parent, U the callback told about action modes, b0 the
 * action mode, m0_3 whether menus are reported, x0 whether the delegate is destroyed;
 * q/s/r/H close panels and menus and refresh the bar.
 */
public abstract class ActivityMenuDelegate {

    public Window S;
    public MenuPanelState[] s0;
    public View c0;
    public PopupWindow d0;
    public Runnable e0;
    public ViewPropertyAnimatorCompat f0;
    public boolean g0;
    public View h0;
    public Object U;
    public ActionMode b0;
    public boolean m0_3;
    public boolean x0;

    public abstract void q(int featureId, MenuPanelState panel, Menu menu);

    public abstract void s(MenuPanelState panel, boolean doCallback);

    public abstract void r(Object menu);

    public abstract void H();
}
