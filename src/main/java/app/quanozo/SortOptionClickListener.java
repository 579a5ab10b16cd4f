/*
 * Applies one option from the list page's sort popup and then closes the popup. setSortOrder
 * receives the index fixed at construction for 0 and 1, and 2 for any other value, so every tap
 * sets an order from 0 to 2.
 */
package app.quanozo;

import android.view.View;
import android.widget.PopupWindow;

import com.talnedor.birthdayinvitation.quanozo.QuanoZoListFragment;

public final class SortOptionClickListener implements View.OnClickListener {

    public final QuanoZoListFragment fragment;
    public final PopupWindow popup;
    public final int index;

    public SortOptionClickListener(QuanoZoListFragment fragment, PopupWindow popup, int index) {
        this.index = index;
        this.fragment = fragment;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {

        switch (this.index) {
            case 0:
                this.fragment.setSortOrder(0);
                this.popup.dismiss();
                return;
            case 1:
                this.fragment.setSortOrder(1);
                this.popup.dismiss();
                return;
            default:
                this.fragment.setSortOrder(2);
                this.popup.dismiss();
        }
    }
}
