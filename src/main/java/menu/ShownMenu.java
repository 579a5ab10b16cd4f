package menu;

import androidx.appcompat.view.menu.MenuBuilder;

/** One menu level shown by a cascading popup. */
public final class ShownMenu {
    public final MenuBuilder menu;

    public ShownMenu(MenuBuilder menu) {
        this.menu = menu;
    }
}
