package com.talnedor.birthdayinvitation.editor.tabs;

import android.view.View;

/**
 * Sends editor tab clicks to ControlsHolder by code: 0 text, 1 content close, 2 sticker, 3
 * background, 4 frame, 5 import, 6 pages, 7 image, 8 brand kit. Any other value, including
 * negatives, opens tools.
 */
public final class ControlsHolderClickListener implements View.OnClickListener {

    public final int action;
    public final ControlsHolder holder;

    public ControlsHolderClickListener(ControlsHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ControlsHolder.onTextTabClick(this.holder, view);
                return;
            case 1:
                ControlsHolder.onContentCloseClick(this.holder, view);
                return;
            case 2:
                ControlsHolder.onStickerTabClick(this.holder, view);
                return;
            case 3:
                ControlsHolder.onBgTabClick(this.holder, view);
                return;
            case 4:
                ControlsHolder.onFrameTabClick(this.holder, view);
                return;
            case 5:
                ControlsHolder.onImportTabClick(this.holder, view);
                return;
            case 6:
                ControlsHolder.onPagesTabClick(this.holder, view);
                return;
            case 7:
                ControlsHolder.onImageTabClick(this.holder, view);
                return;
            case 8:
                ControlsHolder.onLanreZoTabClick(this.holder, view);
                return;
            default:
                ControlsHolder.onToolsTabClick(this.holder, view);
        }
    }
}
