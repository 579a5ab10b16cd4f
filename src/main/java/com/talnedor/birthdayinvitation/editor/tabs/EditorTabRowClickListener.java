/*
 * Click listener bound to one EditorTab within an EditorTabRow; its action code decides whether
 * the row rebinds or rebuilds that tab.
 */
package com.talnedor.birthdayinvitation.editor.tabs;

import android.view.View;

public final class EditorTabRowClickListener implements View.OnClickListener {

    public final int action;
    public final EditorTabRow row;
    public final EditorTab tab;

    public EditorTabRowClickListener(EditorTabRow row, EditorTab tab, int action) {
        this.action = action;
        this.row = row;
        this.tab = tab;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            // Only 0 selects rebind; every other code rebuilds.
            case 0:
                row.onTabRebindClicked(tab, view);
                return;
            default:
                row.onTabRebuildClicked(tab, view);
        }
    }
}
