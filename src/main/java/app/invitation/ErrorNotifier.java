/*
 * Shows an exception's message through TemplateEditorHelper.showError, with a prefix chosen by
 * kind.
 */
package app.invitation;

import android.app.Activity;

public final class ErrorNotifier implements Runnable {
    public final int kind;
    public final TemplateEditorHelper presenter;
    public final Exception error;

    public ErrorNotifier(TemplateEditorHelper presenter, Exception error, int kind) {
        this.kind = kind;
        this.presenter = presenter;
        this.error = error;
    }

    @Override
    public final void run() {
        // Kind 0 always shows "Save error: ..."; any other kind shows "Error: ..." only while the
        // activity is neither finishing nor destroyed. A null message appears as "null".
        switch (kind) {
            case 0: {
                TemplateEditorHelper helper = presenter;
                helper.showError("Save error: " + error.getMessage());
                break;
            }
            default: {
                TemplateEditorHelper helper = presenter;
                Activity activity = helper.activity;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    helper.showError("Error: " + error.getMessage());
                }
                break;
            }
        }
    }
}
