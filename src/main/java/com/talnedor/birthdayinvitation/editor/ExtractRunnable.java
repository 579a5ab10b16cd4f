/*
 * Delays a fetch for one source string through EditorActivity, passing the shared results array,
 * pending counter and ExportTask. Code 0 selects fetchFrameFromServer, and any other code selects
 * fetchFrameFromServerAlt, which takes the same four arguments.
 */
package com.talnedor.birthdayinvitation.editor;

import java.util.concurrent.atomic.AtomicInteger;

public final class ExtractRunnable implements Runnable {
    public final int action;
    public final String source;
    /**
     * Passed to the helper as the same reference, so results written there are visible to anyone
     * else holding this array.
     */
    public final byte[][] results;
    public final AtomicInteger pendingCount;
    public final ExportTask task;

    public ExtractRunnable(String source, byte[][] results, AtomicInteger pendingCount, ExportTask task, int i) {
        this.action = i;
        this.source = source;
        this.results = results;
        this.pendingCount = pendingCount;
        this.task = task;
    }
    @Override
    public final void run() {
        switch(this.action) {
            case 0: {
                EditorActivity.fetchFrameFromServer(this.source, this.results, this.pendingCount, this.task);
                return;
            }
            default: {
                EditorActivity.fetchFrameFromServerAlt(this.source, this.results, this.pendingCount, this.task);
            }
        }
    }
}
