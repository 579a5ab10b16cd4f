/*
 * One class serves several unrelated roles chosen by kind, and head, target and flag mean
 * different things in each. Kind 0, built by getInstance, keeps a HashSet of connectivity
 * listeners in target and a NetworkObserver in head, with flag telling whether the network
 * callback is registered; ConnectivityRequestTracker and ConnectivityChangeNotifier share it under
 * its lock. Kind 9 keeps a GridPanel in target and a linked list of GuideLine objects in head,
 * sorted ascending by fraction, with flag picking the axis. Kinds 8 and 5 track requests and pair
 * a queue with a request; elsewhere flag marks a first error or a delivered loader value.
 */
package app.request.lifecycle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Binder;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.bumptech.glide.request.Request;

import com.talnedor.birthdayinvitation.widgets.GridPanel;
import com.google.android.gms.ads.internal.client.zzbe;
import com.google.android.gms.ads.internal.client.zze;
import com.google.android.gms.ads.internal.util.client.zzb;
import com.google.android.gms.internal.ads.au;
import com.google.android.gms.internal.ads.bd_2;
import com.google.android.gms.internal.ads.h8_2;
import com.google.android.gms.internal.ads.MemoizingSupplier;
import com.google.android.gms.internal.ads.FutureOutcomeListener;
import com.google.android.gms.internal.ads.mn0;
import com.google.android.gms.internal.ads.mx0;
import com.google.android.gms.internal.ads.SharedEmptyList;
import com.google.android.gms.internal.ads.SharedLock;
import com.google.android.gms.internal.ads.oe0;
import com.google.android.gms.internal.ads.AdsFlag;
import com.google.android.gms.internal.ads.p8_2;
import com.google.android.gms.internal.ads.qe0;
import com.google.android.gms.internal.ads.qn0;
import com.google.android.gms.internal.ads.AdsFlags;

import app.connectivity.NetworkObserver;
import app.erase.GuideLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

/** Shared holder; {@link #kind} decides how {@link #head}, {@link #target} and {@link #flag} are used. */
public final class GridMarkerController implements FutureOutcomeListener, Observer {
  /**
   * Lazily created shared instance; volatile so the double-checked locking in getInstance
   * publishes a fully built object.
   */
  public static volatile GridMarkerController instance;

  public final int kind;
  public Object head;
  public final Object target;
  public boolean flag;

  /**
   * Recurses along nextGuide and returns the first guide whose fraction is exactly 0.5f, or null;
   * the exact float comparison misses a guide at 0.49999, and recursion depth equals the list
   * length.
   */
  public static GuideLine findHalfwayMarker(GuideLine head) {
    if (head == null) return null;
    return head.fraction == 0.5f ? head : findHalfwayMarker(head.nextGuide);
  }

  /**
   * Builds kind 0 through the Context constructor's default branch, from the application context
   * so the shared instance does not hold the caller's context.
   */
  public static GridMarkerController getInstance(Context context) {
    if (instance == null) {
      synchronized (GridMarkerController.class) {
        if (instance == null) {
          Context applicationContext = context.getApplicationContext();
          instance = new GridMarkerController(applicationContext, 0);
        }
      }
    }
    return instance;
  }

  /**
   * Locks on target, so concurrent calls disconnect the client in head at most once; later calls
   * find head null and do nothing.
   */
  public static void disconnectAndClear(GridMarkerController glideApi) {
    synchronized (glideApi.target) {
      com.google.android.gms.common.internal.BoundServiceClient client = (bd_2) glideApi.head;
      if (client != null) {
        client.disconnect();
        glideApi.head = null;
        // Pushes binder commands still queued by this thread to the kernel right after the
        // disconnect.
        Binder.flushPendingCommands();
      }
    }
  }

  /**
   * Kind 6 starts with an empty ArrayList in head, kind 8 with the weak set and HashSet read by
   * removeRequest and toString, and any other kind leaves head null with target set to zzb.zzb.
   */
  public GridMarkerController(int kind) {
    this.kind = kind;
    switch (kind) {
      case 6:
        this.head = new ArrayList<>();
        this.target = SharedEmptyList.b;
        this.flag = false;
        return;
      case 8:
        this.head = Collections.newSetFromMap(new WeakHashMap<>());
        this.target = new HashSet<>();
        return;
      default:
        this.target = zzb.zzb;
        return;
    }
  }

