/*
 * Hands a bitmap or a string payload, together with a flag and a name, to one of three save or
 * sticker handlers. Kind 0 targets an EditorBitmapExportTask, while kind 1 and every other kind
 * target EditorActivity.
 */
package com.talnedor.birthdayinvitation.editor;

import android.graphics.Bitmap;

// The payload is a Bitmap except for kind 1, where it is a String.
public final class EditorBitmapSaveRunnable implements Runnable {
    public final int kind;
    public final Object payload;
    public final boolean flag;
    public final String name;
    public final Object target;

    /**
     * The kind is taken as given. A Bitmap payload only matches the casts in kind 0 and the
     * default branch.
     */
    public EditorBitmapSaveRunnable(Object obj, boolean z, Bitmap bitmap, String str, int i) {
        this.kind = i;
        this.target = obj;
        this.flag = z;
        this.payload = bitmap;
        this.name = str;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                EditorBitmapExportTask.onOutputSuccess((EditorBitmapExportTask) this.target, this.flag, (Bitmap) this.payload, this.name);
                return;
            case 1:
                // In this branch the name is passed before the payload. The other two branches
                // pass the payload first.
                EditorActivity.addSvgStickerFile((EditorActivity) this.target, this.flag, this.name, (String) this.payload);
                return;
            default:
                EditorActivity.openCodeToolWithBitmap((EditorActivity) this.target, this.flag, (Bitmap) this.payload, this.name);
                return;
        }
    }

    /**
     * Always sets kind 1, so the String payload reaches the only branch that casts it as a String.
     */
    public EditorBitmapSaveRunnable(EditorActivity editorActivity, boolean z, String str, String str2) {
        this.kind = 1;
        this.target = editorActivity;
        this.flag = z;
        this.name = str;
        this.payload = str2;
    }
}
