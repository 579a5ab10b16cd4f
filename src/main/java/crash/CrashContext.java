package crash;

import java.util.concurrent.ExecutorService;

/** What the crash reporter's settings fetch needs of its context: the worker that runs blocking calls. */
public final class CrashContext {
    public final Worker backgroundWorker;

    public CrashContext(ExecutorService executor) {
        this.backgroundWorker = new Worker(executor);
    }

    /** Runs the crash reporter's background jobs on its executor. */
    public static final class Worker {
        public final ExecutorService executor;

        public Worker(ExecutorService executor) {
            this.executor = executor;
        }
    }
}
