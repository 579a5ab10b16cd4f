/*
 * Bundles many unrelated deferred jobs into one Runnable. The kind fixed at construction picks a
 * branch of run(), and target holds the object that branch casts and acts on, so a target of the
 * wrong type makes the cast throw. Many branches make a single call or a short fixed sequence on
 * their target. The longer ones are the connection-pool cleanup loop (0), list auto-scroll (5),
 * disk-cache trimming (9), the seek-bar indicator (12), a completion-or-timeout step (18), the
 * backgrounding handler (28) and the AnalyticsHost startup in the default branch. Branch 5 reposts
 * itself each animation frame, and branch 18 clears target so it acts only once.
 */
package app.datastore;

import android.app.NotificationManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.DropDownPopupList;
import androidx.constraintlayout.helper.widget.Carousel;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Worker;
import androidx.work.impl.utils.futures.SettableFuture;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;

import com.google.android.gms.common.GoogleApiAvailability;
import availability.AvailabilityState;

import binding.ServiceBinding;

import bytestream.BufferingSink;
import bytestream.DiscardSink;
import bytestream.Streams;

import com.google.android.gms.common.util.DefaultClock;

import com.talnedor.birthdayinvitation.editor.fragments.ShapeMenuFragment;
import com.creativetoolsstudio.seekbar.widgets.discreteseekbar.DiscreteSeekBar;
import com.creativetoolsstudio.seekbar.widgets.discreteseekbar.internal.Marker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.internal.ads.FutureTimeoutException;
import com.google.android.gms.internal.ads.SessionTracker;
import com.google.android.gms.internal.measurement.m4_2;
import com.google.android.gms.internal.play_billing.g1_2;
import com.google.android.gms.internal.play_billing.k1;
import com.google.android.gms.internal.play_billing.o1_2;
import com.google.android.gms.internal.play_billing.p1_2;
import com.google.android.gms.internal.play_billing.w0;
import com.google.android.gms.internal.play_billing.x0_2;
import com.google.android.gms.internal.play_billing.z0_2;
import com.google.android.gms.measurement.internal.zzo;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.ump.ConsentInformation;

import connection.PooledConnection;

import consent.ConsentError;
import consent.ConsentFormLoader;
import consent.ConsentRequest;
import com.google.android.ump.UserMessagingPlatform;

import diskcache.DiskCache;

import holder.ClientHolder;

import httputil.HttpUtils;

import indicator.FloaterView;
import indicator.IndicatorPopup;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.WeakHashMap;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

import androidx.appcompat.view.menu.MenuBuilder;

import params.StartupOptions;

import request.PendingCall;

import androidx.work.ListenableWorker;

import state.StateView;

import thumb.ThumbDrawable;

import updates.DeferredUpdater;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewCompat;
import app.compat.HiddenMembers;
import app.view.ViewSupport;

import app.dispatch2.AlarmHelper;
import app.dispatch2.AnalyticsHost;
import app.dispatch2.AppDataService;
import app.dispatch2.AppMeasurementSession;
import app.dispatch2.BackgroundTask;
import app.dispatch2.BlurChangeListener;
import app.dispatch2.ChoiceRow;
import app.dispatch2.EventScheduler;
import app.dispatch2.PageReadyTask;
import app.dispatch2.SessionController;
import app.dispatch2.SettingsSnapshot;
import app.dispatch2.TemplateLoadTask;
import app.dispatch2.TriggerEvent;
import app.dispatch2.UndoHistoryFile;
import app.dispatch2.UploadComponent;
import app.dispatch2.UploadRunner;
import app.dispatch2.UploadScheduler;

// Runs one of several deferred jobs on its target, chosen by kind.
public final class DispatchTask implements Runnable {
    /**
     * Set once at construction. Each value from 0 to 28 has its own case in run(), and every other
     * value, including 29, goes to the default branch.
     */
    public final int kind;
    /**
     * Not final because case 18 sets it to null on its first pass, so a repeat run of the same
     * task finds no target and does nothing.
     */
    public Object target;

    /**
     * Leaves target null. Every branch of run() except 18 dereferences target, so for any other
     * kind target must be assigned before run().
     */
    public DispatchTask(int kind) {
        this.kind = kind;
    }

    public DispatchTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind at 27, whose branch calls dispatchUploads() on the runner's host; the boolean is
     * not stored.
     */
    public DispatchTask(UploadRunner target, boolean unused) {
        this.kind = 27;
        this.target = target;
    }

