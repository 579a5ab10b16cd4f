/*
 * Reloads EditorActivity's quick menus when a popup closes: mode 0 calls loadQuickMenusStatic, and
 * any other mode calls loadQuickMenus2.
 */
package com.talnedor.birthdayinvitation.editor;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final int mode;

    public PopupDismissListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onDismiss() {
        switch (mode) {
            case 0:
                EditorActivity.loadQuickMenusStatic();
                return;
            default:
                EditorActivity.loadQuickMenus2();
                return;
        }
    }
}
