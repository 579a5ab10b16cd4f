package com.talnedor.birthdayinvitation.editor;

// Runs an editor action that takes a long argument, chosen by kind.
public final class ActivityLongActionRunnable implements Runnable {
    public final int kind;
    public final long value;
    /** Always an EditorActivity; kind 4 and any higher kind restore a layer. */
    public final Object target;

    /**
     * The argument order is target, value, kind, with kind last.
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
            default:
                EditorActivity.runLayerRestore((EditorActivity) this.target, this.value);
                return;
        }
    }
}
