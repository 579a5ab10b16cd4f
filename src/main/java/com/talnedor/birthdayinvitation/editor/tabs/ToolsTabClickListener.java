/*
 * Forwards a click to one of ToolsTab's static tool entry points by action code: 0 is QR, 1 is
 * barcode, anything else is link.
 */
package com.talnedor.birthdayinvitation.editor.tabs;

import android.view.View;

public final class ToolsTabClickListener implements View.OnClickListener {

    public final int action;
    public final ToolsTab tab;

    public ToolsTabClickListener(ToolsTab tab, int action) {
        this.action = action;
        this.tab = tab;
    }

    @Override
    public final void onClick(View view) {
        // These codes are assigned in ToolsTab.onCreateView; renumbering one side without the
        // other opens the wrong tool.
        switch (action) {
            case 0:
                ToolsTab.onQrToolClick(tab, view);
                return;
            case 1:
                ToolsTab.onBarcodeToolClick(tab, view);
                return;
            default:
                ToolsTab.onLinkToolClick(tab, view);
        }
    }
}