    /**
     * Fixes kind at 29, which has no case in run() and so reaches the default branch that builds
     * and starts the AnalyticsHost; the options argument is not stored.
     */
    public DispatchTask(AnalyticsHost target, StartupOptions unused) {
        this.kind = 29;
        this.target = target;
    }

    /**
     * No case falls through to the next: kind 0 leaves its loop only by returning, and the other
     * cases end in a break or a throw.
     */
    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // Connection-pool cleanup for the IdlePool given as target. It loops until the
                // pool holds no connections and sleeps on the pool's monitor between passes.
                IdlePool pool = (IdlePool) target;
                while (true) {
                    // One timestamp per pass, so every idle time and each pruneLeakedAllocations
                    // call measure against the same instant.
                    long now = System.nanoTime();
                    long waitNanos;
                    // Leaving this block by break skips the eviction below; reaching its end means
                    // staleConnection was removed and must have its socket closed.
                    cleanup:
                    {
                        PooledConnection staleConnection = null;
                        int activeCount = 0;
                        int idleCount = 0;
                        long longestIdle = Long.MIN_VALUE;
                        synchronized (pool) {
                            for (PooledConnection connection : (ArrayDeque<PooledConnection>) pool.connections) {
                                // A positive count means the connection still has live allocations
                                // and counts as in use. Zero, including after its last allocation
                                // was found leaked, makes it idle.
                                int leaks = pool.pruneLeakedAllocations(connection, now);
                                if (leaks > 0) {
                                    activeCount++;
                                } else {
                                    idleCount++;
                                    long idleNanos = now - connection.idleAtNanos;
                                    // Tracks the idle connection that has waited longest. Because
                                    // longestIdle starts at Long.MIN_VALUE, the first idle
                                    // connection is always taken.
                                    if (idleNanos > longestIdle) {
                                        longestIdle = idleNanos;
                                        staleConnection = connection;
                                    }
                                }
                            }
                            // Evicts the longest-idle connection if it has reached the keep-alive
                            // time or if more than maxIdle connections are idle. With the 5 min
                            // keep-alive, a connection idle 6 min is removed; with six fresh idle
                            // connections, the oldest goes because 6 > 5.
                            if (longestIdle >= pool.keepAliveNanos || idleCount > pool.maxIdle) {
                                pool.connections.remove(staleConnection);
                            } else if (idleCount > 0) {
                                // Nothing has expired yet, so the loop sleeps until the oldest
                                // idle connection would expire. For example, 2 min idle against a
                                // 5 min keep-alive gives a 3 min wait.
                                waitNanos = pool.keepAliveNanos - longestIdle;
                                break cleanup;
                            } else if (activeCount > 0) {
                                // Only in-use connections remain, so the loop waits one full
                                // keep-alive period before the next pass.
                                waitNanos = pool.keepAliveNanos;
                                break cleanup;
                            } else {
                                // Empty pool: clears cleanupScheduled while still holding the
                                // lock, then returns through the -1 marker, ending this run.
                                pool.cleanupScheduled = false;
                                waitNanos = -1L;
                                break cleanup;
                            }
                        }
                        // The socket is closed after the lock is released. waitNanos 0 then starts
                        // the next pass at once, without sleeping.
                        HttpUtils.closeSocketQuietly(staleConnection.socket);
                        waitNanos = 0L;
                    }
                    if (waitNanos == -1L) {
                        return;
                    }
                    if (waitNanos > 0L) {
                        // Object.wait takes milliseconds plus a nanosecond remainder below
                        // 1,000,000. For example, 1,500,000 ns becomes ms = 1 and nanos = 500,000.
                        long ms = waitNanos / 1000000L;
                        long nanos = waitNanos - (ms * 1000000L);
                        // wait() must be called while holding the pool's monitor, and it releases
                        // that monitor while sleeping.
                        synchronized (pool) {
                            try {
                                pool.wait(ms, (int) nanos);
                            } catch (InterruptedException ignored) {
                                // Will run again.
                            }
                        }
                    }
                }
            }
            case 1: {
                androidx.appcompat.app.ActivityMenuDelegate task = (androidx.appcompat.app.ActivityMenuDelegate) target;
                task.d0.showAtLocation(task.c0, 55, 0, 0);
                // Any animation kept in f0 is cancelled first, so it cannot keep driving c0's
                // alpha against the state set below.
                ViewPropertyAnimatorCompat currentAnim = task.f0;
                if (currentAnim != null) {
                    currentAnim.cancel();
                }
                if (task.g0) {
                    View decor = task.h0;
                    if (decor != null && decor.isLaidOut()) {
                        // Alpha is forced to 0 before animating to 1, so the fade starts from
                        // fully transparent. The new animation is stored in f0 so a later run can
                        // cancel it.
                        task.c0.setAlpha(0.0f);
                        ViewPropertyAnimatorCompat fadeIn = ViewCompat.animate(task.c0);
                        fadeIn.alpha(1.0f);
                        task.f0 = fadeIn;
                        fadeIn.setListener(new androidx.appcompat.app.ActionModeFadeListener(0, this));
                        // This break leaves the switch and skips the immediate alpha and
                        // visibility set below; the fade path does not set visibility here.
                        break;
                    }
                }
                // Reached when g0 is false, or h0 is null or not laid out: c0 is shown at once at
                // full opacity.
                task.c0.setAlpha(1.0f);
                task.c0.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                // Rebuilds the panel menu returned by t() through the window callback b.
                androidx.appcompat.app.ToolbarMenuBar m = (androidx.appcompat.app.ToolbarMenuBar) target;
                Window.Callback callback = m.b;
                Menu menu = m.t();
                MenuBuilder menuModel = menu instanceof MenuBuilder ? (MenuBuilder) menu : null;
                if (menuModel != null) {
                    // Item-change dispatch is paused while the menu is cleared and refilled. A
                    // menu that is not a MenuBuilder gets no pause.
                    menuModel.stopDispatchingItemsChanged();
                }
                try {
                    menu.clear();
                    // onPreparePanel is called only if onCreatePanelMenu returns true. If either
                    // returns false, whatever was added is cleared, leaving the menu empty.
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                } finally {
                    // Resumed in finally so an exception from the callback does not leave dispatch
                    // paused.
                    if (menuModel != null) {
                        menuModel.startDispatchingItemsChanged();
                    }
                }
                break;
            }
            case 3: {
                DropDownPopupList listView = (DropDownPopupList) target;
                // S is cleared before the drawable state is refreshed, so the refresh sees S as
                // null.
                listView.S = null;
                listView.drawableStateChanged();
                break;
            }
            case 4:
                ((Toolbar) target).showOverflowMenu();
                break;
            case 5: {
                // One auto-scroll frame for the drop-down list. While V is set, it scrolls by a
                // ramped amount and reposts itself. V is cleared when the ramp's time is up or e()
                // returns false, which stops the reposting.
                androidx.core.widget.DropDownAutoScroll autoScroll = (androidx.core.widget.DropDownAutoScroll) target;
                DropDownPopupList scrollTarget = autoScroll.g;
                androidx.core.widget.AutoScrollRamp r = autoScroll.a;
                if (autoScroll.V) {
                    // T marks the first frame: the ramp's e and f start at the current time, g is
                    // reset to -1 and h to 0.5.
                    if (autoScroll.T) {
                        autoScroll.T = false;
                        r.e = AnimationUtils.currentAnimationTimeMillis();
                        r.g = -1L;
                        r.f = r.e;
                        r.h = 0.5f;
                    }
                    // Continues while g is not positive or the current time is within i
                    // milliseconds after g. Past that, V is cleared and no further frame is
                    // posted.
                    if (r.g <= 0 || AnimationUtils.currentAnimationTimeMillis() <= r.g + r.i) {
                        if (autoScroll.e()) {
                            // When U is set, the list first receives one synthetic event (action
                            // 3, at 0,0). U is then cleared so the event is sent only once, and
                            // recycle() hands the obtained event back.
                            if (autoScroll.U) {
                                autoScroll.U = false;
                                long now = SystemClock.uptimeMillis();
                                MotionEvent cancel = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);
                                scrollTarget.onTouchEvent(cancel);
                                cancel.recycle();
                            }
                            // f is set on the first frame above, so zero here means the ramp was
                            // never started.
                            if (r.f == 0L) {
                                throw new RuntimeException("Cannot compute scroll delta before calling start()");
                            }

                            long time = AnimationUtils.currentAnimationTimeMillis();
                            float f = r.a(time);
                            // The time since the last frame is scaled by 4f(1 - f), which is 0 at
                            // f = 0 or 1 and peaks at 1 when f = 0.5, and then by d. For example,
                            // f = 0.5, 16 ms and d = 2 give (int)(16 × 1 × 2) = 32.
                            long deltaTime = time - r.f;
                            // f moves to the current time after the delta is taken, so the next
                            // frame measures only its own interval.
                            r.f = time;
                            int scrollAmount = (int) (deltaTime * ((-4.0f * f * f) + (4.0f * f)) * r.d);
                            autoScroll.X.scrollListBy(scrollAmount);
                            WeakHashMap weakHashMap = ViewSupport.viewMap;
                            // Posting itself for the next animation frame keeps the scroll going
                            // until one of the checks above clears V.
                            scrollTarget.postOnAnimation(this);
                        } else {
                            autoScroll.V = false;
                        }
                    } else {
                        autoScroll.V = false;
                    }
                }
                break;
            }
            case 6: {
                ViewPager pager = (ViewPager) target;
                // Resets the pager's scroll state to 0 and then calls populate, both through
                // HiddenMembers and in that order.
                HiddenMembers.call(ViewPager.class, pager, "setScrollState", new Class[]{int.class}, 0);
                HiddenMembers.call(ViewPager.class, pager, "populate", new Class[0]);
                break;
            }
            case 7: {
                IOException io = new IOException("TIMEOUT");
                ((PendingCall) target).fail(io);
                break;
            }
            case 8: {
                ServiceBinding binding = (ServiceBinding) target;
                binding.onDisconnected("Service disconnected");
                break;
            }
            case 9: {
                DiskCache cache = (DiskCache) target;
                // Trimming and the journal rebuild both run under the cache's own monitor. A cache
                // that is not initialized, or is already closed, is left untouched.
                synchronized (cache) {
                    DiskCache current = (DiskCache) target;
                    // Equivalent to initialized && !closed; the non-short-circuit | reads both
                    // fields.
                    if (!(!current.initialized | current.closed)) {
                        // Trim and rebuild sit in separate try blocks, so a failed trim only sets
                        // trimFailed and the rebuild check still runs.
                        try {
                            DiskCache trimming = (DiskCache) target;
                            trimming.trimToSize();
                        } catch (IOException e) {
                            ((DiskCache) target).trimFailed = true;
                        }
                        try {
                            DiskCache rebuilding = (DiskCache) target;
                            // redundantOps restarts at 0 only after a rebuild completes. It is
                            // left as is when needsRebuild() is false or the rebuild throws.
                            if (rebuilding.needsRebuild()) {
                                ((DiskCache) target).rebuildJournal();
                                ((DiskCache) target).redundantOps = 0;
                            }
                        } catch (IOException e2) {
                            DiskCache failed = (DiskCache) target;
                            // A failed rebuild sets rebuildFailed and replaces journalWriter with
                            // a BufferingSink over a new DiscardSink, so later journal writes no
                            // longer go to the old writer.
                            failed.rebuildFailed = true;
                            Logger logger = Streams.logger;
                            DiscardSink discardSink = new DiscardSink();
                            failed.journalWriter = new BufferingSink(discardSink);
                        }
                    }
                }
                break;
            }
            case 10: {
                ShapeMenuFragment frg = (ShapeMenuFragment) target;
                ShapeMenuFragment.runDeferredUpdate(frg);
                break;
            }
            case 11: {
                // Registers the request manager as a listener on its own lifecycle field, read
                // through HiddenMembers.
                RequestManager request = (RequestManager) target;
                ((Lifecycle) HiddenMembers.field(RequestManager.class, request, "lifecycle")).addListener(request);
                break;
            }
            case 12: {
                // Opens the thumb and shows the value indicator. Nothing happens in edit mode, and
                // the indicator window is added only when the seek bar has a window token.
                DiscreteSeekBar discreteSeekBar = (DiscreteSeekBar) target;
                ThumbDrawable thumbDrawable = discreteSeekBar.a;
                if (!discreteSeekBar.isInEditMode()) {
                    // openRunnable is scheduled for 100 ms from now, and openPending is set right
                    // after.
                    thumbDrawable.scheduleSelf(thumbDrawable.openRunnable, SystemClock.uptimeMillis() + 100L);
                    thumbDrawable.openPending = true;

                    IndicatorPopup snapshot = discreteSeekBar.g0;
                    Rect bounds = thumbDrawable.getBounds();
                    FloaterView indicator = snapshot.floater;
                    int[] coords = snapshot.location;
                    // An indicator that is already showing is not added again; only c() is called
                    // on its marker.
                    if (snapshot.showing) {
                        Marker marker = indicator.marker;
                        marker.c();
                    } else {
                        IBinder token = discreteSeekBar.getWindowToken();
                        // Without a window token no window can be added, so the indicator stays
                        // hidden on this run.
                        if (token != null) {
                            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                            params.gravity = Gravity.TOP | Gravity.START;
                            params.width = WindowManager.LayoutParams.MATCH_PARENT;
                            params.height = WindowManager.LayoutParams.MATCH_PARENT;
                            params.format = -3;
                            params.flags = (params.flags & ~0x68218) | 0x8218;
                            params.type = 1000;
                            params.token = token;
                            params.softInputMode = 3;
                            params.setTitle("DiscreteSeekBar Indicator:" + Integer.toHexString(snapshot.hashCode()));

                            int originY = bounds.bottom;
                            params.gravity = Gravity.TOP | Gravity.START;

                            DisplayMetrics displayMetrics = discreteSeekBar.getResources().getDisplayMetrics();
                            Point dims = snapshot.screenSize;
                            dims.set(displayMetrics.widthPixels, displayMetrics.heightPixels);
                            // Measured at exactly the screen width and at most the screen height,
                            // so getMeasuredHeight() below gives the indicator's own height.
                            indicator.measure(View.MeasureSpec.makeMeasureSpec(dims.x, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(dims.y, View.MeasureSpec.AT_MOST));
                            Marker floater = indicator.marker;

                            int floaterHeight = indicator.getMeasuredHeight();
                            int offsetY = floater.getPaddingBottom();

                            discreteSeekBar.getLocationInWindow(coords);
                            params.x = 0;
                            // The bar's window y, minus the indicator height, plus the thumb's
                            // bottom and the marker's bottom padding. For example, y 400, height
                            // 150, bottom 60 and padding 10 give 400 - 150 + 60 + 10 = 320.
                            params.y = coords[1] - floaterHeight + originY + offsetY;
                            // The MATCH_PARENT size set above is replaced with screen width by
                            // indicator height.
                            params.width = dims.x;
                            params.height = floaterHeight;

                            // showing is set before addView, so a later run takes the
                            // already-showing branch above.
                            snapshot.showing = true;
                            int paddingLeft = bounds.centerX();
                            // The horizontal offset is the thumb's centre within the bar plus the
                            // bar's window x.
                            snapshot.floater.setFloatOffset(paddingLeft + coords[0]);
                            snapshot.windowManager.addView(indicator, params);
                            floater.c();
                        }
                    }
                }
                break;
            }
            case 13: {
                com.google.android.gms.common.api.internal.ConnectingClientState apiManager = (com.google.android.gms.common.api.internal.ConnectingClientState) target;
                GoogleApiAvailability availability = apiManager.r;
                Context context = apiManager.g;
                availability.getClass();
                // getAndSet(true) returns the old value, so only the first run to reach here,
                // across all calls, cancels the notification.
                if (!AvailabilityState.notificationCancelled.getAndSet(true)) {
                    try {
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
                        if (notificationManager != null) {
                            notificationManager.cancel(10436);
                        }
                    } catch (SecurityException ignored) {
                    }
                }
                break;
            }
            case 14:
                ((com.google.android.gms.common.api.internal.ManagedClient) target).e();
                break;
            case 15: {
                com.google.android.gms.common.api.ApiClient client = ((com.google.android.gms.common.api.internal.ManagedClient) ((ClientHolder) target).owner).d;
                // The reason names the client's runtime class; a client of class ExampleClient
                // gives "ExampleClient disconnecting because it was signed out.".
                client.disconnect(client.getClass().getName().concat(" disconnecting because it was signed out."));
                break;
            }
            case 16:
                ((com.google.android.gms.common.api.internal.PendingSignIn) target).N.b(new ConnectionResult(4, null, null));
                break;
            case 17: {
                com.google.android.gms.common.api.internal.CompositeApiClient manager = (com.google.android.gms.common.api.internal.CompositeApiClient) target;
                // Calls n while holding lock T. The unlock sits in finally, so an exception from n
                // does not leave T held.
                manager.T.lock();
                try {
                    com.google.android.gms.common.api.internal.CompositeApiClient.n(manager);
                } finally {
                    manager.T.unlock();
                }
                break;
            }
            case 18: {
                // Works on the p1_2 held in target and its O. A null target or null O does
                // nothing.
                p1_2 future = (p1_2) target;
                if (future != null) {
                    o1_2 delegate = future.O;
                    if (delegate != null) {
                        // Clearing target first makes any later run of this same task a no-op.
                        target = null;
                        if (delegate.isDone()) {
                            Object obj = future.a;
                            if (obj == null) {
                                if (delegate.isDone()) {
                                    // With O done and a still null, the value from h(O) is offered
                                    // through i0, and j runs only when i0 returns true.
                                    Object value = p1_2.h(delegate);
                                    if (g1_2.N.i0(future, null, value)) {
                                        p1_2.j(future);
                                    }
                                    break;
                                }
                                // This path builds an x0_2 over both objects, installs it through
                                // i0 and registers it on O through d with k1.INSTANCE. If
                                // registering throws, i0 swaps the x0_2 for a z0_2 built from the
                                // throwable, or for z0_2.b when building it fails.
                                x0_2 bh = new x0_2(future, delegate);
                                if (g1_2.N.i0(future, null, bh)) {
                                    try {
                                        delegate.d(bh, k1.INSTANCE);
                                        break;
                                    } catch (Throwable addThrowable) {
                                        z0_2 msg;
                                        try {
                                            msg = new z0_2(addThrowable);
                                        } catch (Exception | Error ignored) {
                                            msg = z0_2.b;
                                        }
                                        g1_2.N.i0(future, bh, msg);
                                        break;
                                    }
                                }
                                obj = future.a;
                            }
                            // When a already holds a w0, O is cancelled with that w0's a value.
                            if (obj instanceof w0) {
                                delegate.cancel(((w0) obj).a);
                            }
                        } else {
                            // O is not done, so this run is the timeout. P is taken and cleared, a
                            // message is built, a z0_2 wrapping a FutureTimeoutException is
                            // offered through i0, and j runs only when i0 returns true.
                            try {
                                Delayed delayed = future.P;
                                future.P = null;
                                String str = "Timed out";
                                String message;
                                try {
                                    if (delayed != null) {
                                        long delay = Math.abs(delayed.getDelay(TimeUnit.MILLISECONDS));
                                        // A drift over 10 ms from the scheduled time is added to
                                        // the message. For example, getDelay giving -25 ms yields
                                        // abs 25 and " (timeout delayed by 25 ms after scheduled
                                        // time)".
                                        if (delay > 10L) {
                                            str = str + " (timeout delayed by " + delay + " ms after scheduled time)";
                                        }
                                    }
                                    message = str + ": " + delegate.toString();
                                } catch (Throwable t) {
                                    // If delegate.toString() threw, the timeout is still recorded
                                    // with the shorter message before the throwable is rethrown.
                                    FutureTimeoutException timeout = new FutureTimeoutException(str, 1);
                                    z0_2 msg = new z0_2(timeout);
                                    if (g1_2.N.i0(future, null, msg)) {
                                        p1_2.j(future);
                                    }
                                    throw t;
                                }
                                FutureTimeoutException timeout = new FutureTimeoutException(message, 1);
                                z0_2 msg = new z0_2(timeout);
                                if (g1_2.N.i0(future, null, msg)) {
                                    p1_2.j(future);
                                }
                            } finally {
                                // Runs on every path of the timeout branch, including the rethrow,
                                // so O is cancelled with true even when recording the timeout
                                // fails.
                                delegate.cancel(true);
                            }
                        }
                    }
                }
                break;
            }
            case 19: {
                TextInputLayout layout = (TextInputLayout) target;
                Object endLayout = HiddenMembers.field(TextInputLayout.class, layout, "endLayout");
                View view = (View) HiddenMembers.field(endLayout.getClass(), endLayout, "endIconView");
                // Clicks the end icon reached through the layout's endLayout, then jumps its
                // drawables straight to their current state.
                view.performClick();
                view.jumpDrawablesToCurrentState();
                break;
            }
            case 20: {
                ConsentFormLoader consentForm = (ConsentFormLoader) target;
                ConsentError error = new ConsentError(4, "Web view timed out.");
                // getAndSet(null) lets the callback be taken only once. A null result means it was
                // already taken, and no failure is reported.
                UserMessagingPlatform.OnConsentFormLoadFailureListener loadCallback = (UserMessagingPlatform.OnConsentFormLoadFailureListener) consentForm.loadCallback.getAndSet(null);
                if (loadCallback != null) {
                    loadCallback.onConsentFormLoadFailure(error.toFormError());
                }
                break;
            }
            case 21: {
                ConsentRequest request = (ConsentRequest) target;
                request.execute();
                break;
            }
            case 22: {
                ConsentInformation.OnConsentInfoUpdateSuccessListener listener = (ConsentInformation.OnConsentInfoUpdateSuccessListener) target;
                listener.onConsentInfoUpdateSuccess();
                break;
            }
            case 23: {
                Carousel carouselView = (Carousel) target;
                ((MotionLayout) HiddenMembers.field(Carousel.class, carouselView, "mMotionLayout")).setProgress(0.0f);
                carouselView.getClass();
                carouselView.getClass();
                int carousel = (Integer) HiddenMembers.field(Carousel.class, carouselView, "mIndex");
                throw null;
            }
            case 24: {
                DeferredUpdater updater = (DeferredUpdater) target;
                // updatePosted is cleared before update() runs, so the flag already reads false
                // during update().
                updater.updatePosted = false;
                updater.update();
                break;
            }
            case 25:
                ((StateView) target).setState(0);
                break;
            case 26: {
                Worker worker = (Worker) target;
                // Any Throwable from doWork goes to the worker's future instead of escaping run().
                try {
                    // The result is stored in the worker's mFuture, read through HiddenMembers.
                    ListenableWorker.Result result = worker.doWork();
                    ((SettableFuture) HiddenMembers.field(Worker.class, worker, "mFuture")).set(result);
                } catch (Throwable throwable) {
                    ((SettableFuture) HiddenMembers.field(Worker.class, worker, "mFuture")).setException(throwable);
                }
                break;
            }
            case 27:
                ((UploadRunner) target).host.dispatchUploads();
                break;
            case 28: {
                // Handles the app going to the background on the controller's worker thread. It
                // logs, sets the background flag and inBackground, ends the session and stops the
                // scheduler, then may send app info to the service.
                BackgroundTask task = (BackgroundTask) target;
                m4_2 arg = task.service;
                // backgroundedAt is only logged, while elapsedTime is what a() receives.
                long timestamp = task.backgroundedAt;
                long systemClock = task.elapsedTime;
                ((SessionController) arg.g).checkOnWorkerThread();
                SessionController controller = (SessionController) arg.g;
                SessionTracker fCall = controller.sessionTracker;

                controller.logger().debugChannel.log("Application going to the background");
                controller.settings().backgroundFlag.set(true);
                controller.checkOnWorkerThread();
                controller.inBackground = true;

                AppMeasurementSession sessionApi = (AppMeasurementSession) controller.owner;
                // Skipped in the service process. Otherwise endSessionFirst picks the order: a()
                // before stop() when set, stop() before a() when not.
                if (!sessionApi.flags.isServiceProcess()) {
                    if (sessionApi.flags.isEnabled(null, ChoiceRow.endSessionFirst)) {
                        fCall.a(systemClock, false, false);
                        ((EventScheduler) fCall.g).stop();
                    } else {
                        ((EventScheduler) fCall.g).stop();
                        fCall.a(systemClock, false, false);
                    }
                }
                controller.logger().infoChannel.logWith(timestamp, "Application backgrounded at: timestamp_millis");

                BlurChangeListener.Config appFlags = sessionApi.flags;
                // notifyServiceOnBackground is checked on the controller owner's flags and again
                // on the trigger session's flags, and both must be enabled.
                if (appFlags.isEnabled(null, ChoiceRow.notifyServiceOnBackground)) {
                    TriggerEvent request = controller.triggers();
                    request.ensureWorkerThread();
                    request.ensureReady();
                    AppMeasurementSession triggerSession = (AppMeasurementSession) request.owner;
                    if (triggerSession.flags.isEnabled(null, ChoiceRow.notifyServiceOnBackground)) {
                        PageReadyTask client = triggerSession.serviceClient();
                        client.ensureWorkerThread();
                        client.ensureReady();

                        // App info is enqueued when the client does not use a remote service, or
                        // when that service's version is at least 242600.
                        if (!client.usesRemoteService() || client.utilities().serviceVersion() >= 242600) {
                            PageReadyTask modifier = triggerSession.serviceClient();
                            modifier.ensureWorkerThread();
                            modifier.ensureReady();
                            final zzo convert = modifier.buildAppInfo(true);
                            modifier.enqueue(new TemplateLoadTask(modifier, convert, 2));
                        }
                    }
                }
                break;
            }
            default: {
                // Reached by kind 29 and any other kind without a case. It sets up the
                // AnalyticsHost on its worker thread, then clears stale data and starts uploads.
                AnalyticsHost appMeasureSdk = (AnalyticsHost) target;
                appMeasureSdk.scheduler().ensureWorkerThread();
                // Each component is created and initialized, and only then stored on the host, in
                // this order: settings, data service, upload scheduler, upload component, alarm
                // helper, history file, upload runner.
                SettingsSnapshot settings = new SettingsSnapshot();
                settings.values = appMeasureSdk.defaultSettings;
                appMeasureSdk.settings = settings;

                AppDataService dataService = new AppDataService(appMeasureSdk);
                dataService.initialize();
                appMeasureSdk.dataService = dataService;

                BlurChangeListener.Config optimizer = appMeasureSdk.flags();
                BlurChangeListener.Identity identity = appMeasureSdk.identity;
                com.google.android.gms.common.internal.ArgumentChecks.h(identity);

                optimizer.identity = identity;
                UploadScheduler uploadScheduler = new UploadScheduler(appMeasureSdk);
                uploadScheduler.initialize();
                appMeasureSdk.uploadScheduler = uploadScheduler;

                UploadComponent managerService = new UploadComponent(appMeasureSdk);
                managerService.initialize();
                appMeasureSdk.uploadComponent = managerService;

                AlarmHelper receiver = new AlarmHelper(appMeasureSdk, 1);
                receiver.initialize();
                appMeasureSdk.alarmHelper = receiver;

                UndoHistoryFile apiClient = new UndoHistoryFile(appMeasureSdk);
                apiClient.initialize();
                appMeasureSdk.historyFile = apiClient;

                appMeasureSdk.uploadRunner = new UploadRunner(appMeasureSdk);

                // A mismatch in the component counts is only logged; initialized is still set to
                // true and startup continues.
                if (appMeasureSdk.registeredComponents != appMeasureSdk.initializedComponents) {
                    appMeasureSdk.logger().errorChannel.logWithValues("Not all upload components initialized", appMeasureSdk.registeredComponents, appMeasureSdk.initializedComponents);
                }
                appMeasureSdk.initialized = true;

                appMeasureSdk.scheduler().ensureWorkerThread();
                AppDataService forceDispatcher = appMeasureSdk.dataService;
                AppMeasurementSession.ensureInitialized(forceDispatcher);
                forceDispatcher.prepare();

                forceDispatcher = appMeasureSdk.dataService;
                AppMeasurementSession.ensureInitialized(forceDispatcher);
                forceDispatcher.ensureWorkerThread();
                forceDispatcher.ensureReady();

                if (forceDispatcher.databaseExists()) {
                    // A staleTriggerUriAge of 0 turns this cleanup off.
                    if (((Long) ChoiceRow.staleTriggerUriAge.get(null)).longValue() != 0L) {
                        SQLiteDatabase service = forceDispatcher.database();
                        ((AppMeasurementSession) forceDispatcher.session).clock.getClass();
                        // Deletes trigger_uris rows whose timestamp_millis lies more than the age
                        // away from now, in either direction. With an age of 1,000 ms, rows at now
                        // - 1,500 or now + 1,500 are removed, while a row at now - 500 stays.
                        int rowsDeleted = service.delete("trigger_uris", "abs(timestamp_millis - ?) > cast(? as integer)", new String[]{String.valueOf(System.currentTimeMillis()), String.valueOf(ChoiceRow.staleTriggerUriAge.get(null))});
                        if (rowsDeleted > 0) {
                            forceDispatcher.logger().verboseChannel.logWith(rowsDeleted, "Deleted stale trigger uris. rowsDeleted");
                        }
                    }
                }

                // startTime is set only while it is still 0, so a later run keeps the first
                // recorded start time.
                if (appMeasureSdk.uploadScheduler.startTime.get() == 0L) {
                    AtomicLong timeTracker = appMeasureSdk.uploadScheduler.startTime;
                    ((DefaultClock) appMeasureSdk.clock()).getClass();
                    timeTracker.set(System.currentTimeMillis());
                }

                // Uploads are dispatched only after initialized is set and every component above
                // is in place.
                appMeasureSdk.dispatchUploads();
                break;
            }
        }
    }
}
