package androidx.appcompat.widget;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Hover callbacks of a cascading menu popup: i when the pointer leaves an item, r when it enters
 * one.
 */
public interface MenuHoverCallbacks {

    void i(MenuBuilder menu, MenuItem item);

    void r(MenuBuilder menu, MenuItemImpl item);
}
