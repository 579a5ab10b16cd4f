package app.request.lifecycle;

/** A no-op implementation that does nothing to listen or unlisten to network connectivity changes. */
public final class NoOpConnectivityMonitor implements ConnectivityMonitor {
  /**
   * Nothing is registered in onStart, so onStop and onDestroy have nothing to undo.
   */
  @Override
  public void onStart() {
    // Do nothing.
  }

  @Override
  public void onStop() {
    // Do nothing.
  }

  @Override
  public void onDestroy() {
    // Do nothing.
  }
}
