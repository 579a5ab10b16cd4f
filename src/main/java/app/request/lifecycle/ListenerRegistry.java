package app.request.lifecycle;

/**
 * Adds and removes lifecycle listeners.
 */
public interface ListenerRegistry {

  /**
   * Removes the given listener.
   */
  void removeListener(LifecycleListener listener);

  /**
   * Adds the given {@link LifecycleListener}.
   */
  void addListener(LifecycleListener listener);
}
