package app.threading;

import app.concurrent.WorkerThread;

import java.util.concurrent.ThreadFactory;

/** Creates a {@link WorkerThread} for each runnable. */
public final class DefaultThreadFactory implements ThreadFactory {

  /**
   * Sets no name, priority or daemon flag; NamedThreadFactory names the thread after it is
   * created.
   */
  @Override public Thread newThread(Runnable runnable) {
    return new WorkerThread(runnable);
  }
}
