package app.editor.actions;

import app.evlenia.CategoryCallback;

/**
 * Posted back to the main thread by BackgroundLoadTask. Kind 2 reports a failed category load to
 * its CategoryCallback.
 */
public final class DocumentImporter implements Runnable {
    public final Object target;
    public final int kind;
    public final Object payload;

    public DocumentImporter(Object target, int kind, Object payload) {
        this.target = target;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            default: {
                Exception e = (Exception) payload;
                ((CategoryCallback) target).onError(e != null ? e.getMessage() : null);
            }
        }
    }
}
