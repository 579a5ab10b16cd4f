/*
 * Fixed record of a runnable with its index and a repeating flag.
 */
package app.export;

public final class QueuedTask {
 public final int index;
 public final Runnable task;
 public final boolean repeating;

 public QueuedTask(int idx, Runnable r, boolean rep) {
 this.index = idx;
 this.task = r;
 this.repeating = rep;
 }
}
