package androidx.appcompat.app;

import android.content.Context;
import android.view.Menu;
import android.view.Window;

/**
 * The toolbar action bar, as its menu callbacks use it: b the window callback, a the toolbar
 * wrapper (a.a the toolbar, a.l whether its menu was set up), d whether the menu callbacks are
 * installed; t() is its menu.
 */
public abstract class ToolbarMenuBar {

    public Window.Callback b;
    public Wrapper a;
    public boolean d;

    public abstract Menu t();

    /** The toolbar wrapper: a the toolbar, l whether its menu was prepared. */
    public abstract static class Wrapper {
        public Bar a;
        public boolean l;
    }

    /** The toolbar: p() tells whether its overflow menu is showing. */
    public abstract static class Bar {
        public abstract boolean p();

        public abstract Context getContext();
    }
}