  /**
   * Kind 2 only creates a lock object, kind 3 submits an mx0 task to the zzb.zzb executor during
   * construction, and every other kind builds the connectivity setup used by getInstance.
   */
  public GridMarkerController(Context context, int kind) {
    this.kind = kind;
    switch (kind) {
      case 2:
        this.target = new Object();
        return;
      case 3: {
        Executor executor = zzb.zzb;
        this.target = executor;
        executor.execute(new mx0(this, 6, context));
        return;
      }
      default: {
        this.target = new HashSet<>();
        com.airbnb.lottie.ConnectivityServiceSupplier connectivityManagerSupplier = new com.airbnb.lottie.ConnectivityServiceSupplier(context);
        MemoizingSupplier connectivityManagerProvider = new MemoizingSupplier(connectivityManagerSupplier);
        // The notifier keeps this instance and copies its target set on each connectivity change;
        // the NetworkObserver stored in head receives the notifier.
        ConnectivityChangeNotifier notifier = new ConnectivityChangeNotifier(this);
        this.head = new NetworkObserver(connectivityManagerProvider, notifier);
        return;
      }
    }
  }

  /**
   * Kind 5 for zza and zzb: head is the queue, target the request, and flag decides whether
   * queue.h follows each outcome.
   */
  public GridMarkerController(qn0 queue, mn0 request, boolean flag) {
    this.kind = 5;
    this.head = queue;
    this.target = request;
    this.flag = flag;
  }

  public GridMarkerController(Object head, int kind, Object target) {
    this.kind = kind;
    this.head = head;
    this.target = target;
    this.flag = false;
  }

  public GridMarkerController(h8_2 h8) {
    this.kind = 1;
    this.head = h8.z();
    this.flag = h8.C();
    this.target = h8.x();
    h8.y();
  }

  public GridMarkerController(String str) {
    this.kind = 1;
    this.head = str;
    this.flag = false;
    this.target = SharedLock.x();
    int ignored = p8_2.zza;
  }

  /**
   * Kind 9 starts with an empty guide list; flag is handed to each new GuideLine and picks the
   * axis in drawMarkers and moveMarker.
   */
  public GridMarkerController(GridPanel panel, boolean flag) {
      this.kind = 9;
      this.head = null;
      this.target = panel;
      this.flag = flag;
  }

  /**
   * Keeps the list sorted ascending by fraction, so the guide must not already be linked. An equal
   * fraction goes before the head but after equal guides deeper in: inserting 0.5 into 0.2, 0.5,
   * 0.8 walks past 0.2 and 0.5 and yields 0.2, 0.5, new 0.5, 0.8.
   */
  public void insertMarker(GuideLine guideLine) {
    GuideLine guideLine2 = (GuideLine) this.head;
    if (guideLine2 == null) {
      this.head = guideLine;
      guideLine.nextGuide = null;
    } else {
      if (guideLine.fraction <= guideLine2.fraction) {
        guideLine.nextGuide = guideLine2;
        this.head = guideLine;
        return;
      }
      while (true) {
        GuideLine next = guideLine2.nextGuide;
        // Advances while the next fraction is not greater than the new one; when it stops, the new
        // guide is spliced between guideLine2 and next.
        if (next != null && next.fraction <= guideLine.fraction) {
          guideLine2 = guideLine2.nextGuide;
        } else {
          guideLine.nextGuide = next;
          guideLine2.nextGuide = guideLine;
          return;
        }
      }
    }
  }

  /**
   * Adds a guide halfway between a chosen guide and its successor, or 1.0 when it has none, and
   * makes the new guide the panel's selection.
   */
  public void addMidpointMarker() {
    GridPanel gridPanel = (GridPanel) this.target;
    GuideLine guideLine = gridPanel.selectedGuide;
    // The panel's selection is used only if it belongs to this controller, checked by comparing
    // the panel's vertical or horizontal controller, matching the guide's orientation, with this.
    if (guideLine == null
        || (guideLine.vertical ? gridPanel.verticalGuides : gridPanel.horizontalGuides) != this) {
      // Fall back to the last guide of this controller.
      guideLine = (GuideLine) this.head;
      while (guideLine != null && guideLine.nextGuide != null) {
        guideLine = guideLine.nextGuide;
      }
    }
    // With no guides the bounds stay 0 and 1, so the first guide lands at 0.5; a chosen guide at
    // 0.6 with no successor gives (0.6 + 1.0) / 2 = 0.8.
    float f = 0.0f;
    float f2 = 1.0f;
    if (guideLine != null) {
      f2 = guideLine.nextGuide != null ? guideLine.nextGuide.fraction : 1.0f;
      f = guideLine.fraction;
    }
    GuideLine guideLine2 = new GuideLine(gridPanel, (f + f2) * 0.5f, this.flag);
    insertMarker(guideLine2);
    gridPanel.selectedGuide = guideLine2;
  }

