package app.request.lifecycle;

import androidx.lifecycle.h0_2;
import androidx.lifecycle.o_2;
import androidx.lifecycle.p_2;
import androidx.lifecycle.q_2;
import androidx.lifecycle.w_2;
import androidx.lifecycle.x_2;
import androidx.lifecycle.z_2;

import app.util.MainThreadUtil;

import java.util.HashSet;

/** Forwards lifecycle events to the registered listeners. */
public final class LifecycleListenerRegistry implements ListenerRegistry, w_2 {
  public final HashSet<LifecycleListener> listeners = new HashSet<>();
  public final q_2 lifecycle;

  public LifecycleListenerRegistry(q_2 lifecycle) {
    this.lifecycle = lifecycle;
    // Registers in the constructor, so events after construction reach the listeners.
    lifecycle.a(this);
  }

  @Override
  public void removeListener(LifecycleListener listener) {
    listeners.remove(listener);
  }

  @Override
  public void addListener(LifecycleListener listener) {
    listeners.add(listener);

    // A late listener is brought to the current state at once. DESTROYED gives onDestroy, STARTED
    // or later gives onStart, and anything earlier gives onStop.
    p_2 currentState = ((z_2) lifecycle).d;
    if (currentState == p_2.DESTROYED) {
      listener.onDestroy();
    } else if (currentState.compareTo(p_2.STARTED) >= 0) {
      listener.onStart();
    } else {
      listener.onStop();
    }
  }

  /**
   * Destroy reaches every listener before the final call on the owner's lifecycle.
   */
  @h0_2(o_2.ON_DESTROY)
  public void onDestroy(x_2 owner) {
    for (LifecycleListener lifecycleListener : MainThreadUtil.getSnapshot(listeners)) {
      lifecycleListener.onDestroy();
    }
    owner.getLifecycle().b(this);
  }

  @h0_2(o_2.ON_START)
  public void onStart(x_2 owner) {
    for (LifecycleListener lifecycleListener : MainThreadUtil.getSnapshot(listeners)) {
      lifecycleListener.onStart();
    }
  }

  @h0_2(o_2.ON_STOP)
  public void onStop(x_2 owner) {
    for (LifecycleListener lifecycleListener : MainThreadUtil.getSnapshot(listeners)) {
      lifecycleListener.onStop();
    }
  }
}
