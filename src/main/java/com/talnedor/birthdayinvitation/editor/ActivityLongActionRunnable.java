/*
 * Posts one of six actions that each take a target object and a long, chosen by kind. Kinds 0 to 4
 * cast the target to EditorActivity, and any other kind casts it to EditorRefreshTask. The caller
 * must therefore pair the kind with a target of the matching type, or run() throws
 * ClassCastException.
 */
package com.talnedor.birthdayinvitation.editor;

// Runs an editor action that takes a long argument, chosen by kind.
public final class ActivityLongActionRunnable implements Runnable {
    public final int kind;
    public final long value;
    public final Object target;

    /**
     * The order is target, long value, kind, with the kind coming last.
     */
    public ActivityLongActionRunnable(Object obj, long j, int i) {
        this.kind = i;
        this.target = obj;
        this.value = j;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                EditorActivity.applyStateJsonToCanvas((EditorActivity) this.target, this.value);
                return;
            case 1:
                EditorActivity.runOnPageFragmentReady((EditorActivity) this.target, this.value);
                return;
            case 2:
                EditorActivity.runDeferredPageCapture((EditorActivity) this.target, this.value);
                return;
            case 3:
                EditorActivity.invokeRemovePage((EditorActivity) this.target, this.value);
                return;
            case 4:
                EditorActivity.runLayerRestore((EditorActivity) this.target, this.value);
                return;
            default:
                EditorRefreshTask.refresh((EditorRefreshTask) this.target, this.value);
                return;
        }
    }
}
