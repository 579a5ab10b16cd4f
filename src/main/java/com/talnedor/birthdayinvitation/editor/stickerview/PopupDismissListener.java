/*
 * Click listener for ActionPopupMenu items that runs the item's action and then closes the popup.
 */
package com.talnedor.birthdayinvitation.editor.stickerview;

import android.view.View;

public final class PopupDismissListener implements View.OnClickListener {
    public final ActionPopupMenu menu;

    public final Runnable action;

    public PopupDismissListener(ActionPopupMenu menu, Runnable action) {
        this.menu = menu;
        this.action = action;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ActionPopupMenu popup = this.menu;
        // The action runs before dismiss, so it runs while the popup is still showing. If it
        // throws, the popup stays open.
        this.action.run();
        popup.dismiss();
    }
}
