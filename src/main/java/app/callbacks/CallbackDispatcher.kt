/*
 * One object implements many callback, listener and flow interfaces and routes each call to the
 * object held in target; kind picks the branch only in onError, onSuccess and toString. The
 * constructors fix kind and seed target. A byte array gives kind 12, and a consent map gives kind
 * 16 holding its own copy. The single-int form makes an empty list for 14, an empty consent map
 * for 16, leaves target null for 10 and wraps this in an lq otherwise. Every other method casts
 * target straight to the one type it serves, so an instance must only be handed to callers whose
 * calls match its target, or the cast throws ClassCastException. The consent setters fill the
 * EnumMap that toString serializes, and the session methods share one SessionController whose
 * sessionPending flag links the tick, foreground check and session start.
 */
package app.callbacks

import com.talnedor.birthdayinvitation.data.model.event.GuestModel
import com.talnedor.birthdayinvitation.data.model.PosterDataList
import android.app.ActivityManager
import android.graphics.Color
import android.os.Bundle
import android.os.IInterface
import android.os.Parcel
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import app.compat.EventRunnable
import com.android.billingclient.api.Purchase
import com.talnedor.birthdayinvitation.data.local.SessionManager
import com.talnedor.birthdayinvitation.data.remote.ApiCallback
import com.talnedor.birthdayinvitation.data.remote.CapabilityInfo
import com.talnedor.birthdayinvitation.data.remote.DataConverter
import com.talnedor.birthdayinvitation.data.remote.EventApi
import com.talnedor.birthdayinvitation.quanozo.QuanoZoActivity
import com.talnedor.birthdayinvitation.frames.FrameSearchFragment
import com.talnedor.birthdayinvitation.frames.model.FrameItem
import com.talnedor.birthdayinvitation.inapp.LoadCallback
import com.talnedor.birthdayinvitation.inapp.PlanCallback
import com.talnedor.birthdayinvitation.ui.events.AccountActivity
import com.talnedor.birthdayinvitation.ui.events.AddGuestsActivity
import com.talnedor.birthdayinvitation.ui.events.EventsFragment
import com.talnedor.birthdayinvitation.ui.events.InviteGuestsActivity
import com.talnedor.birthdayinvitation.ui.events.InvitePackagesBottomSheet
import com.talnedor.birthdayinvitation.ui.home.EvleNiaActivity
import com.talnedor.birthdayinvitation.ui.home.PosterItem
import com.talnedor.birthdayinvitation.ui.home.SearchResultActivity
import com.talnedor.birthdayinvitation.view.BezierTools
import com.talnedor.birthdayinvitation.view.UnifiedColorSelector
import com.talnedor.birthdayinvitation.widgets.EraseBitmapDialog
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.internal.BaseGmsClient
import com.google.android.gms.common.internal.TelemetryData
import com.google.android.gms.internal.ads.lq
import com.google.android.gms.tasks.TaskCompletionSource
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.internal.ViewUtils
import com.google.android.material.navigationrail.NavigationRailView
import app.adapter.FrameItemListener
import app.seldara.CallbackRouter
import app.evlenia.CategoryCallback
import app.evlenia.CategoryGridAdapter
import app.colorpicker.BezierOptionListener
import app.colorpicker.GradientListener
import app.colorpicker.GradientPickListener
import app.colorpicker.GradientSpec
import app.colorpicker.MultiTargetAdapter
import app.dispatch2.AnalyticsHost
import app.dispatch2.AppMeasurementSession
import app.dispatch2.ConsentObserver
import app.dispatch2.ConsentStatus
import app.dispatch2.ConsentType
import app.dispatch2.Dispatcher
import app.dispatch2.SessionController
import app.editor.actions.CategoryTabConfigurer
import app.erase.CropShape
import app.quanozo.FontVariant
import app.res.StringIds
import app.svg.CropListener
import app.svg.ToastUtils
import app.callbacks.BackgroundSelectionCallback
import app.poster.DefaultPosterSource
import com.google.android.material.tabs.TabLayoutMediator
import app.config.ConfigDefaults
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.EnumMap

