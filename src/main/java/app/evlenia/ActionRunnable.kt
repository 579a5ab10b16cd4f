/*
 * Runs one small deferred action on an untyped target: the integer kind picks a branch, and that
 * branch casts the target to the type it expects, so a wrong pairing of kind and target fails with
 * a ClassCastException when the action runs. Many branches are a single call into a screen or
 * view. A few hold real logic: paging more rows into a grid adapter, relaunching an activity below
 * API 28 through reflective handles, stepping every spring animation by one frame and scheduling
 * the next frame, and settling a constraint-tracking worker's future. Several branches reach
 * private library members by reflection, so they need those member names to exist at run time.
 */
package app.evlenia

import android.animation.ValueAnimator
import android.app.Activity
import android.content.SharedPreferences
import android.os.SystemClock
import android.view.Choreographer
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import java.util.ArrayDeque
import app.util.ListUtils
import app.compat.ActivityRecreator
import app.compat.RecreateLifecycleCallbacks
import androidx.work.impl.constraints.WorkConstraintsTrackerImpl
import app.deferred.DeferredRunnable
import app.errors.ListenerErrors
import app.prefs.PrefsQueue
import app.sheet.SettleTracker
import app.spring.FrameAnimationHandler
import app.spring.RunnableFrameCallback
import android.animation.ValueAnimator.DurationScaleChangeListener as ScaleChangeListener
import app.spring.SpringMotion
import androidx.work.ListenableWorker.Result.Failure as FailureResult
import androidx.work.ListenableWorker.Result.Retry as RetryResult
import androidx.work.Logger as WorkLogger
import androidx.customview.widget.ViewDragHelper
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.WorkManagerImpl as WorkManagerCore
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView


import com.talnedor.birthdayinvitation.background.SearchBackgroundFragment
import com.talnedor.birthdayinvitation.data.local.SessionManager
import com.talnedor.birthdayinvitation.editor.EditorActivity
import com.talnedor.birthdayinvitation.editor.export.PrintSheetBottomSheetFragment
import com.talnedor.birthdayinvitation.inapp.RateDialogHelper
import com.talnedor.birthdayinvitation.inapp.RateUsBottomSheetFragment
import com.talnedor.birthdayinvitation.onboarding.IntroVideoActivity
import com.talnedor.birthdayinvitation.onboarding.OnboardingQuestionsActivity
import com.talnedor.birthdayinvitation.onboarding.PreTrialFreeActivity
import com.talnedor.birthdayinvitation.onboarding.SplashActivity
import com.talnedor.birthdayinvitation.onboarding.WelcomeActivity
import com.talnedor.birthdayinvitation.sticker.graphics.StickerOptFragment
import com.talnedor.birthdayinvitation.ui.brand.LanreZoActivity
import com.talnedor.birthdayinvitation.ui.home.HomeFragment
import com.talnedor.birthdayinvitation.ui.main.HomeActivity
import com.talnedor.birthdayinvitation.ui.preview.TemplatePreviewActivity
import com.talnedor.birthdayinvitation.ui.settings.SettingFragment
import com.talnedor.birthdayinvitation.ui.templates.TemplatesFragment
import com.talnedor.birthdayinvitation.utils.WalkthroughOverlay
import com.talnedor.birthdayinvitation.view.GradientPreview
import com.talnedor.birthdayinvitation.view.ImportedImageList
import com.talnedor.birthdayinvitation.widgets.EraseBitmapDialog
import com.talnedor.birthdayinvitation.widgets.FadingTextView
import com.google.gson.Gson

import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

import analytics.Analytics
import app.colorpicker.GradientSpec
import app.colorpicker.ImageCropOverlay
import app.background.listeners.WrappedCallback
import app.projects.actions.ProjectListCallback
import app.questions.Question
import app.tasks.DispatchRunnable
import app.invitation.TemplateEditorHelper

/**
 * Runs one of several small deferred actions on [target], chosen by [kind].
 */
class ActionRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) : Runnable {
    /**
     * Kinds 0 to 26 each have their own branch. Any other value treats the target as a carousel
     * layout manager and refreshes its keyline state.
     */
    override fun run() {
        when (kind) {
            // Kind 0 reports a fixed error message to the callback.
            0    -> (target as CategoryCallback).onError("No data received")
            1    -> {
                val sc = target as TemplateGridAdapter
                // The loading flag is cleared before rows are appended, so the adapter can ask for
                // the next page again.
                sc.isLoading = false
                // Pages are 20 rows long. For example, with 40 visible and 55 filtered rows, start
                // is 40 and end is min(60, 55) = 55, so 15 rows are copied and one range insert of
                // 15 at position 40 is sent. Once every filtered row is visible, nothing happens.
                if (sc.visibleItems.size < sc.filteredItems.size) {
                    val start = sc.visibleItems.size
                    val end = minOf(start + 20, sc.filteredItems.size)
                    for (i in start until end) sc.visibleItems.add(sc.filteredItems[i])
                    sc.notifyItemRangeInserted(start, end - start)
                }
            }
            2    -> (target as HomeFragment).showLanguagePrompt()
            3    -> {
                val imageView = target as ImageView
                // The size cap comes from the grandparent view, so both ancestors must be present.
                if (imageView.parent != null && imageView.parent.parent != null) {
                    val parent = imageView.parent.parent as View
                    val containerWidth  = parent.width
                    val containerHeight = parent.height
                    // A container that has not been laid out reports 0, and using it would set
                    // both limits to 0, so that case is skipped.
                    if (containerWidth > 0 && containerHeight > 0) {
                        // The image may use at most 92% of the container in each direction. For
                        // example, a 1000 by 600 container gives a limit of 920 by 552.
                        imageView.maxWidth  = (containerWidth  * 0.92f).toInt()
                        imageView.maxHeight = (containerHeight * 0.92f).toInt()
                        imageView.requestLayout()
                    }
                }
            }
            4    -> {
                val a = target as TemplatePreviewActivity
                // Nothing is shown unless the activity is resumed and not finishing.
                if (!a.isResumed || a.isFinishing) return
                val fm = a.supportFragmentManager
                val helper = RateDialogHelper(a)
                // The dialog has two gates: the helper's decision, then showIfNotShown on the
                // fragment manager.
                if (helper.shouldShowRateDialog()) RateUsBottomSheetFragment.showIfNotShown(fm, a)
            }
            5    -> with((target as ProjectListCallback).fragment) {
                // The fragment may have been detached between posting and running, so projects
                // load only while it is added.
                if (isAdded) loadProjects()
            }
            6    -> {
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached to an activity.
                val ctx = (target as SettingFragment).requireActivity()
                ctx.startActivity(Intent(ctx, LanreZoActivity::class.java))
            }
            7    -> {
                val activity = target as Activity
                // A finishing activity is left alone on every API level.
                if (activity.isFinishing) return
                val handler = ActivityRecreator.mainHandler
                val performDestroy = ActivityRecreator.relaunchMethod
                // From API 28 on, the plain recreate path is used.
                if (Build.VERSION.SDK_INT >= 28) {
                    activity.recreate()
                } else {
                    // Below API 28 the activity is relaunched through its activity thread while
                    // lifecycle callbacks watch its token; any failure falls back to recreate().
                    val crashProne = Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27
                    // On API 26 and 27 the relaunch handle must be present, and on every level
                    // below 28 at least one stop-method handle must be present. For example, API
                    // 27 with a null relaunch handle gives false, so only the plain recreate at
                    // the end runs.
                    val canOops = (!crashProne || performDestroy != null) &&
                        (ActivityRecreator.performStopMethod != null ||
                            ActivityRecreator.performStopLegacyMethod != null)
                    var applied = false
                    if (canOops) {
                        try {
                            // A null token or a null main-thread object skips the relaunch, and
                            // applied stays false.
                            val token = ActivityRecreator.tokenField[activity]
                            if (token != null) {
                                val scheduler = ActivityRecreator.mainThreadField[activity]
                                if (scheduler != null) {
                                    val ctx       = activity.application
                                    val callbacks = RecreateLifecycleCallbacks(activity)
                                    // The lifecycle callbacks are registered before the relaunch
                                    // so they can see the activity's lifecycle events for that
                                    // token.
                                    ctx.registerActivityLifecycleCallbacks(callbacks)
                                    // This is posted to the main handler, so it runs after the
                                    // current message has finished.
                                    handler.post(DeferredRunnable(callbacks, 22, token))
                                    try {
                                        if (crashProne) {
                                            // The relaunch is invoked on the main-thread object
                                            // with the token. The nulls, zero and falses fill the
                                            // method's remaining arguments.
                                            performDestroy!!.invoke(
                                                scheduler, token,
                                                null,
                                                null,
                                                0,
                                                false,
                                                null,
                                                null,
                                                false,
                                                false,
                                            )
                                        } else {
                                            activity.recreate()
                                        }
                                    } catch (t: Throwable) {
                                        // The failure path posts the same follow-up (kind 23 with
                                        // the application and the callbacks) as the success path
                                        // before it rethrows. The outer catch then swallows the
                                        // error, and applied stays false.
                                        handler.post(DeferredRunnable(ctx, 23, callbacks))
                                        throw t
                                    }
                                    handler.post(DeferredRunnable(ctx, 23, callbacks))
                                    // applied is set only after the relaunch returns without
                                    // error.
                                    applied = true
                                }
                            }
                        } catch (e: Throwable) { /* fall through */ }
                    }
                    // This is reached when canOops is false, when the token or main-thread object
                    // is null, or when any step threw.
                    if (!applied) {
                        // Last resort: standard recreate.
                        activity.recreate()
                    }
                }
            }
            8    -> with(target as TemplatesFragment) {
                // pendingReload is set and the shimmer is shown before the refresh is requested.
                pendingReload = true
                showShimmer()
                // The adapter must already exist, otherwise !! throws NullPointerException.
                val presenter = adapter!!
                if (Build.ID != null) {
                    Log.isLoggable("Paging", Log.DEBUG)
                }
                presenter.refresh()
            }
            9    -> with(target as app.poster.TemplateRepository) {
                try {
                    // Load failures are logged under the templates_preload tag and not rethrown,
                    // so the thread running this action does not crash.
                    loadTemplates()
                } catch (e: Exception) {
                    Analytics.logException(e, "templates_preload")
                }
            }
            10   -> (target as WalkthroughOverlay).nextStep()
            11   -> {
                val scheduler = target as FrameAnimationHandler
                // frameTime stamps each motion. currentTime is compared against start delays. Both
                // are read from the uptime clock.
                val frameTime = SystemClock.uptimeMillis()
                val callbacks = scheduler.callbacks
                val currentTime = SystemClock.uptimeMillis()
                var i = 0
                // The loop is index-based. Finished motions are nulled in place instead of
                // removed, so indices stay valid, and the list is compacted after the loop.
                while (i < callbacks.size) {
                    // Null slots are motions that ended earlier and have not been compacted yet.
                    val motion = callbacks[i] as SpringMotion?
                    if (motion != null) {
                        val delays = scheduler.delayedStartTimes
                        val startTime = delays[motion] as Long?
                        // Animations whose start delay has not passed yet are skipped this frame.
                        if (startTime == null || startTime < currentTime) {
                            // Once a start delay has passed, its entry is dropped so later frames
                            // no longer check it.
                            if (startTime != null) delays.remove(motion)
                            val lastFrame = motion.lastFrameTime
                            // A lastFrameTime of 0 marks a motion's first frame. Only the time is
                            // stamped and the current value pushed, with no physics step.
                            if (lastFrame == 0L) {
                                motion.lastFrameTime = frameTime
                                motion.setPropertyValue(motion.value)
                            } else {
                                motion.lastFrameTime = frameTime
                                val scale = SpringMotion.currentHandler().durationScale
                                // The elapsed milliseconds are divided by the animator duration
                                // scale. For example, 16 ms at scale 0.5 gives a 32 ms step. A
                                // scale of 0 gives a very large step instead of a division by
                                // zero.
                                val delta = if (scale == 0.0f) 2147483647L else ((frameTime - lastFrame) / scale).toLong()
                                val finished: Boolean
                                // A requested end skips the physics. Any pending target is applied
                                // first, then the value snaps to the final position with zero
                                // velocity.
                                if (motion.endRequested) {
                                    val pending = motion.pendingPosition
                                    // Float.MAX_VALUE is the marker for "no pending target".
                                    if (pending != Float.MAX_VALUE) {
                                        motion.spring.finalPosition = pending.toDouble()
                                        motion.pendingPosition = Float.MAX_VALUE
                                    }
                                    motion.value = motion.spring.finalPosition.toFloat()
                                    motion.velocity = 0.0f
                                    motion.endRequested = false
                                    finished = true
                                } else {
                                    // When the target changes mid-frame, the spring runs half the
                                    // step toward the old target, switches target, then runs the
                                    // other half. With delta 33, half is 16, so 32 ms are
                                    // simulated because integer division drops the odd
                                    // millisecond.
                                    if (motion.pendingPosition != Float.MAX_VALUE) {
                                        val spring = motion.spring
                                        val half = delta / 2L
                                        val midState = spring.updateValues(
                                            motion.value.toDouble(),
                                            motion.velocity.toDouble(),
                                            half,
                                        )
                                        val nextSpring = motion.spring
                                        nextSpring.finalPosition = motion.pendingPosition.toDouble()
                                        motion.pendingPosition = Float.MAX_VALUE
                                        val endState = nextSpring.updateValues(
                                            midState.value.toDouble(),
                                            midState.velocity.toDouble(),
                                            half,
                                        )
                                        motion.value = endState.value
                                        motion.velocity = endState.velocity
                                    } else {
                                        val state = motion.spring.updateValues(
                                            motion.value.toDouble(),
                                            motion.velocity.toDouble(),
                                            delta,
                                        )
                                        motion.value = state.value
                                        motion.velocity = state.velocity
                                    }
                                    // The value is clamped to the finite float range.
                                    motion.value = Math.max(motion.value, -Float.MAX_VALUE)
                                    motion.value = Math.min(motion.value, Float.MAX_VALUE)
                                    val value = motion.value
                                    val velocity = motion.velocity
                                    val spring = motion.spring
                                    // The spring counts as finished only when both the speed and
                                    // the distance to the final position are below the spring's
                                    // thresholds. Otherwise it keeps running.
                                    if (!(Math.abs(velocity) < spring.velocityThreshold) ||
                                        !(Math.abs(value - spring.finalPosition.toFloat()) < spring.valueThreshold)
                                    ) {
                                        finished = false
                                    } else {
                                        // On finishing, the value snaps exactly to the final
                                        // position and velocity is zeroed.
                                        motion.value = motion.spring.finalPosition.toFloat()
                                        motion.velocity = 0.0f
                                        finished = true
                                    }
                                }
                                motion.value = Math.min(motion.value, Float.MAX_VALUE)
                                motion.value = Math.max(motion.value, -Float.MAX_VALUE)
                                // The animated property is written on every frame after the first,
                                // whether or not the motion finished.
                                motion.setPropertyValue(motion.value)
                                if (finished) {
                                    val endListeners = motion.endListeners
                                    // The motion is marked as stopped and its pending delay entry
                                    // is dropped.
                                    motion.running = false
                                    val current = SpringMotion.currentHandler()
                                    current.delayedStartTimes.remove(motion)
                                    val active = current.callbacks
                                    // The motion's slot is set to null rather than removed, and
                                    // listDirty tells the compaction step below to run.
                                    val index = active.indexOf(motion)
                                    if (index >= 0) {
                                        active[index] = null
                                        current.listDirty = true
                                    }
                                    motion.lastFrameTime = 0L
                                    motion.animating = false
                                    // Any non-null entry in the end listener list makes
                                    // ListenerErrors.unexpected build the exception thrown here.
                                    for (j in 0 until endListeners.size) {
                                        if (endListeners[j] != null) {
                                            throw ListenerErrors.unexpected(j, endListeners)
                                        }
                                    }
                                    // Null listener entries are removed from back to front, so
                                    // removeAt does not shift indices that have not been visited
                                    // yet.
                                    for (j in endListeners.size - 1 downTo 0) {
                                        if (endListeners[j] == null) {
                                            endListeners.removeAt(j)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    i++
                }
                // Compaction runs only after some motion nulled its slot during this frame.
                if (scheduler.listDirty) {
                    for (j in callbacks.size - 1 downTo 0) {
                        if (callbacks[j] == null) {
                            callbacks.removeAt(j)
                        }
                    }
                    // On API 33 and later, once no callbacks remain, the duration-scale listener
                    // is unregistered and its holder cleared.
                    if (callbacks.size == 0 && Build.VERSION.SDK_INT >= 33) {
                        val scaleHolder = scheduler.scaleListenerHolder
                        ValueAnimator.unregisterDurationScaleChangeListener(
                            scaleHolder.listener as ScaleChangeListener,
                        )
                        scaleHolder.listener = null
                    }
                    scheduler.listDirty = false
                }
                // The next frame is posted only while callbacks remain. An empty list stops the
                // frame loop until something else posts it again.
                if (callbacks.size > 0) {
                    scheduler.frameScheduler.postFrameCallback(
                        RunnableFrameCallback(scheduler.frameRunnable),
                    )
                }
            }
            12   -> (target as GradientPreview).invalidate()
            13   -> with(target as ImportedImageList) {
                // Tiles are squares as thick as the strip: its height when horizontal, else its width.
                val pivot = if (horizontal) height else width
                // The tile thickness in pixels is the size passed to every getTileRect call.
                val w = pivot.toFloat()
                val tmp = arrayOfNulls<ImageCropOverlay>(3)
                // The first tile takes a colour int and is created already selected.
                tmp[0] = ImageCropOverlay(this, -1, getTileRect(0, w)).apply { selected = true }
                val red = GradientSpec(-65_536, -16_776_961)
                // The second tile gets its gradient and mode before updateLayout, so the layout
                // uses both.
                tmp[1] = ImageCropOverlay(this, getTileRect(1, w)).apply {
                    gradient = red
                    mode = 2
                    updateLayout()
                }
                tmp[2] = ImageCropOverlay(this, -16_777_216, getTileRect(2, w))
                // tiles is assigned before the layout request and redraw, so both use the new
                // tiles.
                tiles = tmp
                requestLayout()
                invalidate()
                // The first tile is selected only when the array is non-null and non-empty.
                tiles?.takeIf(Array<*>::isNotEmpty)?.let {
                    selectTile(it[0])
                }
            }
            // dismissAllowingStateLoss also works after the host's state has been saved.
            14   -> (target as EraseBitmapDialog).dismissAllowingStateLoss()
            15   -> with(target as FadingTextView) {
                val anim = fadeOutAnimation
                startAnimation(anim)
                // A cycle listener is attached to the fade-out animation right after it is
                // started.
                anim.setAnimationListener(
                    androidx.swiperefreshlayout.widget.FadingTextCycleListener(2, this),
                )
            }
            16   -> {
                val fragment = (target as WrappedCallback).target as SearchBackgroundFragment
                try {
                    @Suppress("UNCHECKED_CAST")
                    val results = fragment.imageList as java.util.ArrayList<Any?>
                    // The last entry is removed, then a null is appended, and each change is
                    // announced at its own position. For example, with 10 entries there is a
                    // removal at 9, then an insert at 9. An empty list only gains the null.
                    if (!results.isEmpty()) {
                        results.removeAt(results.size - 1)
                        fragment.resultAdapter.notifyItemRemoved(results.size)
                    }
                    results.add(null)
                    fragment.resultAdapter.notifyItemInserted(results.size - 1)
                } catch (e: Exception) {
                }
            }
            17   -> {
                val pref = target as PrefsQueue
                // The queue's lock is held while its contents are serialized and committed, so a
                // concurrent change to the queue cannot interleave.
                synchronized(pref.queue as ArrayDeque<*>) {
                    val editor = (pref.prefs as SharedPreferences).edit()
                    val key = pref.key as String
                    val builder = StringBuilder()
                    // Every element is followed by the separator, so the text ends with one. For
                    // example, a and b with "," give "a,b,".
                    for (str in pref.queue as ArrayDeque<*>) {
                        builder.append(str as String)
                        builder.append(pref.separator as String)
                    }
                    // commit writes synchronously on the calling thread, and its boolean result is
                    // ignored here.
                    editor.putString(key, builder.toString()).commit()
                }
            }
            18   -> with(target as SettleTracker) {
                // posted is cleared first, so scheduleSettle can post this action again.
                posted = false
                val sheet = behavior as SideSheetBehavior<*>
                // The drag helper and setStateInternal are not public in the library.
                val sheetClass = SideSheetBehavior::class.java
                val dragHelper = sheetClass.getDeclaredMethod("getViewDragHelper").apply { isAccessible = true }.invoke(sheet) as ViewDragHelper?
                if (dragHelper != null && dragHelper.continueSettling(true)) {
                    scheduleSettle(targetState)
                } else if (sheet.state == 2) {
                    sheetClass.getDeclaredMethod("setStateInternal", Int::class.javaPrimitiveType).apply { isAccessible = true }.invoke(sheet, targetState)
                }
            }
            19   -> with(target as ConstraintTrackingWorker) {
                // A cancelled future is left untouched. Otherwise every branch below settles it
                // exactly once: failure for a missing class name, delegate or work spec; retry for
                // unmet constraints.
                // The worker's future, delegate, parameters and lock are private in the library.
                val field = { name: String -> ConstraintTrackingWorker::class.java.getDeclaredField(name).apply { isAccessible = true } }
                @Suppress("UNCHECKED_CAST")
                val future = field("future").get(this) as SettableFuture<ListenableWorker.Result>
                if (!future.isCancelled) {
                    // The delegate worker's class name is read from this worker's input data.
                    val className = inputData.getString("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME")
                    WorkLogger.get()
                    if (className != null && className.length != 0) {
                        // The delegate is created through the worker factory with default fallback
                        // and stored in the private field, so the delegate getter on the next line
                        // sees it.
                        field("delegate").set(this, workerFactory.createWorkerWithDefaultFallback(applicationContext, className, field("workerParameters").get(this) as WorkerParameters))
                        if (delegate == null) {
                            future.set(FailureResult())
                        } else {
                            val workManager = WorkManagerCore.getInstance(applicationContext)
                            val workDatabase = workManager.workDatabase
                            val workSpecDao = workDatabase.workSpecDao()
                            // The work spec is looked up by this worker's own id.
                            val workSpec = workSpecDao.getWorkSpec(id.toString())
                            if (workSpec == null) {
                                future.set(FailureResult())
                            } else {
                                val trackers = workManager.trackers
                                // The tracker reports back to this worker and is given only this
                                // worker's spec.
                                val constraintTracker = WorkConstraintsTrackerImpl(trackers, this)
                                constraintTracker.replace(ListUtils.listOfOne(workSpec))
                                val workId = id.toString()
                                if (constraintTracker.areAllConstraintsMet(workId)) {
                                    try {
                                        val startWork = delegate!!.startWork()
                                        // When the delegate's future completes, DispatchRunnable
                                        // kind 2 runs on the background executor with that future.
                                        startWork.addListener(DispatchRunnable(this, 2, startWork), backgroundExecutor)
                                    } catch (th: Throwable) {
                                        // If startWork throws, the outcome depends on
                                        // areConstraintsUnmet, read under the lock: retry when
                                        // set, failure otherwise.
                                        synchronized(field("lock").get(this)!!) {
                                            if (field("areConstraintsUnmet").getBoolean(this)) {
                                                future.set(RetryResult())
                                            } else {
                                                future.set(FailureResult())
                                            }
                                        }
                                    }
                                } else {
                                    future.set(RetryResult())
                                }
                            }
                        }
                    } else {
                        future.set(FailureResult())
                    }
                }
            }
            20   -> {
                val activity = target as TemplateEditorHelper
                // Nothing is launched if the host activity is finishing or destroyed.
                if (activity.activity.isFinishing || activity.activity.isDestroyed) return
                // -1 means no project is selected, so an error is shown instead of opening the
                // editor.
                if (activity.selectedIndex == -1) {
                    activity.showError("Project data not ready")
                    return
                }
                val intent = Intent(activity.activity, EditorActivity::class.java).apply {
                    putExtra("project_id", activity.selectedIndex)
                    putExtra("load_from_project", true)
                    // The thumbnail extra is added only when the URL is non-null and non-empty,
                    // and a null ratio is sent as an empty string.
                    if (!activity.thumbUrl.isNullOrEmpty()) putExtra("thumbnail_url", activity.thumbUrl)
                    putExtra("template_post_id", activity.postId)
                    putExtra("template_cat_id", activity.categoryId)
                    putExtra("template_ratio", activity.ratio ?: "")
                    putExtra("template_is_premium", activity.premium)
                    putExtra("is_premium", activity.premium)
                    putExtra("two_sided_token", activity.lastRequestTime)
                }
                // The loading indicator is dismissed before the editor is started.
                activity.dismissLoading()
                activity.activity.startActivity(intent)
                if (activity.finishAfterLaunch && !activity.activity.isFinishing) {
                    activity.activity.finish()
                }
                // The selection is reset, so running this branch again shows the not-ready error
                // instead of opening the editor a second time.
                activity.selectedIndex = -1
                activity.ratio = null
            }
            21   -> {
                val activity = target as IntroVideoActivity
                activity.startActivity(Intent(activity, OnboardingQuestionsActivity::class.java))
                // The fade transition is set after startActivity, then the intro activity
                // finishes.
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                activity.finish()
            }
            22   -> with(target as OnboardingQuestionsActivity) {
                var questionData: Question? = null
                try {
                    // readLine strips line endings, so the asset's lines are joined without
                    // newlines before Gson parses them.
                    assets.open("invitation_onboarding_survey.json").use { inputStream ->
                        BufferedReader(
                            InputStreamReader(inputStream, StandardCharsets.UTF_8),
                        ).use { bufferedReader ->
                            val sb = StringBuilder()
                            while (true) {
                                val substring = bufferedReader.readLine() ?: break
                                sb.append(substring)
                            }
                            questionData = Gson().fromJson(sb.toString(), Question::class.java)
                        }
                    }
                } catch (e: Exception) {
                }
                // questionData stays null if opening, reading or parsing failed, and that null is
                // handed to DispatchRunnable kind 4 on the UI thread.
                runOnUiThread(DispatchRunnable(this, 4, questionData))
            }
            23   -> (target as PreTrialFreeActivity).navigateToReminder()
            24   -> with(target as SplashActivity) {
                // launchHandled makes this branch run its launch at most once per activity, and it
                // is skipped if the activity is finishing or destroyed.
                if (launchHandled || isFinishing || isDestroyed) return
                launchHandled = true
                val sp = SessionManager.getInstance(this).tinyDB.prefs
                val doneFunnel = sp.getBoolean("onbclone_funnel_done", false)
                // Welcome opens when the force_walkthrough extra is true or the funnel flag is
                // false. Otherwise Home opens in a new, cleared task. For example, with the flag
                // true and no extra, Home opens.
                val launchIntent = if ((intent != null && intent.getBooleanExtra("force_walkthrough", false)) || !doneFunnel) {
                    Intent(this, WelcomeActivity::class.java)
                } else {
                    Intent(this, HomeActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                }
                startActivity(launchIntent)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                finish()
            }
            25   -> (target as PrintSheetBottomSheetFragment).dismiss()
            // Kind 26 hands the selected sticker back through the fragment.
            26 -> (target as StickerOptFragment).returnSelectedSticker()
            // refreshKeylineState is private in the library.
            else -> CarouselLayoutManager::class.java.getDeclaredMethod("refreshKeylineState").apply { isAccessible = true }.invoke(target)
        }
    }
}
