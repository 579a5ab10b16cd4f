/*
 * Delivers an int to one of three handlers. Kinds 0 and 1 report export progress for an
 * ImageSlotRequest through the download or apply task, and any other kind enters multi-select on
 * EditorActivity.
 */
package com.talnedor.birthdayinvitation.editor;

import app.export.ImageSlotRequest;

public final class EditorIntActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    /**
     * The value comes first and the kind second, both as ints. Swapping them still compiles but
     * runs the wrong branch.
     */
    public EditorIntActionRunnable(int i, int i2, Object obj) {
        this.kind = i2;
        this.target = obj;
        this.value = i;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                EditorSlotDownloadTask.reportExportProgress((ImageSlotRequest) this.target, this.value);
                return;
            case 1:
                EditorSlotApplyTask.reportExportProgress((ImageSlotRequest) this.target, this.value);
                return;
            default:
                EditorActivity.enterMultiSelect((EditorActivity) this.target, this.value);
                return;
        }
    }
}
