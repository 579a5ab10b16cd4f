/*
 * A single Runnable type that runs one of many unrelated jobs, chosen by the integer kind, on the
 * object held in target. Each case casts target to the one type it expects, so a runner built with
 * a mismatched pair fails with ClassCastException when run. Several cases keep ticking by posting
 * this same instance again through a Handler or a drawable schedule: the loading dots, the
 * trust-screen progress, the intro video progress and the marker animation. Those loops end once a
 * stop flag, a bound or a finishing activity is seen. The other cases run once: touch-target
 * expansion, drawer peeking, bottom-sheet settling, the remote config fetch, wake-lock timeout
 * release and listener notifications.
 */
package app.dispatch2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.VideoView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.ads.AdHolder;
import app.compat.CallbackHost;
import app.compat.HiddenMembers;
import app.config.ConfigFetcher;
import app.config.SyncConfig;
import app.drawer.DrawerLayoutParams;
import app.drawer.DrawerSwipeState;
import app.editor.element.ShapePath;
import app.export.ImageSlotRequest;
import app.geometry.GeometryUtils;
import app.indicator.IndicatorController;
import app.installations.TokenSource;
import app.power.TimedWakeLock;
import app.seekbar.AnimatedMarkerDrawable;
import app.seekbar.DrawableState;
import app.sheet.SheetHelper;
import app.tasks.LazyHolder;
import app.tasks.Resolver;
import app.touch.ExpandedTouchDelegate;
import app.touch.TouchArea;
import app.touch.TouchAreaEntry;
import app.ui.UiUtils;
import com.talnedor.birthdayinvitation.editor.fragments.DispatchingCallback;
import com.talnedor.birthdayinvitation.onboarding.IntroVideoActivity;
import com.talnedor.birthdayinvitation.onboarding.TrustScreenActivity;
import com.talnedor.birthdayinvitation.sticker.graphics.StickerItemFragment;
import com.talnedor.birthdayinvitation.view.ArrowPanel;
import com.talnedor.birthdayinvitation.view.BezierMaskPanel;
import com.talnedor.birthdayinvitation.view.ShapeCreatorView;
import com.talnedor.birthdayinvitation.widgets.PinnedSectionListView;
import com.creativetoolsstudio.seekbar.widgets.discreteseekbar.internal.Marker;
import com.google.android.gms.ads.internal.client.zzbl;
import com.google.android.gms.ads.internal.client.zzfk;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zzb;
import com.google.android.gms.internal.ads.us;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import androidx.customview.widget.ViewDragHelper;
import com.rd.PageIndicatorView;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Kinds 0 to 21 have their own case, and every other value falls through to the default
 * sticker-unlock branch.
 */
public final class TaskRunner implements Runnable {
    /**
     * Fixed at construction, so a self-reposting instance always runs the same case again.
     */
    public final int kind;
    /**
     * Public and mutable: after the no-argument constructor, which selects kind 0, target must be
     * assigned before run() or the cast in case 0 yields null.
     */
    public Object target;

    public TaskRunner() {
        kind = 0;
    }

