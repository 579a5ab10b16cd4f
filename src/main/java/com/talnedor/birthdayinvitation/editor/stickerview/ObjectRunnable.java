/*
 * Posts one of two deferred calls and picks the casts by type. Type 0 treats the target as a
 * LogoEditorView$13 and the argument as a StickerInfo, removing a sticker whose image failed to
 * load. Any other type applies a List of stickers to a LogoEditorView.
 */
package com.talnedor.birthdayinvitation.editor.stickerview;

import com.talnedor.birthdayinvitation.editor.network.model.StickerInfo;

import java.util.List;

public final class ObjectRunnable implements Runnable {
    public final Object target;

    public final Object argument;

    public final int type;

    public ObjectRunnable(Object target, int type, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch(this.type) {
            case 0:
                LogoEditorView$13.runRemoveUnloaded((LogoEditorView$13)this.target, (StickerInfo)this.argument);
                return;
            default:
                LogoEditorView.applyStickers((LogoEditorView) this.target, (List) this.argument);
                return;
        }
    }
}
