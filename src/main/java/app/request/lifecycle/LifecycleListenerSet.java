/*
 * Fans each lifecycle callback out to every LifecycleTarget in its set, iterating over what
 * MainThreadUtil.getSnapshot returns for the set.
 */
package app.request.lifecycle;

import app.target.LifecycleTarget;
import app.util.MainThreadUtil;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class LifecycleListenerSet implements LifecycleListener {
  /**
   * Backed by a WeakHashMap, so a target reachable only through this set can be garbage collected
   * and then drops out without being removed.
   */
  public final Set<LifecycleTarget> listeners =
      Collections.newSetFromMap(
          new WeakHashMap<LifecycleTarget, Boolean>());

  @Override
  public void onStart() {
    for (LifecycleTarget observer : MainThreadUtil.getSnapshot(listeners)) {
      observer.onStart();
    }
  }

  @Override
  public void onStop() {
    for (LifecycleTarget observer : MainThreadUtil.getSnapshot(listeners)) {
      observer.onStop();
    }
  }

  @Override
  public void onDestroy() {
    for (LifecycleTarget observer : MainThreadUtil.getSnapshot(listeners)) {
      observer.onDestroy();
    }
  }
}
