/*
 * Posts a call that applies one StickerInfo to a LogoEditorView, chosen by type: 0 adds it, 1
 * reloads it and any other value shows it.
 */
package com.talnedor.birthdayinvitation.editor.stickerview;

import com.talnedor.birthdayinvitation.editor.network.model.StickerInfo;

public final class StickerInfoRunnable implements Runnable {
    public final int type;
    public final LogoEditorView view;
    public final StickerInfo info;

    public StickerInfoRunnable(LogoEditorView view, StickerInfo info, int type) {
        this.type = type;
        this.view = view;
        this.info = info;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LogoEditorView editorView = this.view;
        StickerInfo stickerInfo = this.info;
        switch (this.type) {
            case 0:
                LogoEditorView.addStickerInfo(editorView, stickerInfo);
                return;
            case 1:
                LogoEditorView.reloadStickerInfo(editorView, stickerInfo);
                return;
            // Types other than 0 and 1, including negative values, show the sticker info.
            default:
                LogoEditorView.showStickerInfo(editorView, stickerInfo);
                return;
        }
    }
}
