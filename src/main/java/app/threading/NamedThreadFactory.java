/*
 * Creates threads through a DefaultThreadFactory, wrapping each runnable in a PriorityRunnable and
 * naming each thread with a per-factory sequence number.
 */
package app.threading;

import app.work.PriorityRunnable;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Wraps each runnable and names its thread {@code glide-<name>-thread-<n>}. */
public final class NamedThreadFactory implements ThreadFactory {
  /**
   * Starts at 0, and getAndIncrement is atomic. With the name "disk", threads are named
   * glide-disk-thread-0, then glide-disk-thread-1, and no number repeats under concurrent calls.
   */
  public final AtomicInteger threadCounter = new AtomicInteger();

  public final boolean daemon;
  public final String name;
  public final ThreadPriority threadPriority;
  public final DefaultThreadFactory factory;

  public NamedThreadFactory(DefaultThreadFactory factory, String name, boolean daemon) {
    this.factory = factory;
    this.name = name;
    // The priority is always NORMAL, since the constructor takes no priority argument.
    this.threadPriority = ThreadPriority.NORMAL;
    this.daemon = daemon;
  }

  @Override public Thread newThread(Runnable runnable) {
    PriorityRunnable priorityRunnable = new PriorityRunnable(this, 5, runnable);
    Thread result = factory.newThread(priorityRunnable);
    result.setName("glide-" + name + "-thread-" + threadCounter.getAndIncrement());
    return result;
  }

}
