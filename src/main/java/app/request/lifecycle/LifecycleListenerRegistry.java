/*
 * Registers itself on the given Lifecycle when constructed and relays ON_START, ON_STOP and
 * ON_DESTROY to each listener in its set. A listener added late is brought in line with the
 * current state at once, and after ON_DESTROY the registry detaches from the lifecycle.
 */
package app.request.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import app.util.MainThreadUtil;

import java.util.HashSet;

/** Forwards lifecycle events to the registered listeners. */
public final class LifecycleListenerRegistry implements ListenerRegistry, LifecycleObserver {
  public final HashSet<LifecycleListener> listeners = new HashSet<>();
  public final Lifecycle lifecycle;

  public LifecycleListenerRegistry(Lifecycle lifecycle) {
    this.lifecycle = lifecycle;
    lifecycle.addObserver(this);
  }

  @Override
  public void removeListener(LifecycleListener listener) {
    listeners.remove(listener);
  }

  @Override
  public void addListener(LifecycleListener listener) {
    listeners.add(listener);

    // DESTROYED gives onDestroy, STARTED or RESUMED gives onStart, and INITIALIZED or CREATED
    // gives onStop.
    Lifecycle.State currentState = lifecycle.getCurrentState();
    if (currentState == Lifecycle.State.DESTROYED) {
      listener.onDestroy();
    } else if (currentState.compareTo(Lifecycle.State.STARTED) >= 0) {
      listener.onStart();
    } else {
      listener.onStop();
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void onDestroy(LifecycleOwner owner) {
    // Iterates over what MainThreadUtil.getSnapshot returns for the set, not over the set itself.
    for (LifecycleListener lifecycleListener : MainThreadUtil.getSnapshot(listeners)) {
      lifecycleListener.onDestroy();
    }
    // Detaches only after every listener has been told, since no events follow destroy.
    owner.getLifecycle().removeObserver(this);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart(LifecycleOwner owner) {
    for (LifecycleListener lifecycleListener : MainThreadUtil.getSnapshot(listeners)) {
      lifecycleListener.onStart();
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  public void onStop(LifecycleOwner owner) {
    for (LifecycleListener lifecycleListener : MainThreadUtil.getSnapshot(listeners)) {
      lifecycleListener.onStop();
    }
  }
}