/**
 * Multi-purpose callback whose behaviour depends on [kind]; [target] holds the object it acts on.
 */
class CallbackDispatcher : LoadCallback, ApiCallback<Any?>, PlanCallback, RemoteCall<Any, Any>, CategoryCallback, BackgroundSelectionCallback, Flow<Any?>, ConsentObserver, CropListener, ViewUtils.OnApplyWindowInsetsListener, FrameItemListener, GradientPickListener, GradientListener{

    /**
     * Fixed at construction and read by onError, onSuccess and toString; the constructors
     * themselves give it 12 for a byte array and 16 for a consent map, and the single-int
     * constructor seeds 10, 14 and 16 specially.
     */
    @JvmField
    val kind: Int
    /**
     * The receiver of every call, whose runtime type must match the method invoked; it is a var,
     * so it can be swapped after construction without changing kind.
     */
    @JvmField
    var target: Any? = null

    /**
     * Takes kind and target as given, with no check that the target suits the kind.
     */
    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * Keeps a reference to the caller's array, not a copy, so later writes to that array are
     * visible through target.
     */
    constructor(bytes: ByteArray) {
        kind = 12
        val settings = ConfigDefaults.defaultSettings
        target = bytes
    }

    /**
     * Copies the entries into a fresh EnumMap, so setConsent and setConsentFromCode never write
     * into the caller's map.
     */
    constructor(map: EnumMap<ConsentType, ConsentStatus>) {
        kind = 16
        val copy = EnumMap<ConsentType, ConsentStatus>(ConsentType::class.java)
        target = copy
        copy.putAll(map)
    }

    /**
     * Picks the starting target from the type code alone; types other than 10, 14 and 16 get an lq
     * built around this instance.
     */
    constructor(type: Int) {
        kind = type
        when(type){
            // Type 10 leaves target null, so a later assignment must supply it before any method
            // casts it.
            10->{

            }
            14 -> target=ArrayList<Any?>()
            16 -> target = EnumMap<ConsentType, ConsentStatus>(ConsentType::class.java)
            else -> target = lq(this)
        }
    }



    // ── ApiCallback ────────────────────────────────────────────────────────────
    override fun onError(caption:String?) {
        // Any kind other than 2 through 6 is treated as a EvleNiaActivity.
        when (kind) {
            // Clears the spinner and reapplies the filter, so the list redraws from the guests
            // already loaded.
            3 -> { val a = target as AddGuestsActivity; a.setLoading(false); a.applyFilter() }
            // A null context means the fragment is no longer attached, so nothing is shown; a null
            // caption falls back to the generic error string.
            4 -> { val f = target as EventsFragment; if (f.context != null) { Toast.makeText(f.context, caption ?:f.getString(StringIds.generic_error), Toast.LENGTH_SHORT).show() } }
            6 -> (target as InvitePackagesBottomSheet).showToast("Restore failed: $caption")
            5 -> {
                val a = target as InviteGuestsActivity

                // Skipped once the activity is finishing; a null caption falls back to the generic
                // error text.
                if (!a.isFinishing) ToastUtils.showToast(a, caption ?:a.getString(StringIds.generic_error), Toast.LENGTH_SHORT)
            }
            2 -> Toast.makeText(target as AccountActivity, caption, Toast.LENGTH_LONG).show()
            else -> { val e = target as EvleNiaActivity
                // Returns before touching views once the activity is finishing or destroyed;
                // showContent runs before the toast so the loading state ends first.
                if (e.isFinishing || e.isDestroyed) return
                EvleNiaActivity.showContent(e)
                ToastUtils.showToast(e, "Error: $caption", Toast.LENGTH_SHORT) }

        }
    }

