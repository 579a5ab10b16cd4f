package app.dispatch2

import androidx.appcompat.view.ActionMode as Mode
import androidx.appcompat.view.ActionMode.Callback as ModeCallback
import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsAnimation
import android.widget.Toast
import androidx.appcompat.app.ActivityMenuDelegate
import androidx.appcompat.app.ActionModeFadeListener
import app.callbacks.CallbackDispatcher
import app.evlenia.CachedCategoryData
import app.evlenia.EvleNiaRepository
import app.evlenia.CategoryCallback
import app.colorpicker.OnBezierChangeListener
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.talnedor.birthdayinvitation.data.local.ProjectEntity
import com.talnedor.birthdayinvitation.data.local.ResultCallback
import com.talnedor.birthdayinvitation.data.model.event.GuestModel
import com.talnedor.birthdayinvitation.data.model.event.GuestPassModel
import com.talnedor.birthdayinvitation.data.remote.ApiCallback
import com.talnedor.birthdayinvitation.data.remote.CapabilityInfo
import com.talnedor.birthdayinvitation.editor.fragments.BezierMaskMenuFragment
import com.talnedor.birthdayinvitation.ui.events.AddGuestsActivity
import com.talnedor.birthdayinvitation.ui.events.InvitePackagesBottomSheet
import com.talnedor.birthdayinvitation.ui.events.pass.GuestPassBottomSheet
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment
import com.talnedor.birthdayinvitation.view.BezierTools
import com.google.android.gms.internal.ads.us
import com.google.android.gms.internal.consent_sdk.zzbu
import com.google.android.gms.internal.measurement.NamedLoopBinder
import com.google.android.gms.internal.measurement.GservicesUris
import com.google.android.gms.internal.measurement.LoopBinder
import com.google.android.gms.internal.measurement.GservicesCache
import com.google.android.gms.internal.measurement.ScriptArray
import com.google.android.gms.internal.measurement.ScriptCommand
import com.google.android.gms.internal.measurement.GservicesChangeObserver
import com.google.android.gms.internal.measurement.ScriptBoolean
import com.google.android.gms.internal.measurement.ScriptNumber
import com.google.android.gms.internal.measurement.GservicesQueryException
import com.google.android.gms.internal.measurement.ScriptControl
import com.google.android.gms.internal.measurement.ScriptPropertyAccess
import com.google.android.gms.internal.measurement.ScriptDefinedFunction
import com.google.android.gms.internal.measurement.GservicesQueries
import com.google.android.gms.internal.measurement.m4_2
import com.google.android.gms.internal.measurement.ScriptObject
import com.google.android.gms.internal.measurement.ScriptValue
import com.google.android.gms.internal.measurement.ScriptFunction
import com.google.android.gms.internal.measurement.ScriptChecks
import com.google.android.gms.internal.measurement.ScriptString
import com.google.android.gms.internal.measurement.ScriptCommandNode
import com.google.android.gms.internal.measurement.ScriptCommandGroup
import com.google.android.gms.internal.measurement.ScriptUndefined
import com.google.android.gms.measurement.internal.zzno
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import app.compat.ActivityHolder
import app.svg.ToastUtils
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream as BufferedStream
import com.bumptech.glide.load.resource.bitmap.Downsampler.DecodeCallbacks as DecodeListener
import delay.ConsentConfig
import delay.ConsentStore
import delay.HandlerChecks
import delay.MainThread
import delay.RequestFactory
import app.ui.delay.ServiceFactory
import app.ui.delay.ServiceFactory as ServiceProvider
import app.ui.delay.ViewModelFactory
import io.reactivex.disposables.Disposable as CancelHandle
import extras.AppHolder
import fabsizes.WrapSize
import functions.Mapper
import androidx.core.graphics.Insets as InsetsInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.background.listeners.WrappedCallback
import observers.RegistryObserver
import androidx.core.util.Pair as ValuePair
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool as BitmapStore
import reactive.SingleResultObserver
import app.config.PersonalizationHolder
import app.res.StringIds
import retry.MappingCollector
import retry.RetryListener
import retry.RetryState
import sizing.SizeSpec
import solver.StrengthVariable
import store.ObserverRegistry
import com.bumptech.glide.util.ExceptionPassthroughInputStream as ExceptionHoldingStream
import app.typebinding.TranscoderBinding
import androidx.core.view.ViewCompat

import java.util.Locale
import java.util.Objects

/**
 * Shared implementation behind many small callbacks. [kind] selects the behaviour of an
 * instance; [first] and [second] hold the objects that behaviour works on.
 */
