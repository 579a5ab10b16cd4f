package common;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

import menu.ShownMenu;

/**
 * Delayed menu work; kind 10 is a cascading popup's hover: the menu shown after the hovered one
 * closes, and an enabled item with a submenu opens it.
 */
public final class EventRunnable implements Runnable {
    public final Object owner;
    public final Object next;
    public final Object item;
    public final Object menu;
    public final int kind;
    public final boolean flag;

    public EventRunnable(Object owner, Object next, Object item, Object menu, int kind, boolean flag) {
        this.owner = owner;
        this.next = next;
        this.item = item;
        this.menu = menu;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10: {
                if (next != null) {
                    ((ShownMenu) next).menu.close(flag);
                }
                final MenuItemImpl menuItem = (MenuItemImpl) item;
                if (menuItem.isEnabled() && menuItem.hasSubMenu()) {
                    ((MenuBuilder) menu).performItemAction(menuItem, 4);
                }
                return;
            }
        }
    }
}
