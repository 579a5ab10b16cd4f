/*
 * Draw-pass listener that, on every draw, builds a new DelayedSearchTask with the constant 6 and
 * this listener and posts it to the main thread rather than working inside the draw callback.
 */
package app.request.lifecycle;

import android.view.View;
import android.view.ViewTreeObserver;

import app.ui.delay.DelayedSearchTask;
import com.bumptech.glide.util.Util;

public final class DrawListener implements ViewTreeObserver.OnDrawListener {
  public final View view;
  public final Object owner;

  public DrawListener(Object owner, View view) {
    this.owner = owner;
    this.view = view;
  }

  @Override
  public void onDraw() {
    DelayedSearchTask task = new DelayedSearchTask(6, this, this, false);
    // Defer the work to the main thread handler.
    Util.postOnUiThread(task);
  }
}