    public TaskRunner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 21: {
                // Animates the trailing dots of a loading label
                ImageSlotRequest slotRequest = (ImageSlotRequest) target;
                // Checked on every tick, so setting stopped ends the loop at the next 400 ms tick
                // without removing the callback.
                if (!slotRequest.stopped) {
                    slotRequest.dotCount = (slotRequest.dotCount + 1) & 3; // 0→1→2→3→0
                    StringBuilder dots = new StringBuilder(slotRequest.baseText);
                    for (int d = 0; d < slotRequest.dotCount; d++) dots.append('.');
                    slotRequest.label.setText(dots.toString());
                    // Reposting this same instance gives a four-frame cycle that repeats every 1.6
                    // s.
                    slotRequest.handler.postDelayed(this, 400L);
                }
                break;
            }
            case 20: {
                SheetHelper helper = (SheetHelper) target;
                // The pending flag is cleared before the settle check, so a new post can be queued
                // while this one decides the final state.
                helper.pending = false;
                BottomSheetBehavior<?> bsbState = (BottomSheetBehavior<?>) helper.behavior;
                // The drag helper is read reflectively from BottomSheetBehavior's private
                // viewDragHelper field, and a null result skips straight to the state check.
                ViewDragHelper ss = (ViewDragHelper) HiddenMembers.field(BottomSheetBehavior.class, bsbState, "viewDragHelper");
                // While continueSettling(true) still reports motion, the helper's own applyState
                // handles the target state; otherwise a sheet still in state 2
                // (BottomSheetBehavior.STATE_SETTLING) is forced to it.
                if (ss != null && ss.continueSettling(true)) {
                    helper.applyState(helper.targetState);
                } else if (bsbState.getState() == 2) {
                    bsbState.setState(helper.targetState);
                }
                break;
            }
            case 19: {
                ConfigFetcher configFetcher = (ConfigFetcher) target;
                ScheduledExecutorService scheduledExecutorService2 = configFetcher.executor;
                // When canFetch() is false nothing happens and nothing is rescheduled from here.
                if (configFetcher.canFetch()) {
                    SyncConfig remoteKeysByFirebaseTask = configFetcher.metadata.getBackoff();
                    configFetcher.clock.getClass();
                    // While the current time is before the stored backoff end, the fetch is not
                    // attempted and scheduleRetry() is called instead.
                    if (new Date(System.currentTimeMillis()).before(remoteKeysByFirebaseTask.backoffEnd)) {
                        configFetcher.scheduleRetry();
                    } else {
                        TokenSource tokenSource = (TokenSource) configFetcher.installations;
                        Task tokenTask = tokenSource.getToken();
                        Task last = tokenSource.getId();
                        // whenAllComplete finishes after both the token and the id tasks finish,
                        // whether they succeeded or failed, so the continuation on the executor
                        // sees both results either way.
                        Task withReadableFileSystem = Tasks.whenAllComplete(tokenTask, last).continueWithTask(scheduledExecutorService2, new DispatchingCallback(configFetcher, tokenTask, last, 6));
                        // The completion listener waits on the continuation task itself and runs
                        // on the same scheduled executor.
                        Tasks.whenAllComplete(withReadableFileSystem).addOnCompleteListener(scheduledExecutorService2, new CallbackHost(configFetcher, 20, withReadableFileSystem));
                    }
                }
                break;
            }
            case 18: {
                us usVar = (us) target;
                usVar.getClass();
                // Drains the reference queue until the thread is interrupted
                while (true) {
                    try {
                        // ReferenceQueue.remove() blocks until a reference is enqueued, so this
                        // loop parks the thread between items.
                        usVar.d(((ReferenceQueue) usVar.r).remove());
                    } catch (InterruptedException e3) {
                        // The interrupt status is restored before returning, so code higher up the
                        // thread can still see it; this is the loop's only exit.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
            case 17:
                // Priority 10 is Process.THREAD_PRIORITY_BACKGROUND, set on the calling thread
                // before the wrapped runnable runs on it.
                android.os.Process.setThreadPriority(10);
                ((Runnable) target).run();
                break;
            case 16: {
                TrustScreenActivity trustActivity = (TrustScreenActivity) target;
                // A finishing or destroyed activity stops the loop, because nothing is reposted.
                if (!trustActivity.isFinishing() && !trustActivity.isDestroyed()) {
                    int progress = trustActivity.progress;
                    // Steps by 50 every 50 ms up to 2800, which from 0 is 57 ticks; the scrollStarted
                    // flag makes the reveal run once, and nothing is reposted after it.
                    if (progress <= 2800) {
                        trustActivity.progressIndicator.setProgressCompat(progress, true);
                        trustActivity.progress += 50;
                        trustActivity.mainHandler.postDelayed(this, 50L);
                    } else if (!trustActivity.scrollStarted) {
                        trustActivity.scrollStarted = true;
                        trustActivity.progressIndicator.setVisibility(View.INVISIBLE);
                        trustActivity.recyclerLayout.setAlpha(0.0f);
                        trustActivity.recyclerLayout.setVisibility(View.VISIBLE);
                        trustActivity.recyclerLayout.animate().alpha(1.0f).setDuration(250L).start();
                        View loadingView = trustActivity.progressIndicator;
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                        trustActivity.bottomImageView.setVisibility(View.VISIBLE);
                        trustActivity.readyImageView.setVisibility(View.VISIBLE);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(ObjectAnimator.ofFloat(trustActivity.readyImageView, "translationY", 200.0f, 0.0f),
                                ObjectAnimator.ofFloat(trustActivity.bottomImageView, "translationY", 200.0f, 0.0f));
                        animatorSet.setDuration(500L);
                        animatorSet.setInterpolator(new DecelerateInterpolator());
                        animatorSet.start();
                    }
                }
                break;
            }
            case 15: {
                IntroVideoActivity introActivity = (IntroVideoActivity) target;
                if (!introActivity.isFinishing() && !introActivity.isDestroyed()) {
                    VideoView videoView = introActivity.videoView;
                    if (videoView != null) {
                        // The bar split assumes a 14700 ms first segment and a 16900 ms second
                        // one, 31600 ms in total. For example, at 7350 ms bar one shows 50 and
                        // page 1 is set; at 22150 ms bar one shows 100 and bar two shows (7450 /
                        // 16900) * 100, truncated to 44.
                        int currentPosition = videoView.getCurrentPosition();
                        if (currentPosition <= 14700) {
                            introActivity.videoProgress1.setProgress((int) (currentPosition / 14700.0f * 100.0f), true);
                            introActivity.videoProgress2.setProgress(0, false);
                            introActivity.setPage(1);
                        } else {
                            introActivity.videoProgress1.setProgress(100, true);
                            // Math.min keeps bar two at 100 if playback runs past 31600 ms before
                            // the check below ends the loop.
                            introActivity.videoProgress2.setProgress(Math.min(100, (int) ((currentPosition - 14700) / 16900.0f * 100.0f)), true);
                            introActivity.setPage(2);
                        }
                        // Ticks every 60 ms until position 31600 is reached, then stops polling
                        // and calls showAdAndContinue().
                        if (currentPosition >= 31600) {
                            introActivity.showAdAndContinue();
                        } else {
                            introActivity.handler.postDelayed(this, 60L);
                        }
                    }
                }
                break;
            }
            case 14: {
                DrawableState drawableHook2 = (DrawableState) target;
                // Sets active and invalidates before clearing pending, so the redraw already sees
                // the active state.
                drawableHook2.active = true;
                drawableHook2.invalidateSelf();
                drawableHook2.pending = false;
                break;
            }
            case 13: {
                long uptimeMillis = SystemClock.uptimeMillis();
                AnimatedMarkerDrawable animatedMarkerHook4 = (AnimatedMarkerDrawable) target;
                Runnable runnable3 = animatedMarkerHook4.updater;
                // Elapsed time since startTime is divided by duration to get the interpolator
                // input. For example, with duration 250 and 100 ms elapsed, 0.4 is passed in.
                long j = uptimeMillis - animatedMarkerHook4.startTime;
                int i3 = animatedMarkerHook4.duration;
                if (j < i3) {
                    float interpolation = animatedMarkerHook4.interpolator.getInterpolation(((float) j) / i3);
                    // The next frame is scheduled about 16 ms ahead before the value is applied,
                    // so the animation keeps running even if applying the value triggers more
                    // work.
                    animatedMarkerHook4.scheduleSelf(runnable3, uptimeMillis + 16);
                    AnimatedMarkerDrawable.setAnimationValue(animatedMarkerHook4, interpolation);
                } else {
                    // On reaching duration, the pending frame is unscheduled and the value is
                    // pinned to exactly 1.0, so it never ends on a partial step.
                    animatedMarkerHook4.unscheduleSelf(runnable3);
                    animatedMarkerHook4.running = false;
                    AnimatedMarkerDrawable.setAnimationValue(animatedMarkerHook4, 1.0f);
                    Marker marker = animatedMarkerHook4.marker;
                    if (marker != null) {
                        // The opening flag picks which marker callback runs once the animation
                        // completes.
                        if (animatedMarkerHook4.opening) {
                            marker.a();
                        } else {
                            marker.b();
                        }
                    }
                }
                break;
            }
            case 12:
                // Holding the holder's lock makes resolve() mutually exclusive with any other code
                // that synchronizes on the same lock object.
                synchronized (((LazyHolder) target).lock) {
                    ((Resolver) ((LazyHolder) target).resolver).resolve();
                }
                break;
            case 11:
                ((PinnedSectionListView) target).refreshSections();
                break;
            case 10: {
                TimedWakeLock c3 = (TimedWakeLock) target;
                Object obj2 = c3.lock;
                // The held check and the release run under the wake lock's own lock, so they
                // cannot interleave with acquire or release calls that use it.
                synchronized (obj2) {
                    if (c3.isHeld()) {
                        String.valueOf(c3.tag).concat(" ** IS FORCE-RELEASED ON TIMEOUT **");
                        // If holders remain after resetHolders(), refCount is forced to 1 so that
                        // one release() fully lets go of the lock.
                        c3.resetHolders();
                        if (c3.isHeld()) {
                            c3.refCount = 1;
                            c3.release();
                        }
                    }
                }
                break;
            }
            case 9: {
                Thread.currentThread();
                zzb zzbVar = (zzb) target;
                zzbVar.getClass();
                zzbVar.zza();
                break;
            }
            case 8: {
                ShapeCreatorView shapecreatorview = (ShapeCreatorView) target;
                // Runs only once the view has a shape and has been laid out with non-zero size.
                if (shapecreatorview.shape != null && shapecreatorview.getWidth() > 0 && shapecreatorview.getHeight() > 0) {
                    ShapePath shapePath = shapecreatorview.shape;
                    int width = shapecreatorview.getWidth();
                    int height = shapecreatorview.getHeight();
                    int i10 = 1;
                    if (width != 0 && height != 0) {
                        i10 = width;
                    } else {
                        height = 1;
                    }
                    // The shape is scaled uniformly by the smaller axis factor to fit the view,
                    // then halved and centred. For example, a 400x300 view with a 4:3 ratio gives
                    // scale 100, a 400x300 rect halved to 200x150, and final bounds from (100,75)
                    // to (300,225).
                    float min = Math.min((float) i10 / shapePath.ratioWidth, (float) height / shapePath.ratioHeight);
                    float f = shapePath.ratioWidth * min;
                    float f2 = shapePath.ratioHeight * min;
                    RectF rectF2 = new RectF(0.0f, 0.0f, f, f2);
                    rectF2.right /= 2.0f;
                    rectF2.bottom /= 2.0f;
                    Point point = new Point(i10 / 2, height / 2);
                    rectF2.offset(point.x - rectF2.centerX(), point.y - rectF2.centerY());
                    shapecreatorview.bounds = rectF2;
                    shapecreatorview.invalidate();
                }
                break;
            }
            case 7: {
                BezierMaskPanel bezierMaskPanel = (BezierMaskPanel) target;
                // The guard means repeated posts add at most one initial contour.
                if (bezierMaskPanel.contours.isEmpty()) {
                    bezierMaskPanel.addLineContour();
                    bezierMaskPanel.invalidate();
                }
                break;
            }
            case 6: {
                ArrowPanel arrowPanel = (ArrowPanel) target;
                // originPoint holds the view size, and the three points are derived from it at
                // 0.4, 0.5 and 0.6.
                arrowPanel.originPoint.set(arrowPanel.getWidth(), arrowPanel.getHeight());
                arrowPanel.startPoint.set(GeometryUtils.computePoint(arrowPanel.originPoint, 0.0f, 0.4f, 0.0f));
                arrowPanel.middlePoint.set(GeometryUtils.computePoint(arrowPanel.originPoint, 0.0f, 0.5f, 0.0f));
                arrowPanel.endPoint.set(GeometryUtils.computePoint(arrowPanel.originPoint, 0.0f, 0.6f, 0.0f));
                // All three dirty flags are set before invalidate(), so the next draw sees every
                // changed point.
                arrowPanel.linePathDirty = true;
                arrowPanel.startPathDirty = true;
                arrowPanel.endPathDirty = true;
                arrowPanel.invalidate();
                arrowPanel.setVisibility(View.VISIBLE);
                break;
            }
            case 5: {
                // Grows touch targets smaller than 48dp without overlapping other touch areas
                View root = (ViewGroup) target;
                // 48 dp is converted to pixels and rounded. For example, at density 2.0 the
                // minimum target is 96 px.
                int round = Math.round((root.getResources().getDisplayMetrics().density * 48.0f));
                ArrayList<View> arrayList = new ArrayList<>();
                UiUtils.collectSmallTargets(root, round, arrayList);
                ArrayList<TouchArea> arrayList2 = new ArrayList<>();
                UiUtils.collectTouchAreas(root, 0, 0, arrayList2);
                Map<ViewGroup, List<TouchAreaEntry>> hashMap = new LinkedHashMap<>();
                for (View view : arrayList) {
                    Rect bounds = UiUtils.getBoundsInRoot(root, view);
                    // The view's ancestors up to root, plus its descendants, are collected so that
                    // touch areas belonging to its own hierarchy never limit its expansion.
                    HashSet<View> hashSet = new HashSet<>();
                    View view2 = view;
                    while (view2 != null) {
                        hashSet.add(view2);
                        if (view2 == root) {
                            break;
                        }
                        ViewParent parent4 = view2.getParent();
                        view2 = parent4 instanceof View ? (View) parent4 : null;
                    }
                    UiUtils.addDescendants(view, hashSet);
                    long j2 = 0;
                    Dispatcher dispatcher2 = null;
                    View view3 = view;
                    // Each ancestor in turn is tried as the delegate host, starting from the
                    // direct parent, and the best-scoring candidate is kept.
                    while (view3.getParent() instanceof ViewGroup) {
                        view3 = (ViewGroup) view3.getParent();
                        Rect parentBounds = UiUtils.getBoundsInRoot(root, view3);
                        Rect rect = new Rect(bounds);
                        // The missing size is split between both sides, with any odd pixel going
                        // right or down. For example, a 40 px wide view with round 96 gets 28 px
                        // on the left and 28 px on the right.
                        int max = Math.max(0, round - rect.width());
                        int max2 = Math.max(0, round - rect.height());
                        int halfMax = max / 2;
                        rect.left -= halfMax;
                        rect.right += max - halfMax;
                        int halfMax2 = max2 / 2;
                        rect.top -= halfMax2;
                        rect.bottom += max2 - halfMax2;
                        Rect rect2 = new Rect(rect);
                        for (TouchArea touchArea : arrayList2) {
                            if (!hashSet.contains(touchArea.view)) {
                                Rect rect3 = touchArea.bounds;
                                // For a neighbour sharing the row band, the expansion edge facing
                                // it is capped at the midpoint of the gap, so two small targets
                                // split the space between them.
                                if (rect2.top < rect3.bottom && rect3.top < rect2.bottom) {
                                    if (rect3.left >= bounds.right) {
                                        rect.right = Math.min(rect.right, (bounds.right + rect3.left) / 2);
                                    } else if (rect3.right <= bounds.left) {
                                        rect.left = Math.max(rect.left, (bounds.left + rect3.right) / 2);
                                    }
                                }
                                if (rect2.left < rect3.right && rect3.left < rect2.right) {
                                    if (rect3.top >= bounds.bottom) {
                                        rect.bottom = Math.min(rect.bottom, (bounds.bottom + rect3.top) / 2);
                                    } else if (rect3.bottom <= bounds.top) {
                                        rect.top = Math.max(rect.top, (bounds.top + rect3.bottom) / 2);
                                    }
                                }
                                // Any overlap that remains is cut back to the neighbour's edge, on
                                // the side where its centre lies relative to the view.
                                if (Rect.intersects(rect, rect3)) {
                                    if (rect3.centerX() > bounds.centerX()) {
                                        rect.right = Math.min(rect.right, rect3.left);
                                    } else if (rect3.centerX() < bounds.centerX()) {
                                        rect.left = Math.max(rect.left, rect3.right);
                                    }
                                    if (rect3.centerY() > bounds.centerY()) {
                                        rect.bottom = Math.min(rect.bottom, rect3.top);
                                    } else if (rect3.centerY() < bounds.centerY()) {
                                        rect.top = Math.max(rect.top, rect3.bottom);
                                    }
                                }
                            }
                        }
                        // The rect is widened back to contain the view's own bounds, so clipping
                        // never shrinks it below the real view.
                        rect.left = Math.min(rect.left, bounds.left);
                        rect.top = Math.min(rect.top, bounds.top);
                        rect.right = Math.max(rect.right, bounds.right);
                        rect.bottom = Math.max(rect.bottom, bounds.bottom);
                        // The rect is clipped to the candidate parent, and if they do not
                        // intersect at all it falls back to the unexpanded bounds.
                        if (!rect.intersect(parentBounds)) {
                            rect.set(bounds);
                        }
                        // The score is the area with each side capped at round, computed in long.
                        // Only a strictly better score with real growth replaces the candidate, so
                        // with ties the nearer ancestor wins.
                        long min2 = Math.min(rect.height(), round) * (long) Math.min(rect.width(), round);
                        if (min2 > j2 && !rect.equals(bounds)) {
                            Rect rect4 = new Rect(rect);
                            // The rect is converted from root coordinates into the host ancestor's
                            // coordinates, as a TouchDelegate expects.
                            rect4.offset(-parentBounds.left, -parentBounds.top);
                            dispatcher2 = new Dispatcher(29, view3, rect4, false);
                            j2 = min2;
                        }
                        // The ancestor walk stops once a full-size target fits or the root has
                        // been checked.
                        if (rect.width() >= round && rect.height() >= round) {
                            break;
                        } else if (view3 == root) {
                            break;
                        }
                    }
                    if (dispatcher2 != null) {
                        ViewGroup viewGroup = (ViewGroup) dispatcher2.first;
                        List<TouchAreaEntry> list = hashMap.get(viewGroup);
                        // Entries are grouped per host ViewGroup in a LinkedHashMap, which keeps
                        // hosts in discovery order.
                        if (list == null) {
                            list = new ArrayList<>();
                            hashMap.put(viewGroup, list);
                        }
                        list.add(new TouchAreaEntry((Rect) dispatcher2.second, view, viewGroup));
                    }
                }
                for (Map.Entry<ViewGroup, List<TouchAreaEntry>> entry : hashMap.entrySet()) {
                    ExpandedTouchDelegate expandedTouchDelegate;
                    ViewGroup view4 = entry.getKey();
                    TouchDelegate touchDelegate = view4.getTouchDelegate();
                    // An existing ExpandedTouchDelegate is reused. Any other delegate already on
                    // the host is kept inside the new one's delegates list rather than dropped.
                    if (touchDelegate instanceof ExpandedTouchDelegate) {
                        expandedTouchDelegate = (ExpandedTouchDelegate) touchDelegate;
                    } else {
                        expandedTouchDelegate = new ExpandedTouchDelegate(view4);
                        if (touchDelegate != null) {
                            expandedTouchDelegate.delegates.add(touchDelegate);
                        }
                    }
                    List<TouchAreaEntry> list2 = expandedTouchDelegate.entries;
                    // Clearing first makes each pass replace the host's earlier expansion entries
                    // instead of adding to them.
                    list2.clear();
                    for (TouchAreaEntry touchAreaEntry : entry.getValue()) {
                        list2.add(touchAreaEntry);
                    }
                    entry.getKey().setTouchDelegate(expandedTouchDelegate);
                    entry.getValue().size();
                }
                break;
            }
            case 4: {
                // Peeks the drawer on the dragged edge
                DrawerSwipeState drawerSwipeState = (DrawerSwipeState) target;
                DrawerLayout drawerLayout = drawerSwipeState.drawer;
                int i7 = drawerSwipeState.dragHelper.getEdgeSize();
                int i8 = drawerSwipeState.gravity;
                // Gravity 3 is Gravity.LEFT and 5 is Gravity.RIGHT. For a left drawer 300 px wide
                // with a 20 px edge, the peek position is a left of -280.
                boolean z8 = i8 == 3;
                View d2 = z8 ? drawerSwipeState.findDrawer(3) : drawerSwipeState.findDrawer(5);
                int left = z8 ? ((d2 != null ? -d2.getWidth() : 0) + i7) : drawerLayout.getWidth() - i7;
                // It slides only if the drawer is hidden further than the peek position and its
                // lock mode is 0 (LOCK_MODE_UNLOCKED).
                if (d2 != null && ((z8 && d2.getLeft() < left) || (!z8 && d2.getLeft() > left)) && drawerLayout.getDrawerLockMode(d2) == 0) {
                    DrawerLayoutParams layoutParams = (DrawerLayoutParams) d2.getLayoutParams();
                    drawerSwipeState.dragHelper.smoothSlideViewTo(d2, left, d2.getTop());
                    layoutParams.peeking = true;
                    drawerLayout.invalidate();
                    // The drawer on the opposite edge is closed so that two drawers are never open
                    // at once.
                    View d3 = i8 == 3 ? drawerSwipeState.findDrawer(5) : drawerSwipeState.findDrawer(3);
                    if (d3 != null) {
                        drawerLayout.closeDrawer(d3, true);
                    }
                    // Action 3 is MotionEvent.ACTION_CANCEL; it is sent once to every child, and
                    // the flag prevents repeats for the rest of this drag.
                    if (!drawerSwipeState.childrenCanceled) {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                        int childCount = drawerLayout.getChildCount();
                        for (int i9 = 0; i9 < childCount; i9++) {
                            drawerLayout.getChildAt(i9).dispatchTouchEvent(obtain);
                        }
                        obtain.recycle();
                        drawerSwipeState.childrenCanceled = true;
                    }
                }
                break;
            }
            case 3: {
                zzbl zzblVar = ((zzfk) target).a;
                if (zzblVar != null) {
                    // A RemoteException from the listener is caught and logged, so a failure here
                    // does not propagate out of run().
                    try {
                        zzblVar.zze(1);
                    } catch (RemoteException e) {
                        zzo.zzk("Could not notify onAdFailedToLoad event.", e);
                    }
                }
                break;
            }
            case 2: {
                zzbl zzblVar2 = ((AdHolder) target).ad.listener;
                if (zzblVar2 != null) {
                    try {
                        zzblVar2.zze(1);
                    } catch (RemoteException e2) {
                        zzo.zzk("Could not notify onAdFailedToLoad event.", e2);
                    }
                }
                break;
            }
            case 1: {
                PageIndicatorView pageIndicatorView = (PageIndicatorView) target;
                ((IndicatorController) pageIndicatorView.a_4.d).getIndicator().getClass();
                // Cancelling any running animation first lets the 250 ms fade to alpha 0 replace
                // it; the builder starts the fade itself.
                pageIndicatorView.animate().cancel();
                pageIndicatorView.animate().alpha(0.0f).setDuration(250L);
                break;
            }
            case 0: {
                AppMeasurementSession measurement = (AppMeasurementSession) target;
                AppEligibility appEligibility = measurement.eligibility;
                AppMeasurementSession.bindEligibility(appEligibility);
                appEligibility.refresh();
                // Status 1 registers the trigger and hands it to a new thread. Any other status
                // registers the session and logs a warning.
                if (appEligibility.getStatus() == 1) {
                    TriggerEvent triggerEvent = measurement.triggerEvent;
                    AppMeasurementSession.registerTrigger(triggerEvent);
                    ThreadTask threadTask = new ThreadTask(3);
                    threadTask.target = triggerEvent;
                    new Thread(threadTask).start();
                } else {
                    SessionState sessionState = measurement.sessionState;
                    AppMeasurementSession.registerSession(sessionState);
                    sessionState.logger.warn("registerTrigger called but app not eligible");
                }
                break;
            }
            default:
                ((StickerItemFragment) target).selectionLocked = false;
                break;
        }
    }
}
