/*
 * Wraps a ThreadPoolExecutor so it can serve as an AutoCloseable, and every ExecutorService method
 * forwards directly to the wrapped pool. close() shuts the pool down and then blocks until it
 * terminates. An interrupt during that wait turns the shutdown into shutdownNow; the wait
 * continues, and the thread's interrupt status is restored before returning. The executor is held
 * by reference, so closing this object shuts down that same pool for any other code that holds it.
 */
package app.threading;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * An {@link java.util.concurrent.ExecutorService} implementation that conforms to the
 * {@link AutoCloseable} interface.
 */
public final class AutoCloseableExecutorService implements ExecutorService, AutoCloseable {

  /**
   * Ten seconds expressed in milliseconds, which is 10000.
   */
  public static final long SHUTDOWN_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(10);
  public final ThreadPoolExecutor executor;

  public AutoCloseableExecutorService(ThreadPoolExecutor executor) {
    this.executor = executor;
  }

  /** @see ThreadPoolExecutor#awaitTermination(long, TimeUnit) */
  @Override
  public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
    return executor.awaitTermination(timeout, unit);
  }

  @Override
  public void close() {
    if ((Object) this == ForkJoinPool.commonPool()) {
      // the common pool is never shut down
      return;
    }

    // A pool that has already terminated makes close() return at once, without calling shutdown
    // again.
    if (executor.isTerminated()) {
      return;
    }

    // shutdown rejects new tasks but lets running and queued tasks finish.
    executor.shutdown();

    boolean interrupted = false;
    boolean terminated = false;

    while (!terminated) {
      try {
        // Each wait lasts at most one day and the loop repeats until the pool terminates, so
        // close() blocks for as long as any task keeps running.
        terminated = executor.awaitTermination(1L, TimeUnit.DAYS);
      } catch (InterruptedException e) {
        // Only the first interrupt calls shutdownNow, which interrupts running workers and drops
        // queued tasks; later interrupts just resume waiting.
        if (!interrupted) {
          // Tell the pool to stop and then continue waiting.
          executor.shutdownNow();
          interrupted = true;
        }
      }
    }

    if (interrupted) {
      // Re-asserts the interrupt that was swallowed above, so callers can still observe it.
      Thread.currentThread().interrupt();
    }
  }

  /** @see ThreadPoolExecutor#execute(Runnable) */
  @Override
  public void execute(Runnable command) {
    executor.execute(command);
  }

  /** @see ThreadPoolExecutor#invokeAll(Collection) */
  @Override
  public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks)
      throws InterruptedException {
    return executor.invokeAll(tasks);
  }

  /** @see ThreadPoolExecutor#invokeAll(Collection, long, TimeUnit) */
  @Override
  public <T> List<Future<T>> invokeAll(
      Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
      throws InterruptedException {
    return executor.invokeAll(tasks, timeout, unit);
  }

  /** @see ThreadPoolExecutor#invokeAny(Collection)  */
  @Override
  public <T> T invokeAny(Collection<? extends Callable<T>> tasks)
      throws InterruptedException, ExecutionException {
    return executor.invokeAny(tasks);
  }

  /** @see ThreadPoolExecutor#invokeAny(Collection, long, TimeUnit)  */
  @Override
  public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
      throws InterruptedException, ExecutionException, TimeoutException {
    return executor.invokeAny(tasks, timeout, unit);
  }

  /** @see ThreadPoolExecutor#isShutdown() */
  @Override
  public boolean isShutdown() {
    return executor.isShutdown();
  }

  /** @see ThreadPoolExecutor#isTerminated() */
  @Override
  public boolean isTerminated() {
    return executor.isTerminated();
  }

  /** @see ThreadPoolExecutor#shutdown() */
  @Override
  public void shutdown() {
    executor.shutdown();
  }

  /** @see ThreadPoolExecutor#shutdownNow() */
  @Override
  public List<Runnable> shutdownNow() {
    return executor.shutdownNow();
  }

  /** @see ThreadPoolExecutor#submit(Callable) */
  @Override
  public <T> Future<T> submit(Callable<T> task) {
    return executor.submit(task);
  }

  /** @see ThreadPoolExecutor#submit(Runnable) */
  @Override
  public Future<?> submit(Runnable task) {
    return executor.submit(task);
  }

  /** @see ThreadPoolExecutor#submit(Runnable, Object) */
  @Override
  public <T> Future<T> submit(Runnable task, T result) {
    return executor.submit(task, result);
  }

  @Override
  public String toString() {
    return executor.toString();
  }

  public static volatile int poolCount;
}