    override fun onSuccess(value: Any?) {
        when (kind) {
            // After a delete succeeds, confirms it and reloads the event list with false.
            4 -> { val f = target as EventsFragment; if (f.context != null) { Toast.makeText(f.context, StringIds.event_deleted, Toast.LENGTH_SHORT).show(); f.loadEvents(false) } }
            // A null value adds nothing but still reapplies the filter; a non-null value must be a
            // List of GuestModel, since the cast is unchecked.
            3 -> { val r = value?.let { it as List<*> }; val a = target as AddGuestsActivity; a.setLoading(false); if (r != null) @Suppress("UNCHECKED_CAST") a.allGuests.addAll(r as List<GuestModel>); a.applyFilter() }
            else -> { val a = target as InviteGuestsActivity
                // Any kind other than 3 and 4 lands here; the reload is skipped when the activity
                // is finishing.
                if (!a.isFinishing) {
                    ToastUtils.showToast(a, a.getString(StringIds.guest_removed), Toast.LENGTH_SHORT); val page = InviteGuestsActivity.PAGE_NOT_YET
                    a.loadGuests()
                } }

        }
    }

    /**
     * Long clicks on backgrounds are ignored for every kind.
     */
    override fun onBackgroundLongClick(customerInfo1: Int, customerInfo2: Any?) {

    }

    /**
     * Background selections are ignored for every kind.
     */
    override fun onBackgroundSelected(errorCode: Int, customerInfo: Any?, tag:String?) {

    }

    /**
     * Ignores info; the text reads "Signed in as" plus the email when getAccountEmail returns one,
     * else just "Signed in", and the views refresh afterwards.
     */
    override fun onLoaded(info: CapabilityInfo?) {
        val a = target as AccountActivity

        Toast.makeText(a, "Signed in" + if (EventApi.getAccountEmail(a) != null) " as " + EventApi.getAccountEmail(a) else "", Toast.LENGTH_SHORT).show()
        a.updateViews()
    }

    override fun onApplyWindowInsets(v: View, originalPadding: WindowInsetsCompat, initialPadding: ViewUtils.RelativePadding): WindowInsetsCompat {
        val impl = originalPadding
        // tl and ce are the insets of two different type masks; tl feeds top and bottom, and start
        // uses whichever of the two is larger.
        val tl = impl.getInsets(519); val ce = impl.getInsets(128)
        val n = target as NavigationRailView; val p = initialPadding
        // The rail keeps its three padding overrides private, so they are read reflectively.
        val field = { name: String -> NavigationRailView::class.java.getDeclaredField(name).apply { isAccessible = true }.get(n) as Boolean? }
        // Each flag falls back to fitsSystemWindows when the private field holds null; for example
        // an initial top of 8 with a top inset of 24 yields padding top 32.
        val start = field("paddingTopSystemWindowInsets") ?: n.fitsSystemWindows; if (start) p.top += tl.top
        // Only the bottom inset is added here; the end padding is never changed by any inset.
        val end = field("paddingBottomSystemWindowInsets") ?: n.fitsSystemWindows;   if (end) p.bottom += tl.bottom
        // In a right-to-left layout the right-hand insets go into the start padding, otherwise the
        // left-hand ones.
        val top = field("paddingStartSystemWindowInsets") ?: n.fitsSystemWindows;   if (top) { if (ViewUtils.isLayoutRtl(v)) p.start += Math.max(tl.right, ce.right) else p.start += Math.max(tl.left, ce.left) }
        // Applies the adjusted copy and returns the insets unchanged, so views further down still
        // receive them.
        v.setPaddingRelative(p.start, p.top, p.end, p.bottom); return originalPadding
    }

