/*
 * Defers restoring one sticker from a saved LogoEditorState.StickerState. Kind 0 calls
 * EditorActivity.restoreStickerState, and any other kind calls restoreStickerFromState, both with
 * the captured activity and state.
 */
package com.talnedor.birthdayinvitation.editor;

import com.talnedor.birthdayinvitation.editor.state.LogoEditorState;

public final class StickerStateTask implements Runnable {
    public final EditorActivity activity;
    public final LogoEditorState.StickerState state;
    public final int kind;

    public StickerStateTask(EditorActivity editorActivity, LogoEditorState.StickerState stickerState, int n) {
        this.kind = n;
        this.activity = editorActivity;
        this.state = stickerState;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                EditorActivity.restoreStickerFromState(this.activity, this.state);
                return;
            }
            // Case 0 has no body and leaves the switch to reach restoreStickerState below.
            case 0: 
        }
        EditorActivity.restoreStickerState(this.activity, this.state);
    }
}
