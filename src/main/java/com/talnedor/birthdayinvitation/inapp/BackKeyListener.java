/*
 * Consumes every Back key event, both press and release, so a dialog given this listener never
 * handles Back itself.
 */
package com.talnedor.birthdayinvitation.inapp;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
