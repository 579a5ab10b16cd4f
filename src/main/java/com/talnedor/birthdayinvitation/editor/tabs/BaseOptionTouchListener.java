/*
 * Touch listener whose action code chooses between delegating to BaseOptionFragment.consumeTouch
 * and swallowing the event outright.
 */
package com.talnedor.birthdayinvitation.editor.tabs;

import android.view.MotionEvent;
import android.view.View;

public final class BaseOptionTouchListener implements View.OnTouchListener {

    public final int action;

    public BaseOptionTouchListener(int action) {
        this.action = action;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (action) {
            case 0:
                return BaseOptionFragment.consumeTouch(event, view);
            // Returning true marks the touch as handled, so the view's own touch and click
            // handling does not run for it.
            default:
                return true;
        }
    }
}