    override fun onCategoriesLoaded(names: List<*>?, imageUrls: List<*>?,   m1rs: List<*>?) {
        val a = target as EvleNiaActivity
        // Nothing is built once the activity is going away.
        if (a.isFinishing || a.isDestroyed) { return }
        // An empty or null name list ends loading with a message instead of an empty pager.
        if (names == null || names.isEmpty()) { EvleNiaActivity.showContent(a); ToastUtils.showToast(a, "No templates found", Toast.LENGTH_SHORT); return }
        val a2 = EvleNiaActivity.DEFAULT_FLAGS
        // names must really be PosterDataList items, because the cast is unchecked; the router
        // bound to the activity becomes the grid's item callback.
        @Suppress("UNCHECKED_CAST") val colors = CategoryGridAdapter(a, names as List<PosterDataList>, CallbackRouter(25,a)) // 'colors' = CategoryGridAdapter (holds category data)
        a.viewPager.adapter = colors; a.viewPager.offscreenPageLimit = 1
        // attach requires the pager's adapter to be set already, which is why the adapter is
        // assigned on the line before.
        TabLayoutMediator(a.tabLayout, a.viewPager, CategoryTabConfigurer(names,1)).attach()
        a.viewPager.setPageTransformer(DefaultPosterSource(8))
        // These lines swap the spinner and shimmer placeholders for the pager and tabs now that
        // content exists.
        a.progressBar?.let { it.visibility = View.GONE }
        a.viewPager?.let { it.visibility = View.VISIBLE }
        a.tabLayout?.let { it.visibility = View.VISIBLE }
        a.contentShimmer?.let { it.stopShimmer() }; a.contentShimmerOverlay?.visibility = View.GONE
        a.tabShimmer?.let { it.stopShimmer() }; a.tabShimmerOverlay?.visibility = View.GONE
    }

