/*
 * Routes a click to one of three callbacks on a BaseOptionFragment, chosen by a fixed action code,
 * so one listener class serves the reset, close and done buttons.
 */
package com.talnedor.birthdayinvitation.editor.tabs;

import android.view.View;

public final class BaseOptionClickListener implements View.OnClickListener {

    public final int action;
    public final BaseOptionFragment fragment;

    public BaseOptionClickListener(BaseOptionFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Any code other than 0 or 1 falls through to done, so an unexpected value still completes
        // the option.
        switch (action) {
            case 0:
                fragment.onResetClicked(view);
                return;
            case 1:
                fragment.onCloseClicked(view);
                return;
            default:
                fragment.onDoneClicked(view);
        }
    }
}