  /**
   * Inserts one guide per value in argument order; unlike moveMarker, the values are not clamped.
   */
  public void addMarkers(float... fArr) {
    for (float f : fArr) {
      insertMarker(new GuideLine((GridPanel) this.target, f, this.flag));
    }
  }

  /**
   * A null request counts as removed; otherwise the request is cleared only if a set held it, so
   * the result tells whether it was tracked.
   */
  public boolean removeRequest(Request request) {
    if (request == null) {
      return true;
    }
    // Both removals run even when the first succeeds, since a request may sit in either set.
    boolean z = ((Set) head).remove(request);
    boolean remove = ((HashSet) target).remove(request);
    boolean z2 = remove || z;
    if (z2) {
      request.clear();
    }
    return z2;
  }

  /**
   * With flag true each guide runs across the panel width at its pixel offset along y, otherwise
   * down the height at its offset along x. Per guide paint2 is drawn first, then paint4 for either
   * highlight guide, then paint3 for the selected guide when z6 is set, and paint last so it sits
   * on top.
   */
  public void drawMarkers(
      Canvas canvas,
      Paint paint,
      Paint paint2,
      Paint paint3,
      Paint paint4,
      boolean z6) {
    GridPanel gridPanel = (GridPanel) this.target;
    float width = this.flag ? gridPanel.getWidth() : gridPanel.getHeight();
    for (GuideLine guideLine = (GuideLine) this.head; guideLine != null; guideLine = guideLine.nextGuide) {
      float offsetPx = this.flag ? 0.0f : guideLine.getOffsetPx();
      float offsetPx2 = this.flag ? guideLine.getOffsetPx() : 0.0f;
      float offsetPx3 = this.flag ? width : guideLine.getOffsetPx();
      float offsetPx4 = this.flag ? guideLine.getOffsetPx() : width;
      canvas.drawLine(offsetPx, offsetPx2, offsetPx3, offsetPx4, paint2);
      if (guideLine == gridPanel.primaryHighlightGuide || guideLine == gridPanel.secondaryHighlightGuide)
        canvas.drawLine(offsetPx, offsetPx2, offsetPx3, offsetPx4, paint4);
      if (guideLine == gridPanel.selectedGuide && z6)
        canvas.drawLine(offsetPx, offsetPx2, offsetPx3, offsetPx4, paint3);

      canvas.drawLine(offsetPx, offsetPx2, offsetPx3, offsetPx4, paint);
      // Each end gets a paint2 ring of 1.1 times the handle radius beneath a paint circle of the
      // radius itself; a radius of 10 px gives an 11 px ring.
      if (gridPanel.showHandles) {
        float radiusPx = 1.1f * gridPanel.handleRadius;
        canvas.drawCircle(offsetPx, offsetPx2, radiusPx, paint2);
        canvas.drawCircle(offsetPx, offsetPx2, gridPanel.handleRadius, paint);
        canvas.drawCircle(offsetPx3, offsetPx4, radiusPx, paint2);
        canvas.drawCircle(offsetPx3, offsetPx4, gridPanel.handleRadius, paint);
      }
    }
  }

  /**
   * Records that a value arrived, then passes it to the callbacks in target together with the
   * Loader held in head.
   */
  @Override
  public void onChanged(Object obj) {
    this.flag = true;
    ((LoaderManager.LoaderCallbacks) this.target)
        .onLoadFinished((Loader) this.head, obj);
  }

  /**
   * f is a pixel position and f2 the largest accepted distance; the strict less-than keeps the
   * earlier guide on ties. Guides at 100 and 140 px with f = 115 give distances 15 and 25, so the
   * 100 px guide is returned when f2 is at least 15, otherwise null.
   */
  public GuideLine findNearestMarker(float f, float f2) {
    GuideLine guideLine = (GuideLine) this.head;
    if (guideLine == null) return null;
    float f3 = Float.MAX_VALUE;
    GuideLine guideLine2 = null;
    for (GuideLine guideLine3 = guideLine;
         guideLine3 != null;
         guideLine3 = guideLine3.nextGuide) {
      float fAbs = Math.abs(guideLine3.getOffsetPx() - f);
      if (fAbs < f3) {
        guideLine2 = guideLine3;
        f3 = fAbs;
      }
    }
    return f3 <= f2 ? guideLine2 : null;
  }

