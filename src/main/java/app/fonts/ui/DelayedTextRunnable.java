/*
 * Runs one of three deferred updates on a TextSelectorView, chosen by mode: 0 recomputes selection
 * handle positions, 1 applies font spans and then queues a mode 0 run, and any other value updates
 * padding.
 */
package app.fonts.ui;

import com.talnedor.birthdayinvitation.fontselection.TextSelectorView;

public final class DelayedTextRunnable implements Runnable {

    public final TextSelectorView view;
    public final int mode;

    @Override
    public final void run() {

        switch (mode) {
            case 0: {
                int selectionNone = TextSelectorView.SELECTION_NONE;
                view.updateHandlePositions();
                return;
            }
            case 1: {
                int selectionNone = TextSelectorView.SELECTION_NONE;
                view.applyFontSpans();
                // Posting instead of calling directly moves the handle update to a later pass of
                // the view's message queue, after the span change has been applied.
                view.post(new DelayedTextRunnable(view, 0));
                return;
            }
            default: {
                int selectionNone = TextSelectorView.SELECTION_NONE;
                view.updatePadding();
            }
        }
    }

    public DelayedTextRunnable(TextSelectorView textSelectorView, int i) {
        mode = i;
        view = textSelectorView;
    }
}
