package androidx.appcompat.app;

import android.view.Menu;

/**
 * One panel of the activity delegate: a is its feature id, h its menu.
 */
public abstract class MenuPanelState {

    public int a;
    public Menu h;
}