  /**
   * Does nothing until the panel has a positive size, or for a guide not in this list. With z
   * false f is in pixels and is divided by the height when flag is set, else by the width: 500 px
   * on a 400 px tall panel gives 1.25, clamped to 1.0. Removing and reinserting keeps the list
   * sorted.
   */
  public void moveMarker(GuideLine guideLine, float f, boolean z) {
    View view = (GridPanel) this.target;
    if (view.getWidth() <= 0 || view.getHeight() <= 0) return;
    // Passing false leaves the selection untouched while the guide is briefly unlinked.
    if (removeMarker(guideLine, false)) {
      if (!z) {
        f /= this.flag ? view.getHeight() : view.getWidth();
      }
      guideLine.fraction = Math.max(0.0f, Math.min(1.0f, f));
      insertMarker(guideLine);
    }
  }

  /**
   * Returns false when the guide is not in the list. The unlinked guide keeps its own nextGuide,
   * which the selection step reads, and prev ends as its predecessor, or null when it was the
   * head.
   */
  public boolean removeMarker(GuideLine guideLine, boolean z) {
    GuideLine prev = (GuideLine) this.head;
    if (prev != guideLine) {
      while (prev != null && prev.nextGuide != guideLine) {
        prev = prev.nextGuide;
      }
      if (prev == null) {
        return false;
      }
      prev.nextGuide = guideLine.nextGuide;
    } else {
      this.head = prev.nextGuide;
      prev = null;
    }
    // Only when z is set and the removed guide was selected does the selection change and
    // onGuideSelectionChanged run; removing a lone selected guide leaves the selection null.
    if (z) {
      GridPanel gridPanel = (GridPanel) this.target;
      if (gridPanel.selectedGuide == guideLine) {
          // Select the following guide, or the preceding one when none follows.
          if (guideLine.nextGuide != null) {
              gridPanel.selectedGuide = guideLine.nextGuide;
          } else {
              gridPanel.selectedGuide = prev;
          }
          gridPanel.onGuideSelectionChanged();
      }
    }
    return true;
  }

  /**
   * Reports only the first error per instance: flag is checked and set under this instance's lock,
   * so later codes are dropped. The message combines the a field of the oe0 in head with the code.
   */
  public synchronized void onRequestError(int code) {
    if (flag) return;
    flag = true;
    zze zze =  new zze(code, "Error from: "
            + ((oe0) head).a
            + ", code: "
            + code, "undefined", null, null);
    dispatchError(zze);
  }

  /**
   * Callable directly, which skips the once-only check in onRequestError; the built qe0 is passed
   * to c on the au held in target.
   */
  public synchronized void dispatchError(zze zze) {
    AdsFlag flagKey = AdsFlags.u5;
    // Type is 3 when the value read for AdsFlags.u5 is true, otherwise 1.
    int type = ((Boolean) zzbe.zzc().a(flagKey)).booleanValue() ? 3 : 1;
    qe0 response = new qe0(type, zze);
    ((au) this.target).c(response);
  }

  @Override
  public String toString() {
    // Kind 7 defers to the callbacks in target, kind 8 reports the weak set's size and flag under
    // the label isPaused, and any other kind uses Object.toString.
    switch (kind) {
      case 7:
        return ((LoaderManager.LoaderCallbacks) this.target).toString();
      case 8:
        return super.toString()
            + "{numRequests="
            + ((Set) this.head).size()
            + ", isPaused="
            + this.flag
            + "}";
      default:
        return super.toString();
    }
  }

  /**
   * Acts only when request.zzk() returns true: the throwable goes to f, l(false) runs and the
   * request is handed to queue.a, then queue.h when flag is set.
   */
  @Override
  public void zza(Throwable th) {
    qn0 queue = (qn0) this.head;
    mn0 request = (mn0) this.target;
    if (request.zzk()) {
      request.f(th);
      request.l(false);
      queue.a(request);
      if (this.flag)
        queue.h();
    }
  }

  /**
   * Has no zzk guard: l(true) always runs before the request reaches queue.a, and queue.h follows
   * when flag is set.
   */
  @Override
  public void zzb(Object obj) {
    ((mn0) this.target).l(true);
    qn0 queue = (qn0) this.head;
    mn0 request = (mn0) this.target;
    queue.a(request);
    if (this.flag)
      queue.h();
  }
}
