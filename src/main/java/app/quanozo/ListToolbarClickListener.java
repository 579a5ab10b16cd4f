/*
 * Handles the list page's toolbar taps using an action code fixed at construction: 0 empties the
 * search field, and any other value opens a sort popup under the tapped view. The popup marks the
 * fragment's current sort order. Each option gets a SortOptionClickListener holding the popup, so
 * picking an option sets the order and closes the popup.
 */
package app.quanozo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.res.LayoutIds;
import app.res.ViewIds;

import com.talnedor.birthdayinvitation.quanozo.QuanoZoListFragment;

public final class ListToolbarClickListener implements View.OnClickListener {

    public final QuanoZoListFragment fragment;
    public final int action;

    public ListToolbarClickListener(QuanoZoListFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.fragment.searchInput.setText("");
                return;
            default:
                QuanoZoListFragment fragment = this.fragment;
                // Inflated without a parent, since the PopupWindow hosts this view.
                View popupView = LayoutInflater.from(fragment.requireContext()).inflate(LayoutIds.popup_font_sort, null);

                // Sized to wrap its content; true makes the popup focusable, so it takes input
                // focus while shown.
                PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popup.setElevation(8.0f);

                TextView txtDef = (TextView) popupView.findViewById(ViewIds.txt_op_default);
                TextView txtAsc = (TextView) popupView.findViewById(ViewIds.txt_op_sort_AZ);
                TextView txtDesc = (TextView) popupView.findViewById(ViewIds.txt_op_sort_ZA);

                // Orders 0, 1 and 2 match the default, A to Z and Z to A options; only the
                // matching option is styled as selected.
                int sortOrder = fragment.getSortOrder();
                fragment.styleTab(txtDef, sortOrder == 0);
                fragment.styleTab(txtAsc, sortOrder == 1);
                fragment.styleTab(txtDesc, sortOrder == 2);

                txtDef.setOnClickListener(new SortOptionClickListener(fragment, popup, 0));
                txtAsc.setOnClickListener(new SortOptionClickListener(fragment, popup, 1));
                txtDesc.setOnClickListener(new SortOptionClickListener(fragment, popup, 2));

                // Anchored below the tapped view with zero offsets; the last argument is the
                // gravity used to align it.
                popup.showAsDropDown(view, 0, 0, 8388613);
        }
    }
}
