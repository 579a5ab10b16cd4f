/*
 * Builds threads for the app's executors, with the kind fixed per factory choosing thread name,
 * priority and daemon flag. Kinds 1, 2, 5 and 6 hand creation to EditorActivity or LogoEditorView
 * instead. Any kind other than 0 through 12 produces a BgHolder-decode thread.
 */
package com.talnedor.birthdayinvitation.data.local;

import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;

import java.util.concurrent.ThreadFactory;

/** ThreadFactory that creates the named background threads used across the app, selected by {@code kind}. */
public final class NamedThreadFactory implements ThreadFactory {
    /**
     * Set once in the constructor, so one factory always makes the same kind of thread;
     * ProjectRepository's EXECUTOR uses kind 0.
     */
    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (kind) {
            case 0:
                {
                    Thread thread = new Thread(runnable, "project-dao-shared");
                    // Priority 4 is one step below Thread.NORM_PRIORITY, which is 5.
                    thread.setPriority(4);
                    return thread;
                }
            case 1:
                return EditorActivity.createThread(runnable);
            case 2:
                return EditorActivity.createWorkerThread(runnable);
            case 3:
                {
                    Thread thread = new Thread(runnable, "UndoHistorySave");
                    // Set explicitly because a new Thread inherits the daemon flag of the thread
                    // that creates it; false makes this a thread that keeps the VM alive until its
                    // save finishes, whichever thread calls the factory.
                    thread.setDaemon(false);
                    thread.setPriority(4);
                    return thread;
                }
            case 4:
                {
                    Thread thread = new Thread(runnable, "font-load");
                    thread.setPriority(4);
                    // Daemon threads do not keep the VM alive, so pending font loads are dropped
                    // at shutdown.
                    thread.setDaemon(true);
                    return thread;
                }
            case 5:
                return LogoEditorView.createThread(runnable);
            case 6:
                return LogoEditorView.createWorkerThread(runnable);
            case 7:
                {
                    Thread thread = new Thread(runnable, "ApiResDownloader-finalize");
                    thread.setPriority(4);
                    return thread;
                }
            case 8:
                // Neither priority nor daemon flag is set, so both are inherited from the thread
                // that calls newThread.
                return new Thread(runnable, "svg-model");
            case 9:
                {
                    Thread thread = new Thread(runnable, "font-download");
                    // Only the daemon flag is set; priority is inherited from the calling thread,
                    // as for kinds 10 and 11.
                    thread.setDaemon(true);
                    return thread;
                }
            case 10:
                {
                    Thread thread = new Thread(runnable, "font-library-typeface");
                    thread.setDaemon(true);
                    return thread;
                }
            case 11:
                {
                    Thread thread = new Thread(runnable, "font-grid-typeface");
                    thread.setDaemon(true);
                    return thread;
                }
            case 12:
                {
                    Thread thread = new Thread(runnable, "font-load-list");
                    thread.setPriority(4);
                    thread.setDaemon(true);
                    return thread;
                }
            default:
                {
                    // Reached for kind 13 and every other value outside 0 to 12, negatives
                    // included.
                    Thread thread = new Thread(runnable, "BgHolder-decode");
                    thread.setPriority(4);
                    return thread;
                }
        }
    }
}
