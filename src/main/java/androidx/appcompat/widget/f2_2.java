package androidx.appcompat.widget;

import android.view.MenuItem;

import menu.MenuEntry;
import menu.MenuModel;

/**
 * Hover callbacks of a cascading menu popup: i when the pointer leaves an item, r when it enters
 * one.
 */
public interface f2_2 {

    void i(MenuModel menu, MenuItem item);

    void r(MenuModel menu, MenuEntry item);
}
