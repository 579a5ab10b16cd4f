/*
 * Runs one of two progress forwards chosen by kind. Kind 0 treats target as a LogoDownloader and
 * passes progress, total and message to its callback's onProgress, as posted by notifyProgress.
 * Any other kind treats target as a TemplateEditorHelper and calls fetchTemplate with the same
 * values plus 1. The target's type must match the kind, or the cast fails.
 */
package app.logo.download;

import app.invitation.TemplateEditorHelper;

public final class ProgressNotifier implements Runnable {
    public final int kind;
    public final Object target;
    public final int progress;
    public final int total;
    public final String message;

    public ProgressNotifier(Object obj, int i, int i2, String str, int i3) {
        this.kind = i3;
        this.target = obj;
        this.progress = i;
        this.total = i2;
        this.message = str;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                LogoDownloader logoDownloader = (LogoDownloader) this.target;
                logoDownloader.callback.onProgress(this.progress, this.total, this.message);
                return;
            default:
                TemplateEditorHelper templateEditorHelper = (TemplateEditorHelper) this.target;
                templateEditorHelper.fetchTemplate(this.progress, this.total, this.message, 1);
                return;
        }
    }
}
