package app.svg;

import java.util.concurrent.LinkedBlockingDeque;

/** Queue that inserts new elements at the head, so the newest is taken first. */
public final class FrontDeque extends LinkedBlockingDeque<Runnable> {
    @Override
    public final boolean add(Runnable r) {
        // All insertions go to the head, so the deque is taken last-in, first-out.
        return offerFirst(r);
    }

    @Override
    public final boolean offer(Runnable r) {
        // ThreadPoolExecutor queues tasks through offer, so pending tasks run newest first.
        return offerFirst(r);
    }

    @Override
    public final void put(Runnable r) throws InterruptedException {
        putFirst(r);
    }
}