class Dispatcher : ModeCallback, SingleResultObserver<Any?>, DecodeListener, OnBezierChangeListener, LoopBinder, ServiceFactory, RetryListener,
    ApiCallback<Any?>, CategoryCallback, SizeSpec, Flow<Any?>, ResultCallback {
    /**
     * Set once at construction and never changed. onSuccess, onError(String), zza_2, toString,
     * equals and hashCode branch on it. Constructors that take a type store it as given; the
     * others fix it at 8, 22, 23, 5 or 16.
     */
    @JvmField
    val kind: Int
    /**
     * Main operand of the current role, such as a wrapped callback or observer, a list or map for
     * the registry kinds, the lower insets for kind 5, or the handler map for the interpreter.
     * Every read casts it, so a value of the wrong type fails with ClassCastException at the call,
     * not at construction. It is a public var, so roles whose constructor leaves it null need it
     * assigned before use.
     */
    @JvmField
    var first: Any? = null
    /**
     * Second operand of the role, usually the host activity, fragment, delegate or provider the
     * callback reports to. Like first, it is only checked by the cast at each use.
     */
    @JvmField
    var second: Any? = null

    /**
     * Leaves both first and second null; every method that casts them needs them assigned before
     * it runs.
     */
    constructor(type: Int) {
        this.kind = type
    }

    /**
     * Stores the object in second and leaves first null.
     */
    constructor(type: Int, activity: Any?) {
        this.kind = type
        this.second = activity
    }

    /**
     * target goes to first and callback to second. FOR_OF_LET builds a kind-10 instance this way,
     * with the scope in first and the loop variable name in second, and that instance is then used
     * through d.
     */
    constructor(type: Int, target: Any?, callback: Any?, isButton: Boolean) {
        this.kind = type
        this.first = target
        this.second = callback
    }

    /**
     * The argument order differs from the four-argument form: root goes to second and target to
     * first, with the type in the middle.
     */
    constructor(root: Any?, type: Int, target: Any?) {
        this.kind = type
        this.first = target
        this.second = root
    }

    /**
     * Kind 8: first starts as an empty list that appendEntry fills with "key=value" strings, and
     * toString prints them after the simple class name of second. Example: entries ["a=1", "b=2"]
     * with a second of class Holder print "Holder{a=1, b=2}".
     */
    constructor(callback: Any?) {
        this.kind = 8
        this.second = callback
        this.first = ArrayList<String>()
    }

    /**
     * Kind 22: registers a RegistryObserver wrapping this instance with the registry, and only
     * after that call sets first to an empty HashSet.
     */
    constructor(registry: ObserverRegistry, personalizationHelper: PersonalizationHolder) {
        this.kind = 22
        this.second = personalizationHelper
        registry.register(RegistryObserver(this))
        this.first = HashSet<Any?>()
    }

    /**
     * Kind 23: first is the list of bucket names in the order they were first seen, and second
     * maps each name to its list. listFor keeps the two in step, and findMatchingTypes walks the
     * list to get the bucket order.
     */
    constructor() {
        this.kind = 23
        this.first = ArrayList<String>()
        this.second = HashMap<String, MutableList<Any?>>()
    }

    /**
     * Kind 5: converts the platform Insets of both bounds to AndroidX Insets, which toString of
     * kind 5 then prints.
     */
    constructor(bounds: WindowInsetsAnimation.Bounds) {
        this.kind = 5
        this.first = InsetsInfo.toCompatInsets(bounds.lowerBound)
        this.second = InsetsInfo.toCompatInsets(bounds.upperBound)
    }

    /**
     * Kind 16: the RetryState goes to second for markDone, and the m4_2 goes to first for
     * requestRetry.
     */
    constructor(task: RetryState, retryEventBus: m4_2) {
        this.kind = 16
        this.second = task
        this.first = retryEventBus
    }

    /**
     * Calls p on the m4_2 in first with Unit. Only the kind-16 constructor puts an m4_2 there.
     */
    override fun requestRetry() {
        (first as m4_2).p(Unit)
    }

    /**
     * Passes the click unchanged to the wrapped callback in first and returns its answer.
     */
    override fun onActionItemClicked(mode: Mode, item: MenuItem): Boolean {
        return (first as ModeCallback).onActionItemClicked(mode, item)
    }

    /**
     * Requests a new inset pass on the delegate's h0 before preparation is handed to the wrapped
     * callback. h0 must be non-null, or the !! throws NullPointerException before the wrapped
     * callback runs.
     */
    override fun onPrepareActionMode(mode: Mode, menu: Menu): Boolean {
        val sParent = (second as ActivityMenuDelegate).h0
        ViewCompat.requestApplyInsets(sParent!!)
        return (first as ModeCallback).onPrepareActionMode(mode, menu)
    }

    /**
     * Serves the kind-10 instance built for FOR_OF_LET. Each call takes the result of h() on the
     * scope held in first, calls r on it with the variable name in second and the given value, and
     * returns that object. A new h() result is obtained on every call.
     */
    override fun d(value: ScriptValue): us {
        val scope = (first as us).h()
        scope.r(second as String, value)
        return scope
    }

    /**
     * Posts true to the done value of the RetryState in second, so it needs the kind-16
     * constructor.
     */
    override fun markDone() {
        (second as RetryState).done.postValue(true)
    }

    /**
     * Only kind 12 has value equality: it equals any androidx Pair whose first and second equal
     * this instance's two fields under ==, so null matches null. Both fields must be String or
     * null for the casts to pass. Every other kind keeps identity equality.
     */
    override fun equals(other: Any?): Boolean {
        return when (this.kind) {
            12 -> other is ValuePair<*, *>
                    && other.first == (first as String?)
                    && other.second == (second as String?)
            else -> super.equals(other)
        }
    }

    /**
     * Looks for an exception captured by the stream in second during decoding. When there is one,
     * a decoded bitmap goes back to the pool before the exception is rethrown, so the bitmap does
     * not go unused. Without an exception nothing happens, and a null bitmap is simply skipped.
     */
    override fun onDecodeComplete(pool: BitmapStore, bitmap: Bitmap?) {
        val error = (second as ExceptionHoldingStream).exception
        if (error != null) {
            if (bitmap != null) {
                pool.put(bitmap)
            }
            throw error
        }
    }

    /**
     * Height for the extended button's size spec. A non-zero originalHeight other than -1 and -2
     * is returned as it is. With -1, a View parent whose height is not WRAP_CONTENT gives the
     * parent's inner height; every other case returns the measured height of the button inside the
     * WrapSize in first.
     */
    override fun getHeight(): Int {
        // Fallback heights come from the button inside first, while originalHeight, the parent and
        // the margins are read from the button in second.
        val z = (first as WrapSize).button as ExtendedFloatingActionButton
        val fab: ExtendedFloatingActionButton = second as ExtendedFloatingActionButton
        // J0 is the button's private originalHeight, read reflectively.
        val layoutDimension: Int = ExtendedFloatingActionButton::class.java.getDeclaredField("originalHeight").apply { isAccessible = true }.getInt(fab)
        if (layoutDimension == -1) {
            if (fab.parent is View) {
                val parent: View = fab.parent as View
                val layoutParams: ViewGroup.LayoutParams? = parent.layoutParams
                // A null parent layout params counts the same as a fixed height, so the parent's
                // height is used. Only a parent height of -2, ViewGroup.LayoutParams.WRAP_CONTENT,
                // falls through to the measured height.
                if (layoutParams == null || layoutParams.height != -2) {
                    val vertPadding: Int =
                        parent.paddingTop + parent.paddingBottom
                    var fabVertMargin = 0
                    val fabLayoutParams: ViewGroup.LayoutParams? = fab
                        .layoutParams
                    if (fabLayoutParams is ViewGroup.MarginLayoutParams) {
                        // Only MarginLayoutParams carry margins; with any other layout params the
                        // margin term stays 0.
                        fabVertMargin = fabLayoutParams.topMargin + fabLayoutParams.bottomMargin
                    }
                    // Example: a parent 200 px tall with padding 8 top and 8 bottom, and button
                    // margins 4 and 4, gives 200 - 8 - 16 = 176.
                    return parent.height - fabVertMargin - vertPadding
                }
            } else {
                return z.measuredHeight
            }
            return z.measuredHeight
        } else if (layoutDimension != 0 && layoutDimension != -2) {
            return layoutDimension
        } else {
            return z.measuredHeight
        }
    }

    /**
     * The width is always MATCH_PARENT. The height is WRAP_CONTENT when originalHeight is 0;
     * otherwise originalHeight is used as it stands, so -1 passes through as MATCH_PARENT and -2
     * as WRAP_CONTENT, since those are the constants' values.
     */
    override fun getLayoutParams(): ViewGroup.LayoutParams {
        val layoutDimension = ExtendedFloatingActionButton::class.java.getDeclaredField("originalHeight").apply { isAccessible = true }.getInt(second)
        return ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (layoutDimension == 0) ViewGroup.LayoutParams.WRAP_CONTENT else layoutDimension)
    }

    /**
     * Reads the button's private extendedPaddingEnd by reflection on every call; nothing is
     * cached.
     */
    override fun getPaddingEnd(): Int {
        return ExtendedFloatingActionButton::class.java.getDeclaredField("extendedPaddingEnd").apply { isAccessible = true }.getInt(second)
    }

    /**
     * Same as getPaddingEnd, for extendedPaddingStart.
     */
    override fun getPaddingStart(): Int {
        return ExtendedFloatingActionButton::class.java.getDeclaredField("extendedPaddingStart").apply { isAccessible = true }.getInt(second)
    }

    /**
     * Mirrors getHeight horizontally but never consults an original width. A View parent whose
     * layout width is not WRAP_CONTENT, or has no layout params, gives the parent's width less its
     * left and right padding and the button's horizontal margins; every other case returns the
     * width of the WrapSize in first. Example: parent 360 px, padding 16 and 16, no margins gives
     * 328.
     */
    override fun getWidth(): Int {
        val z: WrapSize = first as WrapSize
        val fab: ExtendedFloatingActionButton = second as ExtendedFloatingActionButton
        if (fab.parent is View) {
            val parent = fab.parent as View
            val layoutParams: ViewGroup.LayoutParams? = parent.layoutParams
            if (layoutParams != null && layoutParams.width == -2) {
                return z.width
            }
            val horizPadding = parent.paddingLeft + parent.paddingRight
            var fabHorizMargin = 0
            val fabLayoutParams: ViewGroup.LayoutParams? = fab.layoutParams
            if (fabLayoutParams is ViewGroup.MarginLayoutParams) {
                fabHorizMargin = fabLayoutParams.leftMargin + fabLayoutParams.rightMargin
            }
            return parent.width - fabHorizMargin - horizPadding
        } else {
            return z.width
        }
    }

    /**
     * Calls fixMarkLimit on the stream in first, which must be a RecyclableBufferedInputStream.
     */
    override fun onObtainBounds() {
        val stream: BufferedStream = first as BufferedStream
        stream.fixMarkLimit()
    }

    /**
     * Kind 12 XORs the two strings' hash codes, with 0 for null, which keeps it consistent with
     * equals. Example: first "a" (97) and second "b" (98) give 97 xor 98 = 3. Swapping the two
     * strings gives the same hash.
     */
    override fun hashCode(): Int {
        return when (kind) {
            12 -> {
                val aHash = if (first as String? != null) (first as String?)!!.hashCode() else 0
                val bHash = if (second as String? != null) (second as String?)!!.hashCode() else 0
                aHash xor bHash
            }
            else -> super.hashCode()
        }
    }

    /**
     * Forwards unchanged to the wrapped callback in first.
     */
    override fun onCreateActionMode(mode: Mode, menu: Menu): Boolean {
        return (first as ModeCallback).onCreateActionMode(mode, menu)
    }

    /**
     * The wrapped callback finishes first. Then the delegate in second is torn down in order: the
     * runnable in e0 is removed when d0 is set, a fade to alpha 0 starts on c0 when it is set, U
     * is told the b0 mode finished, b0 is cleared, insets are requested on h0, and H() runs.
     */
    override fun onDestroyActionMode(mode: Mode) {
        (first as ModeCallback).onDestroyActionMode(mode)
        val callbacksWrapper = second as ActivityMenuDelegate
        if (callbacksWrapper.d0 != null) {
            callbacksWrapper.S.decorView.removeCallbacks(callbacksWrapper.e0)
        }
        if (callbacksWrapper.c0 != null) {
            // The previous animator in f0 is cancelled before the new fade starts, so an earlier
            // fade does not keep running alongside it.
            val fade = callbacksWrapper.f0
            if (fade != null) {
                fade.cancel()
            }
            val animation =
                ViewCompat.animate(callbacksWrapper.c0!!)
            animation.alpha(0.0f)
            // The new fade is stored in f0 before its listener is set, so a later destroy can
            // cancel it in turn.
            callbacksWrapper.f0 = animation
            animation.setListener(ActionModeFadeListener(2, this))
        }
        (callbacksWrapper.U as androidx.appcompat.app.AppCompatCallback).onSupportActionModeFinished(callbacksWrapper.b0)
        // b0 is cleared only after the callback above, because that call receives b0 itself.
        callbacksWrapper.b0 = null
        val sParent = callbacksWrapper.h0
        // h0 must be non-null here as well, or the !! throws after the mode is already reported
        // finished.
        ViewCompat.requestApplyInsets(sParent!!)
        callbacksWrapper.H()
    }

    /**
     * Forwards the subscription handle unchanged to the observer in first, the downstream observer
     * of the kind-4 mapping.
     */
    override fun onSubscribed(handle: CancelHandle) {
        (first as SingleResultObserver<Any?>).onSubscribed(handle)
    }

    /**
     * Puts all three lists into the shared cache under the key that the repository in second
     * builds from "16:9", then hands the same lists to the WrappedCallback in first. The cache is
     * therefore filled before the caller hears of the result.
     */
    override fun onCategoriesLoaded(dbCategories: List<Any?>, catCategories: List<Any?>, combined: List<Any?>) {
        EvleNiaRepository.cache.put((second as EvleNiaRepository).cacheKey("16:9"), CachedCategoryData(dbCategories, catCategories, combined))
        (first as WrappedCallback).onCategoriesLoaded(dbCategories, catCategories, combined)
    }

    /**
     * Used by kind 8. The value goes through string concatenation, so null is written as "null".
     * Repeating a key adds a second entry, and nothing is replaced.
     */
    fun appendEntry(value: Any?, key: String) {
        (first as ArrayList<String>).add(key + "=" + value)
    }

    /**
     * Synchronized with findMatchingTypes on this instance. The key is appended to first only the
     * first time it is seen, which fixes its order. Its list in second is created on first request
     * and the stored list itself is returned, so callers add to it directly. A null key is stored
     * like any other.
     */
    @Synchronized
    fun listFor(key: String?): MutableList<Any?> {
        if (!(first as ArrayList<String?>).contains(key)) {
            (first as ArrayList<String?>).add(key)
        }
        val transcoders = (second as HashMap<String?, MutableList<Any?>>)
        var list = transcoders[key]
        if (list == null) {
            list = ArrayList<Any?>()
            transcoders[key] = list
        }
        return list
    }

    /**
     * Walks the buckets in the order listFor first saw them. It collects a binding's resourceClass
     * when the binding's dataClass is the same as or a supertype of modelClass, and that
     * resourceClass is assignable to the requested resourceClass. Example: modelClass String,
     * resourceClass Object, and bindings CharSequence→Bitmap and Object→Bitmap give [Bitmap].
     */
    @Synchronized
    fun findMatchingTypes(
        modelClass: Class<*>,
        resourceClass: Class<*>
    ): ArrayList<Class<*>> {
        val result: ArrayList<Class<*>> = ArrayList<Class<*>>()
        for (bucket in (first as ArrayList<String>)) {
            // Names in first that have no list in second are skipped.
            val matches = (second as HashMap<String, List<TranscoderBinding>>)[bucket] ?: continue
            for (binding in matches) {
                if (binding.dataClass.isAssignableFrom(modelClass)
                    && resourceClass.isAssignableFrom(binding.resourceClass)
                    && !result.contains(binding.resourceClass)
                ) {
                    result.add(binding.resourceClass)
                }
            }
        }
        return result
    }

    /**
     * Forwards the throwable unchanged to the observer in first. The kind-4 onSuccess also routes
     * mapper failures here.
     */
    override fun onError(t: Throwable) {
        (first as SingleResultObserver<Any?>).onError(t)
    }

    override fun onPathsChanged(paths: ArrayList<*>, bounds: RectF) {}
    /**
     * Does nothing while first is null. Otherwise the count is passed along with count > 0 as the
     * second flag, so 3 points give (3, true, hasHiddenPoints, autoClosed) and 0 points give (0,
     * false, …).
     */
    override fun onPointCountChanged(sz: Int, autoClosed: Boolean, hasHiddenPoints: Boolean) {
        val hostActivity = first as BezierTools?
        if (hostActivity != null) {
            hostActivity.updateButtonVisibility(sz, sz > 0, hasHiddenPoints, autoClosed)
        }
    }

    /**
     * Does nothing while first is null; otherwise the index goes to the fragment held in second.
     */
    override fun onSelectionChanged(selectedIdx: Int) {
        val hostActivity = first as BezierTools?
        if (hostActivity != null) {
            (second as BezierMaskMenuFragment).onBezierSelectionChanged(selectedIdx)
        }
    }

    /**
     * Each kind reads its own types from first and second, so the instance must have been built
     * for the kind it is used as. Any kind not listed falls to the project-deletion branch at the
     * end.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            // Kind 4: the result goes through the Mapper in second and on to the observer in
            // first. A mapper that throws, or that returns null and so fails requireNonNull, is
            // handed to com.bumptech.glide.e_2.B and then to onError, and the downstream onSuccess
            // is skipped.
            4 -> {
                val converted: Any?
                try {
                    converted = (second as Mapper<Any?, Any?>).apply(result)
                    Objects.requireNonNull(converted, "The mapper function returned a null value.")
                } catch (error: Throwable) {
                    com.bumptech.glide.e_2.B(error)
                    onError(error)
                    return
                }
                (first as SingleResultObserver<Any?>).onSuccess(converted)
            }
            17 -> {
                val guest = first as GuestModel
                val activity = second as AddGuestsActivity
                // Nothing changes once the activity is finishing. The email is stored lower-cased
                // with Locale.ROOT, so addresses that differ only in case count as one, and a null
                // email adds nothing. The toast shows the guest's name, or the email when the name
                // is empty.
                if (!activity.isFinishing) {
                    guest.email?.let { activity.uniqueGuests.add(it.lowercase(Locale.ROOT)) }
                    activity.guestAdapter.notifyDataSetChanged()
                    ToastUtils.showToast(
                        activity, activity.getString(
                            StringIds.add_guest_added_toast,
                            if (TextUtils.isEmpty(guest.name)) guest.email else guest.name
                        ), Toast.LENGTH_SHORT
                    )
                }
            }
            // Kind 18: every purchase in first is passed to consumeAsync with its own new
            // ActivityHolder(19). The balance below is updated without waiting for those calls to
            // finish.
            18 -> {
                val response = result as CapabilityInfo?
                val hostFragment = (second as CallbackDispatcher).target as InvitePackagesBottomSheet
                for (purchase in first as ArrayList<Purchase>) {
                    val billingManager = hostFragment.billingManager
                    val params = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken).build()
                    billingManager.billingClient
                        .consumeAsync(params, ActivityHolder(19))
                }
                // A null response keeps the fragment's current balance, so the balance is never
                // cleared by a missing response.
                val balance = response?.availableInvites ?: (hostFragment.invitesBalance)
                hostFragment.showToast("Your invites have been synced. Current balance: $balance")
                hostFragment.invitesBalance = balance
                // The balance is stored either way. The dismiss with dismissAllowingStateLoss only
                // happens while the fragment is still attached.
                if (hostFragment.isAdded()) {
                    hostFragment.showToast("Invites added! Balance: $balance")
                    hostFragment.dismissAllowingStateLoss()
                }
            }
            // Kind 19: the sheet is updated only while attached and only for a non-null pass; a
            // null pass leaves the sheet as it was.
            19 -> {
                val pass = result as GuestPassModel?
                val hostFragment = second as GuestPassBottomSheet
                if (hostFragment.isAdded()) {
                    if (pass != null) {
                        hostFragment.setLoading(false)
                        hostFragment.passModel = pass
                        hostFragment.bindPassDetails(pass)
                    }
                }
            }
            else -> {
                // Default branch, for project deletion: a positive count is taken as success. The
                // project is found by id rather than by reference, so it still matches an entry in
                // a reloaded list. When no entry matches, the whole list is reloaded instead. A
                // zero or null count shows the failure toast and reloads.
                val deleted: Int? = result as Int?
                val project = first as ProjectEntity
                val hostFragment = second as ProjectsFragment
                val currentList = hostFragment.projects
                if (hostFragment.isAdded) {
                    if (deleted != null && deleted > 0) {
                        val index = currentList.indexOfFirst { (it as ProjectEntity).id == project.id }
                        if (index >= 0) {
                            currentList.removeAt(index)
                            hostFragment.projectGridAdapter.notifyItemRemoved(index)
                            val count = currentList.size
                            // Example: 1 remaining project picks the singular string, while 0 or 2
                            // pick the plural one; each is formatted with the count.
                            hostFragment.subtitleView.text = if (count == 1)
                                hostFragment.getString(StringIds.projects_subtitle_one, count)
                            else hostFragment.getString(StringIds.projects_subtitle_many, count)
                            // Once the last project is removed, the empty-state view is shown and
                            // the grid hidden.
                            if (currentList.isEmpty()) {
                                hostFragment.emptyStateView.visibility = View.VISIBLE
                                hostFragment.projectsRecycler.visibility = View.GONE
                            }
                            ToastUtils.showToast(
                                hostFragment.requireContext(),
                                hostFragment.getString(StringIds.projects_deleted_toast), Toast.LENGTH_SHORT
                            )
                        } else {
                            hostFragment.loadProjects()
                        }
                    } else {
                        ToastUtils.showToast(hostFragment.requireContext(), "Failed to delete", Toast.LENGTH_SHORT)
                        hostFragment.loadProjects()
                    }
                }
            }
        }
    }

    /**
     * Handles a failed registration of the trigger in first, reporting to the object in second. It
     * first clears the registering flag. With the registration flag off, it only logs and
     * schedules the next. Otherwise it classifies the error into retry soon, back off, or drop,
     * and with the classifying flag off every error backs off.
     */
    fun onRegisterFailure(th: Throwable) {
        val trigger = first as zzno
        val sourceDispatcher = second as BackPressedListener
        sourceDispatcher.checkThread()
        sourceDispatcher.isRegistering = false
        val service = sourceDispatcher.service as BlurChangeListener
        // With the registration flag off, the trigger is neither queued again nor written to the
        // trigger states, and the back-off delay is left alone.
        if (!service.config.isEnabled(null, ChoiceRow.registerTriggerFlag)) {
            sourceDispatcher.scheduleNext()
            sourceDispatcher.logger().error.logValue(th, "registerTriggerAsync failed with throwable")
            return
        }
        // 1 = retry soon, 2 = retry with back-off, 3 = drop the trigger
        val failureType: Int
        if (service.config.isEnabled(null, ChoiceRow.classifyErrorsFlag)) {
            val message = th.message
            // backgroundRestricted is reset on every classified failure. It is set again only for
            // a retriable error whose message contains "Background".
            sourceDispatcher.backgroundRestricted = false
            if (message != null) {
                // Retry soon covers any IllegalStateException, any message containing "garbage
                // collected", and any error whose class is named ServiceUnavailableException. A
                // SecurityException drops the trigger unless its message ends in
                // READ_DEVICE_CONFIG. That case, all other errors, and null messages back off.
                if (th is IllegalStateException || message.contains("garbage collected")
                    || th.javaClass.simpleName == "ServiceUnavailableException"
                ) {
                    if (message.contains("Background")) {
                        sourceDispatcher.backgroundRestricted = true
                    }
                    failureType = 1
                } else if (th is SecurityException && !message.endsWith("READ_DEVICE_CONFIG")) {
                    failureType = 3
                } else {
                    failureType = 2
                }
            } else {
                failureType = 2
            }
        } else {
            failureType = 2
        }
        // Subtracting 1 maps the codes 1, 2 and 3 to the branches 0, 1 and 2.
        when (failureType - 1) {
            0 -> {
                sourceDispatcher.logger().warning.logTwo(
                    "registerTriggerAsync failed with retriable error. Will try later. App ID, throwable",
                    LogValue.wrap(service.identity().appId()), LogValue.wrap(th.toString())
                )
                // Retry soon resets the back-off delay to 1 and queues the trigger again. No retry
                // task is scheduled on this path.
                sourceDispatcher.retryDelaySeconds = 1
                sourceDispatcher.pendingTriggers().add(trigger)
            }
            1 -> {
                sourceDispatcher.pendingTriggers().add(trigger)
                // The delay starts at 1 and doubles after each back-off: 1, 2, 4, 8, 16, 32, then
                // 64. Once it is above 32 it is reset to 1 and no retry is scheduled, though the
                // trigger stays queued. Example: the seventh back-off in a row finds 64 and
                // resets.
                if (sourceDispatcher.retryDelaySeconds > 32) {
                    sourceDispatcher.retryDelaySeconds = 1
                    sourceDispatcher.logger().warning.logTwo(
                        "registerTriggerAsync failed. May try later. App ID, throwable",
                        LogValue.wrap(service.identity().appId()), LogValue.wrap(th.toString())
                    )
                    return
                }
                sourceDispatcher.logger().warning.logThree(
                    "registerTriggerAsync failed. App ID, delay in seconds, throwable",
                    LogValue.wrap(service.identity().appId()),
                    LogValue.wrap(sourceDispatcher.retryDelaySeconds.toString()), LogValue.wrap(th.toString())
                )
                val delayInSeconds = sourceDispatcher.retryDelaySeconds
                // The retry task is created once and reused. schedule takes milliseconds, so a
                // delay of 4 seconds becomes 4000.
                if (sourceDispatcher.retryTask == null) {
                    sourceDispatcher.retryTask = ThreeDToggleListener(sourceDispatcher, service, 0)
                }
                sourceDispatcher.retryTask.schedule((delayInSeconds * 1000L))
                sourceDispatcher.retryDelaySeconds = (sourceDispatcher.retryDelaySeconds shl 1)
            }
            2 -> {
                sourceDispatcher.logger().error.logTwo(
                    "registerTriggerAsync failed. Dropping URI. App ID, Throwable",
                    LogValue.wrap(service.identity().appId()), th
                )
                // Dropping stores trigger.d under trigger.g in the saved trigger states, the same
                // write onRegisterSuccess makes. It then resets the delay and moves on to the next
                // trigger.
                val triggerStates = sourceDispatcher.settings().loadTriggerStates()
                triggerStates.put(trigger.g, trigger.d)
                sourceDispatcher.settings().saveTriggerStates(triggerStates)
                sourceDispatcher.retryDelaySeconds = 1
                sourceDispatcher.scheduleNext()
            }
            else -> return
        }
    }

    /**
     * With the registration flag on, saves the trigger's state as the drop path of
     * onRegisterFailure does, clears the registering flag, resets the back-off to 1, logs and
     * schedules the next. With the flag off, it only clears the registering flag and schedules the
     * next; no state is saved and the delay keeps its value.
     */
    fun onRegisterSuccess() {
        val trigger = first as zzno
        val uri = trigger.a
        val sourceDispatcher = second as BackPressedListener
        sourceDispatcher.checkThread()
        if ((sourceDispatcher.service as BlurChangeListener).config.isEnabled(null, ChoiceRow.registerTriggerFlag)) {
            val triggerStates = sourceDispatcher.settings().loadTriggerStates()
            triggerStates.put(trigger.g, trigger.d)
            sourceDispatcher.settings().saveTriggerStates(triggerStates)
            sourceDispatcher.isRegistering = false
            sourceDispatcher.retryDelaySeconds = 1
            sourceDispatcher.logger().verbose.logValue(uri, "Successfully registered trigger URI")
            sourceDispatcher.scheduleNext()
            return
        }
        sourceDispatcher.isRegistering = false
        sourceDispatcher.scheduleNext()
        sourceDispatcher.logger().verbose.logValue(uri, "registerTriggerAsync ran. uri")
    }

    /** Interprets one command node; values that are not commands are returned unchanged. */
    fun evaluate(
        scope: us,
        node: ScriptValue
    ): ScriptValue {
        // first maps command names to handler groups and is filled by indexFunctions. Names not in
        // it fall back to the ScriptCommandGroup in second. Operands are evaluated through scope.g, which must be
        // a Dispatcher set up the same way, or every nested call fails on the cast.
        val handlers = first as HashMap<String, ScriptCommandGroup>
        // Runs on every call, including calls that return a plain value unchanged.
        ScriptChecks.g(scope)
        if (node !is ScriptCommandNode) return node
        val params = node.d
        val funcName = node.a
        // A group indexed in first wins. Any other name, null included, uses the group in second.
        val handler: ScriptCommandGroup = if (handlers.containsKey(funcName)) handlers[funcName]!! else second as ScriptCommandGroup
        // The group's b chooses the family of commands, and within it ScriptChecks.d maps the name
        // to a ScriptCommand. A name whose command lies outside the chosen family reaches
        // handler.c before the NullPointerException.
        when (handler.b) {
            0 -> {
                when (ScriptChecks.d(funcName)) {
                    // Both operands are always evaluated, left first. They are converted to Int by
                    // ScriptChecks.k, and the Int result is returned as a double.
                    ScriptCommand.BITWISE_AND -> {
                        ScriptChecks.h(ScriptCommand.BITWISE_AND, 2, params)
                        val n1 = ScriptChecks.k((scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue).zze())
                        val n2 = ScriptChecks.k((scope.g as Dispatcher).evaluate(scope, params[1] as ScriptValue).zze())
                        return ScriptNumber((n2 and n1).toDouble())
                    }
                    ScriptCommand.BITWISE_LEFT_SHIFT -> {
                        ScriptChecks.h(ScriptCommand.BITWISE_LEFT_SHIFT, 2, params)
                        val n1 = ScriptChecks.k((scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue).zze())
                        val n2 = ScriptChecks.k((scope.g as Dispatcher).evaluate(scope, params[1] as ScriptValue).zze())
                        // The shift count is masked to 0..31, so a count of 33 shifts by 1: 3
                        // shifted left by 33 gives 6.
                        return ScriptNumber((n1 shl (n2 and 0x1F)).toDouble())
                    }
                    ScriptCommand.BITWISE_NOT -> {
                        ScriptChecks.h(ScriptCommand.BITWISE_NOT, 1, params)
                        return ScriptNumber(ScriptChecks.k((scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue).zze()).inv().toDouble())
                    }
                    ScriptCommand.BITWISE_OR -> {
                        ScriptChecks.h(ScriptCommand.BITWISE_OR, 2, params)
                        val n1 = ScriptChecks.k((scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue).zze())
                        val n2 = ScriptChecks.k((scope.g as Dispatcher).evaluate(scope, params[1] as ScriptValue).zze())
                        return ScriptNumber((n2 or n1).toDouble())
                    }
                    ScriptCommand.BITWISE_RIGHT_SHIFT -> {
                        ScriptChecks.h(ScriptCommand.BITWISE_RIGHT_SHIFT, 2, params)
                        val n1 = ScriptChecks.k((scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue).zze())
                        val n2 = ScriptChecks.k((scope.g as Dispatcher).evaluate(scope, params[1] as ScriptValue).zze())
                        return ScriptNumber((n1 shr (n2 and 0x1F)).toDouble())
                    }
                    ScriptCommand.BITWISE_UNSIGNED_RIGHT_SHIFT -> {
                        ScriptChecks.h(ScriptCommand.BITWISE_UNSIGNED_RIGHT_SHIFT, 2, params)
                        // The left operand is widened to Long and masked to its low 32 bits before
                        // the shift, so the result is never negative. Example: -1 shifted right by
                        // 28 gives 15 here, where the signed shift gives -1.
                        val n1 = ScriptChecks.k((scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue).zze()).toLong() and 0xFFFFFFFFL
                        val n2 = ScriptChecks.k((scope.g as Dispatcher).evaluate(scope, params[1] as ScriptValue).zze())
                        return ScriptNumber((n1 ushr (n2 and 0x1F)).toDouble())
                    }
                    ScriptCommand.BITWISE_XOR -> {
                        ScriptChecks.h(ScriptCommand.BITWISE_XOR, 2, params)
                        val n1 = ScriptChecks.k((scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue).zze())
                        val n2 = ScriptChecks.k((scope.g as Dispatcher).evaluate(scope, params[1] as ScriptValue).zze())
                        return ScriptNumber((n2 xor n1).toDouble())
                    }
                    else -> {
                        handler.c(funcName)
                        throw NullPointerException()
                    }
                }
            }
            // Both operands are evaluated, left first, for every comparison. GREATER_THAN and
            // GREATER_THAN_EQUALS reuse the helpers of LESS_THAN and LESS_THAN_EQUALS with the
            // operands swapped, so a > b is tested as b < a.
            1 -> {
                ScriptChecks.i(ScriptChecks.d(funcName).name, 2, params)
                val left = (scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue)
                val right = (scope.g as Dispatcher).evaluate(scope, params[1] as ScriptValue)
                val matched: Boolean = when (ScriptChecks.d(funcName)) {
                    ScriptCommand.EQUALS -> ScriptCommandGroup.d(left, right)
                    ScriptCommand.GREATER_THAN -> ScriptCommandGroup.f(right, left)
                    ScriptCommand.GREATER_THAN_EQUALS -> ScriptCommandGroup.g(right, left)
                    ScriptCommand.IDENTITY_EQUALS -> ScriptChecks.j(left, right)
                    ScriptCommand.IDENTITY_NOT_EQUALS -> !ScriptChecks.j(left, right)
                    ScriptCommand.LESS_THAN -> ScriptCommandGroup.f(left, right)
                    ScriptCommand.LESS_THAN_EQUALS -> ScriptCommandGroup.g(left, right)
                    ScriptCommand.NOT_EQUALS -> !ScriptCommandGroup.d(left, right)
                    else -> {
                        handler.c(funcName)
                        throw NullPointerException()
                    }
                }
                // Returns one of the shared instances ScriptValue.w or ScriptValue.z, never a new
                // ScriptBoolean.
                return if (matched) ScriptValue.w else ScriptValue.z
            }
            2 -> {
                when (ScriptChecks.d(funcName)) {
                    // Target, function name and argument list are all evaluated before any check.
                    // The arguments must give a ScriptArray and the name a non-empty zzf() string.
                    // The call goes to the target's d with scope and functionArgs.p().
                    ScriptCommand.APPLY -> {
                        ScriptChecks.h(ScriptCommand.APPLY, 3, params)
                        val evalTarget = (scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue)
                        val applyFunctionName = (scope.g as Dispatcher).evaluate(scope, params[1] as ScriptValue).zzf()
                        val functionArgs = (scope.g as Dispatcher).evaluate(scope, params[2] as ScriptValue)
                        if (functionArgs is ScriptArray) {
                            if (applyFunctionName.isEmpty()) throw IllegalArgumentException("Function name for apply is undefined")
                            return evalTarget.d(applyFunctionName, scope, functionArgs.p())
                        } else {
                            throw IllegalArgumentException(
                                ("Function arguments for Apply are not a"
                                        + " list found " + functionArgs.javaClass.canonicalName)
                            )
                        }
                    }
                    // Passes the params, unevaluated and wrapped in a ScriptArray, to k on the
                    // result of scope.h(), and returns what k gives unchanged.
                    ScriptCommand.BLOCK -> return scope.h().k(ScriptArray(params))
                    ScriptCommand.BREAK -> {
                        // BREAK takes no params and returns the shared ScriptValue.u.
                        ScriptChecks.h(ScriptCommand.BREAK, 0, params)
                        return ScriptValue.u
                    }
                    // CASE and DEFAULT run their body only when the first param evaluates to an
                    // ScriptArray. With no params, or any other value, they yield ScriptValue.q, the same value
                    // UNDEFINED returns.
                    ScriptCommand.CASE, ScriptCommand.DEFAULT -> {
                        if (!params.isEmpty()) {
                            val rawCondition = (scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue)
                            if (rawCondition is ScriptArray) return scope.k(rawCondition)
                        }
                        return ScriptValue.q
                    }
                    ScriptCommand.CONTINUE -> {
                        ScriptChecks.h(ScriptCommand.BREAK, 0, params)
                        return ScriptValue.t
                    }
                    // Builds the function from scope and params with ScriptCommandGroup.b and
                    // stores it through scope.x under its a, or under "" when a is null. The
                    // function itself is the result. FN builds the same value without storing it.
                    ScriptCommand.DEFINE_FUNCTION -> {
                        ScriptChecks.l(ScriptCommand.DEFINE_FUNCTION, 2, params)
                        val tmpGFunc = ScriptCommandGroup.b(scope, params)
                        val functionName = tmpGFunc.a
                        if (functionName == null) scope.x("", tmpGFunc)
                        else scope.x(functionName, tmpGFunc)
                        return tmpGFunc
                    }
                    ScriptCommand.FN -> return ScriptCommandGroup.b(scope, params)
                    // Both branches are evaluated before the condition is tested, but only the
                    // chosen one is run through scope.k. Each must be a ScriptArray, or the cast fails.
                    // Only a ScriptControl result leaves the IF, so a branch's plain value is replaced by
                    // ScriptValue.q.
                    ScriptCommand.IF -> {
                        ScriptChecks.l(ScriptCommand.IF, 2, params)
                        var elseBranch: ScriptValue? = null
                        val cond = (scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue)
                        val thenBranch = (scope.g as Dispatcher).evaluate(scope, params[1] as ScriptValue)
                        // With only two params and a false condition, no branch runs and
                        // ScriptValue.q is returned.
                        if (params.size > 2) elseBranch = (scope.g as Dispatcher).evaluate(scope, params[2] as ScriptValue)
                        val undefined = ScriptValue.q
                        val result: ScriptValue
                        if (cond.zzd()) result = scope.k((thenBranch as ScriptArray))
                        else if (elseBranch != null) result = scope.k((elseBranch as ScriptArray))
                        else result = undefined
                        return if (result is ScriptControl) result else undefined
                    }
                    // Wraps params without evaluating them. Loop and branch bodies are cast to ScriptArray
                    // after evaluation, which this form satisfies.
                    ScriptCommand.QUOTE -> return ScriptArray(params)
                    // A bare RETURN yields ScriptValue.v. With a value, it yields a ScriptControl named "return",
                    // which the loops and SWITCH pass up unchanged.
                    ScriptCommand.RETURN -> {
                        return if (params.isEmpty()) {
                            ScriptValue.v
                        } else {
                            ScriptChecks.h(ScriptCommand.RETURN, 1, params)
                            ScriptControl("return", (scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue))
                        }
                    }
                    // Cases are compared with == in order and evaluated lazily. After the first
                    // match, the remaining statements run without testing their cases. A ScriptControl
                    // result ends the switch: "break" gives ScriptValue.q, and any other name is passed
                    // up. A statement list one longer than the case list holds a default, which
                    // runs after the cases whether or not one matched, unless a statement broke or
                    // returned. From the default, only "return" or "continue" is passed up.
                    // Example with cases [1, 2] and statements [a, b, c]: value 1 runs a, b, c;
                    // value 2 runs b, c; value 3 runs c.
                    ScriptCommand.SWITCH -> {
                        ScriptChecks.h(ScriptCommand.SWITCH, 3, params)
                        val switchValue = (scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue)
                        val caseList = (scope.g as Dispatcher).evaluate(scope, params[1] as ScriptValue)
                        val statementList = (scope.g as Dispatcher).evaluate(scope, params[2] as ScriptValue)
                        if (caseList is ScriptArray) {
                            if (statementList is ScriptArray) {
                                var fallThrough = false
                                var i = 0
                                while (i < caseList.h()) {
                                    // Cases are compared with Kotlin ==, which calls the values'
                                    // equals. Once fallThrough is set, the remaining case
                                    // expressions are no longer evaluated at all.
                                    if (fallThrough || switchValue == (scope.g as Dispatcher).evaluate(scope, caseList.f(i))) {
                                        val result = (scope.g as Dispatcher).evaluate(scope, statementList.f(i))
                                        if (result is ScriptControl) {
                                            if (result.d != "break") return result
                                            return ScriptValue.q
                                        }
                                        fallThrough = true
                                    }
                                    i++
                                }
                                // A default exists only when the statement list is exactly one
                                // longer than the case list. With cases [1, 2], a third statement
                                // is the default. With a fourth statement added, neither the third
                                // nor the fourth ever runs.
                                if (caseList.h() + 1 == statementList.h()) {
                                    val fallbackResult = (scope.g as Dispatcher).evaluate(scope, statementList.f(caseList.h()))
                                    if (fallbackResult is ScriptControl) {
                                        val name = fallbackResult.d
                                        if ("return" == name || "continue" == name) return fallbackResult
                                    }
                                }
                                return ScriptValue.q
                            } else {
                                throw IllegalArgumentException("Malformed SWITCH statement, case statements are not a list")
                            }
                        } else {
                            throw IllegalArgumentException("Malformed SWITCH statement, cases are not a list")
                        }
                    }
                    // Unlike IF, only the chosen branch is evaluated, and its value is returned as
                    // it is, ScriptControl included.
                    ScriptCommand.TERNARY -> {
                        ScriptChecks.h(ScriptCommand.TERNARY, 3, params)
                        return if ((scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue).zzd()) (scope.g as Dispatcher).evaluate(scope, params[1] as ScriptValue)
                        else (scope.g as Dispatcher).evaluate(scope, params[2] as ScriptValue)
                    }
                    else -> {
                        handler.c(funcName)
                        throw NullPointerException()
                    }
                }
            }
            3 -> {
                when (ScriptChecks.d(funcName)) {
                    // AND and OR evaluate the right operand only when needed and return an operand
                    // as it is, not a new ScriptBoolean. NOT always builds a ScriptBoolean.
                    ScriptCommand.AND -> {
                        ScriptChecks.h(ScriptCommand.AND, 2, params)
                        val gFunc = (scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue)
                        return if (gFunc.zzd()) (scope.g as Dispatcher).evaluate(scope, params[1] as ScriptValue) else gFunc
                    }
                    ScriptCommand.NOT -> {
                        ScriptChecks.h(ScriptCommand.NOT, 1, params)
                        return ScriptBoolean(!(scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue).zzd())
                    }
                    ScriptCommand.OR -> {
                        ScriptChecks.h(ScriptCommand.OR, 2, params)
                        val gFunc = (scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue)
                        return if (gFunc.zzd()) gFunc else (scope.g as Dispatcher).evaluate(scope, params[1] as ScriptValue)
                    }
                    else -> {
                        handler.c(funcName)
                        throw NullPointerException()
                    }
                }
            }
            4 -> {
                when (ScriptChecks.d(funcName)) {
                    // The loop variable must be a ScriptString in params[0] and is read without evaluation.
                    // It is rebound through scope.r on each pass, and the body runs by scope.k on
                    // scope itself. A null iterator means no passes. "break" ends the loop with
                    // ScriptValue.q, "return" is passed up, and other ScriptControl results are ignored.
                    ScriptCommand.FOR_IN -> {
                        ScriptChecks.h(ScriptCommand.FOR_IN, 3, params)
                        if (params[0] is ScriptString) {
                            val varName = (params[0] as ScriptValue).zzf()
                            val collection = (scope.g as Dispatcher).evaluate(scope, params[1] as ScriptValue)
                            val body = (scope.g as Dispatcher).evaluate(scope, params[2] as ScriptValue)
                            val iterator = collection.zzh()
                            if (iterator != null) {
                                while (iterator.hasNext()) {
                                    scope.r(varName, iterator.next() as ScriptValue)
                                    val result = scope.k(body as ScriptArray)
                                    if (result is ScriptControl) {
                                        val name = result.d
                                        if ("break" == name) return ScriptValue.q
                                        if ("return" == name) return result
                                    }
                                }
                            }
                            return ScriptValue.q
                        } else throw IllegalArgumentException("Variable name in FOR_IN must be a string")
                    }
                    // Unlike FOR_IN, the iterator from collection.zzh() is handed unchanged to
                    // ScriptCommandGroup.a along with a NamedLoopBinder built with 0, and that
                    // call does the looping.
                    ScriptCommand.FOR_IN_CONST -> {
                        ScriptChecks.h(ScriptCommand.FOR_IN_CONST, 3, params)
                        if (params[0] is ScriptString) {
                            val varName = (params[0] as ScriptValue).zzf()
                            val collection = (scope.g as Dispatcher).evaluate(scope, params[1] as ScriptValue)
                            val body = (scope.g as Dispatcher).evaluate(scope, params[2] as ScriptValue)
                            return ScriptCommandGroup.a(NamedLoopBinder(scope, varName, 0), collection.zzh(), body)
                        } else throw IllegalArgumentException("Variable name in FOR_IN_CONST must be a string")
                    }
                    // Differs from FOR_IN in where the variable lives: each item is bound with r
                    // on a separate scope.h() result obtained for that item, and the body runs
                    // through that object's k rather than on scope itself. "break" and "return"
                    // are handled the same way.
                    ScriptCommand.FOR_IN_LET -> {
                        ScriptChecks.h(ScriptCommand.FOR_IN_LET, 3, params)
                        if (params[0] is ScriptString) {
                            val varName = (params[0] as ScriptValue).zzf()
                            val collection = (scope.g as Dispatcher).evaluate(scope, params[1] as ScriptValue)
                            val expressionList = (scope.g as Dispatcher).evaluate(scope, params[2] as ScriptValue)
                            val iterator = collection.zzh()
                            if (iterator != null) {
                                while (iterator.hasNext()) {
                                    val item = iterator.next() as ScriptValue
                                    val childContext = scope.h()
                                    childContext.r(varName, item)
                                    val result: ScriptValue = childContext.k(expressionList as ScriptArray)
                                    if (result is ScriptControl) {
                                        val name = result.d
                                        if ("break" == name) return ScriptValue.q
                                        if ("return" == name) return result
                                    }
                                }
                            }
                            return ScriptValue.q
                        } else throw IllegalArgumentException("Variable name in FOR_IN_LET must be a string")
                    }
                    // Params are the initializer names, condition, update and body. Only the names
                    // and the body are evaluated up front. Each name's value passes from scope.n
                    // to x on a loop context taken from scope.h(). The condition is evaluated and
                    // the body run on scope itself.
                    ScriptCommand.FOR_LET -> {
                        ScriptChecks.h(ScriptCommand.FOR_LET, 4, params)
                        val variableListGFunc = (scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue)
                        if (variableListGFunc is ScriptArray) {
                            val conditionNode = params[1] as ScriptValue
                            val iteratorNode = params[2] as ScriptValue
                            val bodyNode = (scope.g as Dispatcher).evaluate(scope, params[3] as ScriptValue)
                            var loopContext = scope.h()
                            for (i in 0 until variableListGFunc.h()) {
                                val name = variableListGFunc.f(i).zzf()
                                val value = scope.n(name)
                                loopContext.x(name, value)
                            }
                            while ((scope.g as Dispatcher).evaluate(scope, conditionNode).zzd()) {
                                val result = scope.k(bodyNode as ScriptArray)
                                if (result is ScriptControl) {
                                    val resultString = result.d
                                    if ("break" == resultString) break
                                    if ("return" == resultString) return result
                                }
                                // After each pass the names are copied from the previous loop
                                // context into a new scope.h() result, the update node runs there
                                // through l, and that result becomes the loop context for the next
                                // pass.
                                val currentContext = scope.h()
                                for (i in 0 until variableListGFunc.h()) {
                                    val name = variableListGFunc.f(i).zzf()
                                    val value = loopContext.n(name)
                                    currentContext.x(name, value)
                                }
                                currentContext.l(iteratorNode)
                                loopContext = currentContext
                            }
                            return ScriptValue.q
                        } else throw IllegalArgumentException("Initializer variables in FOR_LET must be an ArrayList")
                    }
                    // FOR_OF passes the collection itself, not its iterator, to
                    // ScriptCommandGroup.e, with a NamedLoopBinder built with 1. FOR_OF_CONST does
                    // the same with 0.
                    ScriptCommand.FOR_OF -> {
                        ScriptChecks.h(ScriptCommand.FOR_OF, 3, params)
                        if (params[0] is ScriptString) {
                            val varName = (params[0] as ScriptValue).zzf()
                            val collection = (scope.g as Dispatcher).evaluate(scope, params[1] as ScriptValue)
                            val body = (scope.g as Dispatcher).evaluate(scope, params[2] as ScriptValue)
                            return ScriptCommandGroup.e(NamedLoopBinder(scope, varName, 1), collection, body)
                        } else throw IllegalArgumentException("Variable name in FOR_OF must be a string")
                    }
                    ScriptCommand.FOR_OF_CONST -> {
                        ScriptChecks.h(ScriptCommand.FOR_OF_CONST, 3, params)
                        if (params[0] is ScriptString) {
                            val varName = (params[0] as ScriptValue).zzf()
                            val collection = (scope.g as Dispatcher).evaluate(scope, params[1] as ScriptValue)
                            val body = (scope.g as Dispatcher).evaluate(scope, params[2] as ScriptValue)
                            return ScriptCommandGroup.e(NamedLoopBinder(scope, varName, 0), collection, body)
                        } else throw IllegalArgumentException("Variable name in FOR_OF_CONST must be a string")
                    }
                    ScriptCommand.FOR_OF_LET -> {
                        ScriptChecks.h(ScriptCommand.FOR_OF_LET, 3, params)
                        if (params[0] is ScriptString) {
                            val varName = (params[0] as ScriptValue).zzf()
                            val collection = (scope.g as Dispatcher).evaluate(scope, params[1] as ScriptValue)
                            val body = (scope.g as Dispatcher).evaluate(scope, params[2] as ScriptValue)
                            // The FOR_OF variants differ only in the binder passed to ScriptCommandGroup.e: NamedLoopBinder
                            // with 1 or 0, or, for LET, a kind-10 Dispatcher holding scope and the
                            // variable name.
                            return ScriptCommandGroup.e(Dispatcher(10, scope, varName, false), collection, body)
                        } else throw IllegalArgumentException("Variable name in FOR_OF_LET must be a string")
                    }
                    ScriptCommand.WHILE -> {
                        // Params are the condition, update, first-pass condition and body, in that
                        // order. Only the body is evaluated up front; the three other nodes are
                        // kept as they are and evaluated as needed.
                        ScriptChecks.h(ScriptCommand.WHILE, 4, params)
                        val conditionNode = params[0] as ScriptValue
                        val iteratorNode = params[1] as ScriptValue
                        val firstPassConditionNode = params[2] as ScriptValue
                        val bodyNode = (scope.g as Dispatcher).evaluate(scope, params[3] as ScriptValue)
                        // the first pass is guarded by its own condition and skips the iterator step
                        if ((scope.g as Dispatcher).evaluate(scope, firstPassConditionNode).zzd()) {
                            val result = scope.k(bodyNode as ScriptArray)
                            if (result is ScriptControl) {
                                val name = result.d
                                if ("break" == name) return ScriptValue.q
                                if ("return" == name) return result
                            }
                        }
                        // From here on, the condition is re-evaluated before each pass and the
                        // iterator runs after each body. That includes passes ending in a ScriptControl
                        // other than break or return.
                        while ((scope.g as Dispatcher).evaluate(scope, conditionNode).zzd()) {
                            val result = scope.k(bodyNode as ScriptArray)
                            if (result is ScriptControl) {
                                val condName = result.d
                                if ("break" == condName) break
                                if ("return" == condName) return result
                            }
                            scope.l(iteratorNode)
                        }
                        return ScriptValue.q
                    }
                    else -> {
                        handler.c(funcName)
                        throw NullPointerException()
                    }
                }
            }
            5 -> {
                when (ScriptChecks.d(funcName)) {
                    // ADD concatenates the zzf() strings when either operand is a ScriptPropertyAccess or ScriptString.
                    // Otherwise it adds numerically.
                    ScriptCommand.ADD -> {
                        ScriptChecks.h(ScriptCommand.ADD, 2, params)
                        val gFunc = (scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue)
                        val gFunc2 = (scope.g as Dispatcher).evaluate(scope, params[1] as ScriptValue)
                        return if (gFunc !is ScriptPropertyAccess && gFunc !is ScriptString && gFunc2 !is ScriptPropertyAccess && gFunc2 !is ScriptString) ScriptNumber(
                            gFunc.zze() + gFunc2.zze()
                        )
                        else ScriptString(gFunc.zzf() + gFunc2.zzf())
                    }
                    // DIVIDE and MODULUS work on doubles, so a zero divisor gives a special value,
                    // not an exception: 1 / 0 is Infinity and 5 % 0 is NaN.
                    ScriptCommand.DIVIDE -> {
                        ScriptChecks.h(ScriptCommand.DIVIDE, 2, params)
                        val dividend = (scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue).zze()
                        return ScriptNumber(dividend / (scope.g as Dispatcher).evaluate(scope, params[1] as ScriptValue).zze())
                    }
                    ScriptCommand.MODULUS -> {
                        ScriptChecks.h(ScriptCommand.MODULUS, 2, params)
                        val dividend = (scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue).zze()
                        return ScriptNumber(dividend % (scope.g as Dispatcher).evaluate(scope, params[1] as ScriptValue).zze())
                    }
                    ScriptCommand.MULTIPLY -> {
                        ScriptChecks.h(ScriptCommand.MULTIPLY, 2, params)
                        val factor = (scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue).zze()
                        return ScriptNumber(factor * (scope.g as Dispatcher).evaluate(scope, params[1] as ScriptValue).zze())
                    }
                    ScriptCommand.NEGATE -> {
                        ScriptChecks.h(ScriptCommand.NEGATE, 1, params)
                        return ScriptNumber((scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue).zze() * -1.0)
                    }
                    // Each takes two params. The first is evaluated and its value kept, then the
                    // second node runs through scope.l, so the returned value is the one read
                    // before the second node ran.
                    ScriptCommand.POST_DECREMENT, ScriptCommand.POST_INCREMENT -> {
                        ScriptChecks.i(funcName, 2, params)
                        val ret = (scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue)
                        scope.l(params[1] as ScriptValue)
                        return ret
                    }
                    ScriptCommand.PRE_DECREMENT, ScriptCommand.PRE_INCREMENT -> {
                        ScriptChecks.i(funcName, 1, params)
                        return (scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue)
                    }
                    // Computed as the left value plus the negated right, with both operands
                    // evaluated left first. Example: 5 - 3 becomes 5 + (-3) = 2.
                    ScriptCommand.SUBTRACT -> {
                        ScriptChecks.h(ScriptCommand.SUBTRACT, 2, params)
                        val minuend = (scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue)
                        val negated = (scope.g as Dispatcher).evaluate(scope, params[1] as ScriptValue).zze() * -1.0
                        return ScriptNumber(minuend.zze() + negated)
                    }
                    else -> {
                        handler.c(funcName)
                        throw NullPointerException()
                    }
                }
            }
            // Calls a command defined in scope. The name must be non-empty, known to scope.u and
            // bound to a ScriptDefinedFunction. Params are handed over unevaluated.
            6 -> {
                if (funcName == null || funcName.isEmpty() || !scope.u(funcName)) {
                    throw IllegalArgumentException("Command not found: " + funcName)
                }
                val command = scope.n(funcName)
                if (command !is ScriptDefinedFunction) {
                    throw IllegalArgumentException("Function " + funcName + " is not defined")
                }
                return command.b(scope, params)
            }
            else -> {
                when (ScriptChecks.d(funcName)) {
                    // The target must evaluate to a ScriptString naming a variable scope.u already knows.
                    // The right side is evaluated only after that check, and its value is
                    // returned.
                    ScriptCommand.ASSIGN -> {
                        ScriptChecks.h(ScriptCommand.ASSIGN, 2, params)
                        val t = (scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue)
                        if (t is ScriptString) {
                            val nameVal = t.a
                            if (scope.u(nameVal)) {
                                val rtnValue = (scope.g as Dispatcher).evaluate(scope, params[1] as ScriptValue)
                                scope.x(nameVal, rtnValue)
                                return rtnValue
                            } else {
                                throw IllegalArgumentException("Attempting to assign undefined value " + nameVal)
                            }
                        } else {
                            throw IllegalArgumentException("Expected string for assign var. got " + t.javaClass.canonicalName)
                        }
                    }
                    // Params are name-value pairs: at least two, and an even count, for example
                    // [a, 1, b, 2]. Each value is evaluated and bound with scope.r, then the name
                    // is marked true in scope.x, which must be a HashMap<String, Boolean>. An odd
                    // count fails before any binding. A name that is not a string fails after the
                    // earlier pairs are already bound.
                    ScriptCommand.CONST -> {
                        ScriptChecks.l(ScriptCommand.CONST, 2, params)
                        if (params.size % 2 != 0) {
                            throw IllegalArgumentException("CONST requires an even number of arguments, found " + params.size)
                        }
                        var i = 0
                        while (i < params.size - 1) {
                            val nameNode = (scope.g as Dispatcher).evaluate(scope, params[i] as ScriptValue)
                            if (nameNode is ScriptString) {
                                val constName = nameNode.a
                                scope.r(constName, (scope.g as Dispatcher).evaluate(scope, params[i + 1] as ScriptValue))
                                (scope.x as HashMap<String, Boolean>).put(constName, true)
                                i += 2
                            } else {
                                throw IllegalArgumentException("Expected string for const name. got " + nameNode.javaClass.canonicalName)
                            }
                        }
                        return ScriptValue.q
                    }
                    // Elements are evaluated in order, and a ScriptControl element fails the whole array.
                    ScriptCommand.CREATE_ARRAY -> {
                        if (params.isEmpty()) return ScriptArray()
                        val res = ScriptArray()
                        var i = 0
                        for (element in params) {
                            val rtn = (scope.g as Dispatcher).evaluate(scope, element as ScriptValue)
                            if (rtn is ScriptControl) {
                                throw IllegalStateException("Failed to evaluate array element")
                            }
                            // Elements are written through res.l at consecutive indexes from 0.
                            res.l(i, rtn)
                            i++
                        }
                        return res
                    }
                    // Keys and values alternate. Each key is stored by its zzf() string, and an
                    // ScriptControl key or value fails the object.
                    ScriptCommand.CREATE_OBJECT -> {
                        if (params.isEmpty()) return ScriptObject()
                        // An odd count fails before any key or value is evaluated, and an empty
                        // param list returns a new empty ScriptObject.
                        if (params.size % 2 != 0) {
                            throw IllegalArgumentException("CREATE_OBJECT requires an even number of arguments, found " + params.size)
                        }
                        val res = ScriptObject()
                        var i = 0
                        while (i < params.size - 1) {
                            val k = (scope.g as Dispatcher).evaluate(scope, params[i] as ScriptValue)
                            val v = (scope.g as Dispatcher).evaluate(scope, params[i + 1] as ScriptValue)
                            if (k is ScriptControl || v is ScriptControl) {
                                throw IllegalStateException("Failed to evaluate map entry")
                            }
                            res.c(k.zzf(), v)
                            i += 2
                        }
                        return res
                    }
                    // Only the last value is returned, and a ScriptControl anywhere is an error.
                    ScriptCommand.EXPRESSION_LIST -> {
                        // At least one item is required. Example: [1, 2, 3] evaluates all three
                        // and returns the value of 3.
                        ScriptChecks.l(ScriptCommand.EXPRESSION_LIST, 1, params)
                        var res: ScriptValue = ScriptValue.q
                        for (item in params) {
                            res = (scope.g as Dispatcher).evaluate(scope, item as ScriptValue)
                            if (res is ScriptControl) throw IllegalStateException("ControlValue cannot be in an expression list")
                        }
                        return res
                    }
                    ScriptCommand.GET -> {
                        ScriptChecks.h(ScriptCommand.GET, 1, params)
                        // The name is itself evaluated, so it may be computed; the resulting
                        // string is then looked up with scope.n.
                        val name = (scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue)
                        if (name is ScriptString) return scope.n(name.a)
                        else throw IllegalArgumentException("Expected string for get var. got " + name.javaClass.canonicalName)
                    }
                    ScriptCommand.GET_INDEX, ScriptCommand.GET_PROPERTY -> {
                        // Both commands share one body and are checked for two params under the
                        // GET_PROPERTY name. A ScriptArray indexed by a key that ScriptChecks.n
                        // accepts returns the element at the truncated index, so 2.7 reads index
                        // 2.
                        ScriptChecks.h(ScriptCommand.GET_PROPERTY, 2, params)
                        val evaluate = (scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue)
                        val evaluate2 = (scope.g as Dispatcher).evaluate(scope, params[1] as ScriptValue)
                        if (evaluate is ScriptArray && ScriptChecks.n(evaluate2)) {
                            return evaluate.f(evaluate2.zze().toInt())
                        }
                        // A ScriptPropertyAccess is looked up by the key's zzf() string. A ScriptString answers "length",
                        // or a single character for an index below its length. Anything else gives
                        // ScriptValue.q.
                        if (evaluate is ScriptPropertyAccess) {
                            return evaluate.zza((evaluate2.zzf()))
                        }
                        if (evaluate is ScriptString) {
                            if ("length" == evaluate2.zzf()) {
                                return ScriptNumber(evaluate.a.length.toDouble())
                            }
                            if (ScriptChecks.n(evaluate2)) {
                                val position = evaluate2.zze()
                                val text = evaluate.a
                                // Only the upper bound is compared, as a double, and the index is
                                // truncated after the check. Example: "abc" with 2.5 passes 2.5 <
                                // 3 and reads index 2, giving "c".
                                if (position < text.length) {
                                    return ScriptString(text[evaluate2.zze().toInt()].toString())
                                }
                            }
                        }
                        return ScriptValue.q
                    }
                    ScriptCommand.NULL -> {
                        ScriptChecks.h(ScriptCommand.NULL, 0, params)
                        return ScriptValue.s
                    }
                    // ScriptValue.q and ScriptValue.s targets are rejected by identity. A ScriptArray is written only
                    // when the property is a ScriptNumber, at its truncated index. A ScriptPropertyAccess is written by the
                    // property's zzf() string, and any other target is left unchanged. The right
                    // side is returned in every case.
                    ScriptCommand.SET_PROPERTY -> {
                        ScriptChecks.h(ScriptCommand.SET_PROPERTY, 3, params)
                        val evaluate = (scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue)
                        val objProperty = (scope.g as Dispatcher).evaluate(scope, params[1] as ScriptValue)
                        val objRHS = (scope.g as Dispatcher).evaluate(scope, params[2] as ScriptValue)
                        if (evaluate === ScriptValue.q || evaluate === ScriptValue.s) {
                            throw IllegalStateException("Can't set property " + objProperty.zzf() + " of " + evaluate.zzf())
                        }
                        // Example: target [a, b] with property 1.9 writes at index 1.
                        if (evaluate is ScriptArray && objProperty is ScriptNumber) {
                            evaluate.l(objProperty.a.toInt(), objRHS)
                        } else if (evaluate is ScriptPropertyAccess) {
                            evaluate.c(objProperty.zzf(), objRHS)
                        }
                        return objRHS
                    }
                    // ScriptCommandNode and ScriptControl values are rejected, and any type not listed reports "object".
                    ScriptCommand.TYPEOF -> {
                        ScriptChecks.h(ScriptCommand.TYPEOF, 1, params)
                        return ScriptString(when (val t = (scope.g as Dispatcher).evaluate(scope, params[0] as ScriptValue)) {
                            is ScriptUndefined -> "undefined"
                            is ScriptBoolean -> "boolean"
                            is ScriptNumber -> "number"
                            is ScriptString -> "string"
                            is ScriptFunction -> "function"
                            is ScriptCommandNode, is ScriptControl ->
                                throw IllegalArgumentException(
                                    String.format("Unsupported value type %s in typeof", t)
                                )
                            else -> "object"
                        })
                    }
                    ScriptCommand.UNDEFINED -> {
                        ScriptChecks.h(ScriptCommand.UNDEFINED, 0, params)
                        return ScriptValue.q
                    }
                    // Each name must evaluate to a ScriptString and is bound to ScriptValue.q.
                    ScriptCommand.VAR -> {
                        // At least one name is required. When a later name is not a string, the
                        // names before it stay bound as the error is thrown.
                        ScriptChecks.l(ScriptCommand.VAR, 1, params)
                        for (param in params) {
                            val tmp = (scope.g as Dispatcher).evaluate(scope, param as ScriptValue)
                            if (tmp !is ScriptString) {
                                throw IllegalArgumentException("Expected string for var name. got " + tmp.javaClass.canonicalName)
                            }
                            scope.r(tmp.a, ScriptValue.q)
                        }
                        return ScriptValue.q
                    }
                    else -> {
                        handler.c(funcName)
                        throw NullPointerException()
                    }
                }
            }
        }
    }

    /**
     * Wraps the downstream collector in a MappingCollector built with 5 and the Transformer in
     * second, and collects the Flow in first into it.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        (first as Flow<Any?>).collect(MappingCollector(collector, 5, second as transform.Transformer))
    }

    /**
     * Maps the toString of each ScriptCommand in block.a to block. evaluate looks up node.a in
     * this map. A name already present is overwritten, so the last group indexed for a command
     * wins. first must already hold a HashMap.
     */
    fun indexFunctions(block: ScriptCommandGroup) {
        for (op in block.a) {
            val instr = (op as ScriptCommand).toString()
            (first as HashMap<String, ScriptCommandGroup>)[instr] = block
        }
    }

    override fun toString(): String {
        return when (kind) {
            // Kind 3 prints the first nine strengths, each followed by a space, then first's own
            // toString, so strengths must hold at least nine values. A null first prints "[ ]
            // null".
            3 -> {
                var res = "[ "
                if ((first as StrengthVariable?) != null) {
                    for (op in 0 until 9) {
                        res = StringBuilder(res).append((first as StrengthVariable).strengths[op]).append(" ").toString()
                    }
                }
                StringBuilder(res).append("] ").append(first as StrengthVariable?).toString()
            }
            5 -> "Bounds{lower=" + (first as InsetsInfo) + " upper=" + (second as InsetsInfo) + "}"
            8 -> {
                val result = StringBuilder(100)
                result.append(second!!.javaClass.simpleName)
                result.append('{')
                val entries = first as ArrayList<String>
                val size = entries.size
                for (i in 0 until size) {
                    result.append(entries[i])
                    if (i < size - 1) result.append(", ")
                }
                result.append('}').toString()
            }
            // Kind 12 prints both strings separated by a space, for example "Pair{a b}"; a null
            // prints as "null".
            12 -> "Pair{$first $second}"
            else -> super.toString()
        }
    }

    /**
     * Builds a new ConsentStore on every call, from the Application held by the AppHolder in first
     * and the ConsentConfig that the provider in second yields. The provider is asked again each
     * time.
     */
    fun createStore(): ConsentStore {
        val application = (first as AppHolder).app as Application
        val config = (second as ServiceProvider).zza_2() as ConsentConfig
        return ConsentStore(application, config)
    }

    /**
     * Kind 11 reads a Gservices string, and kind 13 builds a zzbu. Every other kind returns
     * createStore(), so those instances need first and second set up for it.
     */
    override fun zza_2(): Any? {
        when (kind) {
            11 -> {
                // Gservices value for the key, served from the shared cache when possible
                val providerId = first as m4_2
                val key = (second as String)

                // The resolver comes from the d of the m4_2 in first, cast to Context. A null
                // resolver fails before the cache is touched.
                val resolver: ContentResolver? = (providerId.d as Context).contentResolver
                val singleton = GservicesCache.a
                if (resolver == null) {
                    throw IllegalStateException("ContentResolver needed with GservicesDelegateSupplier.init()")
                }
                // stamp keeps the g seen under the lock. g is replaced by a new Any() whenever the
                // cache is built or cleared, so a value fetched later is cached only if no clear
                // happened in between. A lookup that began before a clear therefore cannot write
                // into the new cache.
                var stamp: Any? = null
                synchronized(singleton) {
                    // First use builds the cache and registers a content observer on GservicesUris.a,
                    // including descendant URIs, with GservicesChangeObserver holding the singleton. The map starts
                    // with capacity 16 and load factor 1.
                    if (singleton.b == null) {
                        singleton.a.set(false)
                        singleton.b = HashMap<Any?, Any?>(16, 1f)
                        singleton.g = Any()
                        resolver.registerContentObserver(
                            GservicesUris.a,
                            true,
                            GservicesChangeObserver(0, singleton)
                        )
                    } else if (singleton.a.getAndSet(false)) {
                        singleton.b.clear()
                        singleton.c.clear()
                        singleton.d.clear()
                        singleton.e.clear()
                        singleton.f.clear()
                        singleton.g = Any()
                        singleton.h = false
                    }
                    stamp = singleton.g
                    // containsKey is used, so a cached null counts as a hit, and a key already
                    // known to have no value is answered with null without asking the resolver.
                    if (singleton.b.containsKey(key)) {
                        val v = singleton.b[key] as String?
                        return if (v != null) v else null
                    }
                    // Keys starting with a prefix in i are never queried one at a time. They are
                    // answered from the bulk read, and a key the bulk read lacks yields null.
                    for (prefix in singleton.i) {
                        if (key.startsWith(prefix)) {
                            if (!singleton.h) {
                                val prefixUris = singleton.i
                                try {
                                    // If the bulk read throws GservicesQueryException, h stays false and the next
                                    // prefixed lookup tries the bulk read again. This lookup still
                                    // answers from whatever b already holds.
                                    val extras = GservicesQueries.d(resolver, prefixUris, GservicesQueries(1))
                                    // Removing from extras.keys removes those entries from extras
                                    // itself, so keys already held in c, d, e or f are not copied
                                    // into b.
                                    if (!extras.isEmpty()) {
                                        val remainingKeys = extras.keys
                                        remainingKeys.removeAll(singleton.c.keys)
                                        remainingKeys.removeAll(singleton.d.keys)
                                        remainingKeys.removeAll(singleton.e.keys)
                                        remainingKeys.removeAll(singleton.f.keys)
                                    }
                                    if (!extras.isEmpty()) {
                                        // An empty b is replaced by the bulk map itself rather
                                        // than copied into.
                                        if (singleton.b.isEmpty()) {
                                            singleton.b = extras
                                        } else {
                                            singleton.b.putAll(extras)
                                        }
                                    }
                                    singleton.h = true
                                } catch (e: GservicesQueryException) {
                                }
                                if (singleton.b.containsKey(key)) {
                                    val v = singleton.b[key] as String?
                                    return if (v != null) v else null
                                }
                            }
                            return null
                        }
                    }
                }
                var value: String?
                try {
                    // The single-key query runs outside the lock, so other lookups are not held up
                    // while it runs. A GservicesQueryException yields null and nothing is cached.
                    value = GservicesQueries.c(resolver, key)
                } catch (e: GservicesQueryException) {
                    return null
                }
                if (value != null && value.equals(null)) value = null

                synchronized(singleton) {
                    // A null result is cached as well, so the containsKey check above answers the
                    // next request for the key.
                    if (stamp === singleton.g) {
                        singleton.b.put(key, value)
                    }
                }
                return if (value != null) value else null
            }
            // Verifies the main-thread handler with HandlerChecks.verify, then builds a zzbu from
            // the ViewModelFactory that first's provider yields, that handler, and a new request
            // from the factory in second.
            13 -> {
                val factory = (first as ServiceProvider).zza_2() as ViewModelFactory
                val handler = MainThread.handler
                HandlerChecks.verify(handler)
                val request = (second as RequestFactory).create()
                return zzbu(factory, handler, request)
            }
            else -> return createStore()
        }
    }

    /**
     * The String-error counterpart of onSuccess, chosen by the same kinds. Kind 20 only forwards
     * to the WrappedCallback in first, and any kind not listed shows the delete-failure toast
     * through the ProjectsFragment in second.
     */
    override fun onError(statusCode: String?) {
        when (kind) {
            17 -> {
                val activity = second as AddGuestsActivity
                if (!activity.isFinishing) {
                    // A null statusCode shows the generic error string; nothing is shown once the
                    // activity is finishing.
                    ToastUtils.showToast(
                        activity,
                        statusCode ?: activity.getString(StringIds.generic_error), Toast.LENGTH_SHORT
                    )
                }
            }
            // The code goes into a string template, so a null code is shown as "null".
            18 -> ((second as CallbackDispatcher).target as InvitePackagesBottomSheet).showToast("Restore failed: $statusCode")
            19 -> {
                val hostFragment = second as GuestPassBottomSheet
                if (hostFragment.isAdded()) {
                    hostFragment.setLoading(false)
                    // The toast uses the Context in first, not the fragment. An empty or null
                    // statusCode shows "Failed to load pass".
                    Toast.makeText(
                        first as Context,
                        if (TextUtils.isEmpty(statusCode)) "Failed to load pass" else statusCode,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            20 -> (first as WrappedCallback).onError(statusCode)
            else -> ToastUtils.showToast((second as ProjectsFragment).requireContext(), "Failed to delete", Toast.LENGTH_SHORT)
        }
    }
}
