/*
 * Runs one of two posted checks chosen by kind, each carrying a long token. Kind 0 refreshes a
 * walkthrough overlay's highlight and card around a target view. Any other kind records a
 * crash-report message with the token unless the reporter's session has completed.
 */
package app.svg;

import android.view.View;

import app.tasks.CrashReporter;
import app.tasks.CrashSession;
import app.tasks.CrashTask;

import com.talnedor.birthdayinvitation.utils.WalkthroughOverlay;

public final /* synthetic */ class OverlayTask implements Runnable {

    public final /* synthetic */ int kind;

    public final /* synthetic */ Object target;

    /**
     * For kind 0, a step generation compared with the overlay's current stepGeneration; for other
     * kinds, passed straight to record along with the message.
     */
    public final /* synthetic */ long token;

    public final /* synthetic */ Object payload;

    public /* synthetic */ OverlayTask(int kind, long token, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.token = token;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                WalkthroughOverlay walkthroughOverlay = (WalkthroughOverlay) this.target;
                View view = (View) this.payload;
                // An inactive overlay, or a hidden or zero-sized view, leaves the overlay
                // untouched. The highlight is recomputed before the card is laid out and the view
                // redrawn.
                if (walkthroughOverlay.active) {
                    long stepGeneration = walkthroughOverlay.stepGeneration;
                    // only act if the step has not changed since this task was posted
                    if (this.token == stepGeneration && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
                        walkthroughOverlay.updateHighlightRect(view);
                        walkthroughOverlay.layoutCard();
                        walkthroughOverlay.invalidate();
                    }
                }
                break;
            default:
                CrashTask crashTask = (CrashTask) this.target;
                String message = (String) this.payload;
                CrashReporter crashReporter = crashTask.reporter;
                CrashSession crashSession = crashReporter.session;
                // The message is recorded when there is no session or the session's completed flag
                // is still false; once the session has completed, the message is dropped.
                if (crashSession == null || !crashSession.completed.get()) {
                    crashReporter.logger.sink.record(this.token, message);
                    break;
                }
                break;
        }
    }
}
