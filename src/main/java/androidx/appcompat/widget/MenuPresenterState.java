package androidx.appcompat.widget;

/**
 * The action menu presenter, as its menu callbacks use it: g the root menu, x the callback told
 * about submenus and closing, f0 the id of the item whose submenu opened.
 */
public abstract class MenuPresenterState {

    public androidx.appcompat.view.menu.MenuBuilder g;
    public androidx.appcompat.view.menu.MenuPresenter.Callback x;
    public int f0;
}