    /** Sends the held [TelemetryData] to the telemetry service as a one-way binder call. */
    override fun accept(client: Any, completion: Any) {
        // client must be a connected BaseGmsClient whose service is a binder interface; target may
        // be null.
        val holder = client as BaseGmsClient<*>
        @Suppress("UNCHECKED_CAST") val completer = completion as TaskCompletionSource<Any?>
        val service = (holder.service as IInterface).asBinder()
        val data = target as TelemetryData?
        val parcel = Parcel.obtain()
        // The interface token must come first so the receiving side can check the descriptor
        // before reading.
        parcel.writeInterfaceToken(service.interfaceDescriptor!!)
        // A 0 or 1 presence flag precedes the parcelable, so the reader knows whether
        // TelemetryData follows.
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, 0)
        }
        try {
            // Sends transaction 1 with no reply parcel and flag 1, the binder one-way flag, so the
            // call does not wait for the remote side.
            service.transact(1, parcel, null, 1)
        } finally {
            // The parcel is recycled even when transact throws.
            parcel.recycle()
        }
        // The task completes only after transact returns; if transact throws, the completion
        // source is left untouched.
        completer.setResult(null)
    }

    /**
     * Bridge for [FrameSearchFragment] → its parent frame options fragment.
     */
    override fun onFrameSelected(frameItem: FrameItem) {
        (target as FrameSearchFragment).parentOptFragment?.returnFrameResult(frameItem)
    }

    /**
     * A long press returns the frame exactly as a tap does.
     */
    override fun onFrameLongPressed(frameItem: FrameItem) {
        (target as FrameSearchFragment).parentOptFragment?.returnFrameResult(frameItem)
    }
    /** Forwards a successful result to the wrapped TaskCompletionSource. */
    fun forwardResult(result: Any?) {
        // Completing a TaskCompletionSource that is already completed throws
        // IllegalStateException.
        @Suppress("UNCHECKED_CAST") (target as TaskCompletionSource<Any?>).setResult(result)
    }
    /** Forwards a failure to the wrapped TaskCompletionSource. */
    fun forwardError(e: Exception?) {
        (target as TaskCompletionSource<*>).setException(e!!)
    }
    /** Forward a new search query to the SearchResultActivity suggestion dropdown. */
    fun setSearchQuery(query: String?) {
        // Acts only when the first poster's id is -21; any other list, including an empty one,
        // ignores the query.
        val a = target as SearchResultActivity
        val brahmagupta = a.posters
        if (brahmagupta != null && brahmagupta.size > 0 && brahmagupta[0] != null
            && (brahmagupta[0] as PosterItem).getId() != null && (brahmagupta[0] as PosterItem).getId() == -21
        ) {
            // Stores the query first, so resetSearch sees the new value.
            a.searchQuery = query
            val searchAutoTextView = a.searchInput
            if (searchAutoTextView != null) {
                searchAutoTextView.setText(query)
                // Puts the cursor at the end; query must be non-null whenever the input view
                // exists.
                searchAutoTextView.setSelection(query!!.length)
                // Closes the suggestion popup that setText's filtering can open.
                searchAutoTextView.dismissDropDown()
            }
            // Runs whether or not the input view exists.
            a.resetSearch()
        }
    }

    /**
     * Shows the free-crop action buttons according to the given count while the free crop shape is active.
     */
    fun updateDotVisibility(from: Int) {
        // target is an adapter that wraps the dialog in its own target.
        val erase = (target as MultiTargetAdapter).target as EraseBitmapDialog
        // Shapes other than free leave every button as it was.
        if (erase.eraseView!!.selectionType === CropShape.free) {
            // For example, a count of 0 hides all three buttons, 1 shows only delete, and 2 or
            // more shows all three.
            erase.deleteFreeButton!!.visibility = if (from > 0) View.VISIBLE else View.GONE
            erase.removeSelectionButton!!.visibility = if (from > 1) View.VISIBLE else View.GONE
            erase.removeInvertButton!!.visibility = if (from > 1) View.VISIBLE else View.GONE
        }
    }
    /**
     * Shows a font-download error toast unless the activity is going away.
     */
    fun showDownloadError(variant: FontVariant?) {
        val c = target as QuanoZoActivity
        if (!c.isFinishing && !c.isDestroyed) {
            // The variant's URL is passed as the format argument of the message; variant must be
            // non-null.
            ToastUtils.showToast(c, c.getString(StringIds.font_download_failed, variant!!.url), Toast.LENGTH_SHORT)
        }
    }
    override fun onPlansLoaded(offerings: ArrayList<*>) {
        val a = target as InvitePackagesBottomSheet
        // The list must contain Play Billing Purchase objects; an empty one stops before any
        // request is made.
        if (offerings.isEmpty()) { a.showToast("Nothing to restore."); return }
        // Build purchases array and POST /v1/credits/restore
        val purchases = JSONArray()
        var i2 = 0
        while (i2 < offerings.size) {
            val p2 = offerings[i2++] as Purchase
            // Purchases without products reach the continue and are skipped; otherwise the first
            // product id is used as the sku.
            val sku = if (p2.products != null && !p2.products.isEmpty()) p2.products[0] else null ?: continue
            // An item that fails to serialize is dropped without stopping the loop; order_id is
            // added only when present.
            try { val item = JSONObject(); item.put("sku", sku); item.put("purchase_token", p2.purchaseToken); if (p2.orderId != null) item.put("order_id", p2.orderId); purchases.put(item) } catch (_: Exception) {}
        }
        val ctx = a.requireContext()
        // The Dispatcher built with this, 18 and the original list receives the server reply.
        val cb = Dispatcher( this,18, offerings)
        // If putting the array fails, the body is posted without purchases; the request is also
        // sent when every purchase was skipped.
        val body = EventApi.newRequestBody(ctx); try { body.put("purchases", purchases) } catch (_: JSONException) {}
        EventApi.post(ctx, null, "v1/credits/restore", body,
            DataConverter(ctx,3),
            cb)
    }

    /**
     * For example -10 maps to MANIFEST, while 0 and -20 both map to API and any unlisted code
     * gives UNSET; target must be the consent EnumMap.
     */
    fun setConsentFromCode(type :ConsentType, code: Int) {
        val status : ConsentStatus = when (code) {
            30 -> ConsentStatus.INITIALIZATION
            0 -> ConsentStatus.API
            -10 -> ConsentStatus.MANIFEST
            -20 -> ConsentStatus.API
            -30 -> ConsentStatus.TCF
            else -> ConsentStatus.UNSET
        }
        (target as EnumMap<ConsentType, ConsentStatus>)[type] = status

    }
    /**
     * Overwrites any earlier status for the same type.
     */
    fun setConsent(type:ConsentType, status: ConsentStatus){
        (target as EnumMap<ConsentType, ConsentStatus>)[type] = status
    }

    /**
     * Returns true only when appId is empty and the log accepts level 3; a non-empty appId always
     * gives false.
     */
    fun isSessionValid(): Boolean {
        val a = target as AppMeasurementSession
        if (TextUtils.isEmpty(a.appId)) {
            val log = a.measurementLog
            AppMeasurementSession.ensureInitialized(log)
            if (log.isLoggable(3)) {
                return true
            }
        }
        return false
    }

    /** Emits every element of the held array to [collector]. */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Each collect replays the whole array in index order, and emit suspends until the
        // collector has handled each value.
        val values = target as Array<*>
        for (value in values){
            collector.emit(value)
        }
    }

    override fun logEvent(name: String?, eventParams: Bundle?, callerPackage: String?) {
        val a = target as AnalyticsHost
        // A null or empty name is reported through the session's error channel, or dropped
        // silently when there is no session.
        if (TextUtils.isEmpty(name)) {
            val session = a.appMeasurementSession
            if (session != null) {
                val log = session.measurementLog
                AppMeasurementSession.ensureInitialized(log)
                log.errorChannel.logWith(callerPackage, "AppId not known when logging event")
            }
        } else {
            // Non-empty names are posted to the scheduler, so the event is handled there rather
            // than on the caller's thread.
            a.scheduler().post(
                EventRunnable(
                    this,
                    name,
                    callerPackage,
                    eventParams,
                    9,
                    false
                )
            )
        }
    }

    /**
     * Must run on the worker thread, which checkOnWorkerThread enforces.
     */
    fun checkForegroundSession() {
        val s = target as SessionController
        s.checkOnWorkerThread()
        val settings = s.settings()
        if (settings.shouldStartSession(System.currentTimeMillis())) {
            // The pending flag is set even when the app is not in the foreground, so a later
            // onSessionTick starts the session.
            s.settings().sessionPending.set(true)
            val runningAppProcessInfo = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(runningAppProcessInfo)
            // 100 is the platform's IMPORTANCE_FOREGROUND value.
            if (runningAppProcessInfo.importance == 100) {
                s.logger().verboseChannel.log("Detected application was in foreground")
                startNewSession(System.currentTimeMillis())
            }
        }
    }

    /**
     * Order matters: mark the session pending, notify the tracker, store the timestamp, then start
     * the session if the flag is set, which may be left over from an earlier call.
     */
    fun onSessionTick(timestampMinutes: Long) {
        val s = target as SessionController
        s.checkOnWorkerThread()
        s.checkActive()
        if (s.settings().shouldStartSession(timestampMinutes)) {
            s.settings().sessionPending.set(true)
            (s.owner as AppMeasurementSession).sessionTracker().onSessionStart()
        }
        s.settings().sessionTimestamp.set(timestampMinutes)
        if (s.settings().sessionPending.get()) {
            startNewSession(timestampMinutes)
        }
    }

    public override fun toString(): String {
        return when(kind){
            // Produces "1" followed by one status code per ConsentType in declaration order; a
            // missing entry contributes UNSET's code, so the length always matches the number of
            // types.
            16 ->{
                val sb = StringBuilder()
                sb.append("1")
                for (csd_cs in ConsentType.values()) {
                    var status = (target as EnumMap<ConsentType, ConsentStatus>)[csd_cs]
                    if (status == null) {
                        status = ConsentStatus.UNSET
                    }
                    sb.append(status.code)
                }
                sb.toString()
            }
            else -> super.toString()
        }
    }

    /** Starts a new analytics session at [timestamp] and logs the session events. */
    fun startNewSession(timestamp: Long) {
        // Does nothing when the host is disabled, and sessionPending then stays as it was.
        val s = target as SessionController
        s.checkOnWorkerThread()
        val host = s.owner as AppMeasurementSession
        if (host.isEnabled()) {
            s.settings().sessionTimestamp.set(timestamp)
            val elapsedRealtime = SystemClock.elapsedRealtime()
            s.logger().verboseChannel.logWith(elapsedRealtime, "Session started, time")
            // The id is the timestamp divided by 1000, e.g. 5,000,123 gives 5,000.
            val sessionId = timestamp / 1000L
            s.events().setUserProperty(timestamp, sessionId, "auto", "_sid")
            s.settings().sessionId.set(sessionId)
            // Cleared only after the _sid property is set, so the next tick will not start a
            // second session.
            s.settings().sessionPending.set(false)
            val bundle = Bundle()
            bundle.putLong("_sid", sessionId)
            s.events().logInternalEvent(timestamp, bundle, "auto", "_s")
            val referrer = s.settings().referrer.get()
            // The _ssr event is logged only when a referrer has been stored.
            if (!TextUtils.isEmpty(referrer)) {
                val referrerBundle = Bundle()
                referrerBundle.putString("_ffr", referrer)
                s.events().logInternalEvent(timestamp, referrerBundle, "auto", "_ssr")
            }
        }
    }

    override fun onGradientPicked(
        pickSession: Int,
        colorPickResult: Int,
        gradientSpec: GradientSpec?
    ) {
        val b = target as BezierTools
        // Session 1 maps the colour's alpha to a percentage, e.g. alpha 128 gives 128/255*100,
        // about 50.2, truncated to 50; any other session sets 100.
        if (pickSession == 1) b.strokeOpacitySlider.setBarValue((Color.alpha(colorPickResult) / 255.0f * 100.0f).toInt()) else b.strokeOpacitySlider.setBarValue(100)
        // The stroke is forwarded only when a fragment is attached, and that fragment must
        // implement BezierOptionListener.
        if (b.fragment != null) ((b.fragment as BezierOptionListener)).setStroke(pickSession, colorPickResult, gradientSpec)
    }

    override fun onGradientChanged(gradientSpec: GradientSpec?) {
        val unifiedColorSelector = target as UnifiedColorSelector
        // A null spec leaves the selector unchanged.
        if (gradientSpec == null) return
        unifiedColorSelector.fillType = 2
        unifiedColorSelector.setIsAutomatic(false)
        // The stops array is cloned so later edits to the incoming spec cannot alter the stored
        // one; coords and colors are passed as they are.
        unifiedColorSelector.currGradient=GradientSpec(gradientSpec.type,gradientSpec.coords,gradientSpec.colors,gradientSpec.stops?.clone())
        unifiedColorSelector.updateSelection()
        unifiedColorSelector.notifyColorChanged()
        val settings = SessionManager.getInstance().getTinyDB()
        val strings = settings.getStringList("last_gradients")
        val colors=unifiedColorSelector.currGradient.serialize()
        // Keeps at most five recent gradients, newest first, with no duplicates: for [A,B,C,D,E],
        // C gives [C,A,B,D,E] and a new F gives [F,A,B,C,D].
        strings.remove(colors)
        strings.add(0, colors)
        while (strings.size > 5) strings.removeAt(
            strings.size - 1
        )
        settings.putStringList(strings,"last_gradients")
        // Clearing the flag makes loadLastGradients rebuild the list from the updated store.
        unifiedColorSelector.lastGradientsLoaded=false
        unifiedColorSelector.loadLastGradients(true)
    }
}
