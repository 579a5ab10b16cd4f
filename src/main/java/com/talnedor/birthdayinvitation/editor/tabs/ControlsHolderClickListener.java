/*
 * Maps a fixed action code to one of ten ControlsHolder handlers, so every tab button can share
 * this listener class; the chosen handler receives the clicked view.
 */
package com.talnedor.birthdayinvitation.editor.tabs;

import android.view.View;

public final class ControlsHolderClickListener implements View.OnClickListener {

    public final int action;
    public final ControlsHolder holder;

    public ControlsHolderClickListener(ControlsHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 8 each have their own case, and any other value, including negatives or 9,
        // reaches the tools tab; a new handler therefore needs its own case, otherwise its code
        // silently lands on tools.
        switch (this.action) {
            case 0:
                this.holder.onTextTabClick(view);
                return;
            case 1:
                // Code 1 closes the content panel rather than opening a tab.
                this.holder.onContentCloseClick(view);
                return;
            case 2:
                this.holder.onStickerTabClick(view);
                return;
            case 3:
                this.holder.onBgTabClick(view);
                return;
            case 4:
                this.holder.onFrameTabClick(view);
                return;
            case 5:
                this.holder.onImportTabClick(view);
                return;
            case 6:
                this.holder.onPagesTabClick(view);
                return;
            case 7:
                this.holder.onImageTabClick(view);
                return;
            case 8:
                this.holder.onLanreZoTabClick(view);
                return;
            default:
                this.holder.onToolsTabClick(view);
        }
    }
}
