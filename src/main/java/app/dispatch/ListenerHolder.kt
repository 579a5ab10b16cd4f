/*
 * Routes many unrelated framework and app callbacks through one class: each instance carries an
 * integer kind and a target object, and most callbacks cast target to the type their kind expects
 * before acting on it. Some constructors pick the kind themselves and build the target, choosing a
 * platform-specific implementation by SDK level or creating a cache or weak set. With the general
 * constructor the caller must pair kind and target correctly. A mismatched target fails with a
 * ClassCastException at the first callback that casts it.
 */
package app.dispatch

import android.app.Application
import android.content.ClipData
import android.content.ClipDescription
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowInsetsController
import android.webkit.WebView
import android.widget.Toast
import androidx.appcompat.app.ActivityMenuDelegate
import androidx.appcompat.app.j_2
import androidx.appcompat.app.ToolbarMenuBar
import androidx.appcompat.widget.MenuPresenterState
import androidx.fragment.app.l_2
import androidx.lifecycle.AdValuePair
import androidx.viewpager2.widget.ViewPager2
import boundary.Proxies
import cached.CachedLoader
import callables.PeerCallable
import clips.PlatformContentInfo
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.talnedor.birthdayinvitation.data.remote.ApiCallback
import com.talnedor.birthdayinvitation.editor.EditorActivity
import com.talnedor.birthdayinvitation.editor.EditorListenerHub
import com.talnedor.birthdayinvitation.editor.fragments.DrawMenuFragment
import com.talnedor.birthdayinvitation.editor.fragments.EmbossMenuFragment
import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment
import com.talnedor.birthdayinvitation.inapp.PurchaseCallback
import com.talnedor.birthdayinvitation.inapp.PurchaseManager
import com.talnedor.birthdayinvitation.ui.seldara.SeldaRaResultActivity
import com.talnedor.birthdayinvitation.ui.events.AddGuestsActivity
import com.talnedor.birthdayinvitation.ui.events.EventsFragment
import com.google.android.gms.common.api.internal.LooperListenerHolder
import com.google.android.gms.common.api.internal.ManagedClient
import com.google.android.gms.common.internal.ArgumentChecks
import com.google.android.gms.common.internal.f_2
import com.google.android.gms.internal.ads.dp0
import com.google.android.gms.internal.ads.pn0
import com.google.android.gms.internal.ads.us
import com.google.android.material.internal.ScrimInsetsFrameLayout
import com.google.android.material.internal.g_2
import okhttp3.Callback
import okhttp3.Response
import common.LegacyContentInfo
import okhttp3.ResponseBody
import okhttp3.Call
import common.TaskRunnable
import java.io.IOException
import java.lang.reflect.InvocationHandler
import java.util.Collections
import java.util.HashMap
import java.util.WeakHashMap
import loaders.Loader
import loaders.LoaderFactory
import loaders.LoaderRegistry
import media.LoaderCache
import app.colorpicker.OnSliderChangeListener
import androidx.core.view.OnApplyWindowInsetsListener as InsetsListener
import androidx.core.view.WindowInsetsCompat as ViewInsets
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import androidx.appcompat.view.menu.MenuPresenter.Callback as MenuCallback
import androidx.appcompat.view.menu.MenuBuilder as MenuModel
import androidx.appcompat.view.menu.MenuBuilder.Callback as MenuModelCallback
import androidx.appcompat.view.menu.SubMenuBuilder as SubMenuModel
import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface
import org.json.JSONException
import org.json.JSONObject
import pipeline.CollectBlock
import pipeline.ForwardingCollector
import pipeline.OwnedAbortException
import pipeline.PipelineSource
import platform.LegacyInsetsController
import platform.ServiceHost
import scopes.Scopes
import services.ApplicationService
import services.BoundService
import services.Checks
import services.ServiceConfig
import services.ServiceDefaults
import delay.RequestFactory
import services.TaggedHolder
import state.FlagState
import support.ApplicationHolder
import androidx.core.view.accessibility.AccessibilityViewCommand as ViewCommand
import tasks.IndexedRunnable
import app.svg.ToastUtils
import app.animation.value.SingleValueFactory
import viewcompat.ContentPayload
import viewcompat.ModernInsetsController

/**
 * Implements every listener interface at once. Which methods mean anything for an instance depends
 * on kind, and calling one written for another kind usually fails when target is cast.
 */
class ListenerHolder : WebMessageListenerBoundaryInterface, LoaderFactory, MenuCallback, MenuModelCallback,
    ViewCommand, Callback, ContentPayload, OnSliderChangeListener,
    BillingClientStateListener, PurchaseCallback, f_2, g_2, InsetsListener,
    RequestFactory, Flow<Any?>, ApiCallback<Any?> {
    // Selects which of the shared callback behaviours this instance performs.
    @JvmField
    val kind: Int

    /**
     * Holds the object the callbacks act on, and its expected type follows from kind: a
     * LoaderCache for kind 1, a FlagState for kind 27, a ContentInfo for kind 10. It is a var, so
     * code holding the instance can replace it.
     */
    @JvmField
    var target: Any? = null

    /**
     * Uses the caller's pairing as given, and nothing here checks that target has the type kind
     * implies.
     */
    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * Kind 1 starts with a LoaderCache of capacity 20. Kind 17 starts with a set backed by a
     * WeakHashMap, so members drop out once nothing else references them. Any other kind leaves
     * target null until it is assigned.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            1 -> target = LoaderCache(20)
            17 -> target = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())
        }
    }

    /**
     * Builds kind 27, wrapping the flag in a FlagState that also receives this holder.
     */
    constructor(flag: Boolean) {
        kind = 27
        target = FlagState(this, flag)
    }

    /**
     * Builds a kind 11 insets controller for a view. API 30 and above use ModernInsetsController
     * with the view also written to its field, and lower levels use LegacyInsetsController.
     */
    constructor(view: View) {
        kind = 11
        if (Build.VERSION.SDK_INT >= 30) {
            val insetsController = ModernInsetsController(9, view)
            insetsController.view = view
            target = insetsController
        } else {
            target = LegacyInsetsController(9, view)
        }
    }

    /**
     * Builds kind 11 straight from a platform WindowInsetsController, so the modern wrapper gets
     * no view and keeps the controller instead.
     */
    constructor(controller: WindowInsetsController) {
        kind = 11
        val insetsController = ModernInsetsController(9, null)
        insetsController.controller = controller
        target = insetsController
    }

    /**
     * Builds kind 24. API 25 and above get PlatformContentInfo, and lower levels get
     * LegacyContentInfo.
     */
    constructor(uri: Uri, description: ClipDescription, linkUri: Uri?) {
        kind = 24
        if (Build.VERSION.SDK_INT >= 25) {
            target = PlatformContentInfo(uri, description, linkUri)
        } else {
            target = LegacyContentInfo(uri, description, linkUri, 23)
        }
    }

    /**
     * Builds kind 10 around a platform ContentInfo, which getClip, getFlags, getSource, getWrapped
     * and toString all read.
     */
    constructor(info: ContentInfo) {
        kind = 10
        target = info
    }

    private fun onMenuChanged(menu: MenuModel) {
    }

    private fun onIdle() {
    }

    /**
     * Target must be a PaywallBottomSheetFragment. Its in-progress flag is cleared before the
     * fragment finishes with the purchase.
     */
    override fun onPurchased() {
        val paywallBottomSheetFragment =
            target as PaywallBottomSheetFragment
        paywallBottomSheetFragment.purchaseInProgress = false
        paywallBottomSheetFragment.finishWithPurchase()
    }

    /**
     * Copies the system window insets into the layout's insets rect and lets the layout react. It
     * then decides whether the layout draws at all, and returns the insets with their system
     * window part consumed.
     */
    override fun onApplyWindowInsets(view: View, insets: ViewInsets): ViewInsets {
        val container = target as ScrimInsetsFrameLayout
        // The layout keeps its insets rect (d) and foreground (a) private and onInsetsChanged (e)
        // protected, so they are reached reflectively.
        val type = ScrimInsetsFrameLayout::class.java
        val d = type.getDeclaredField("insets").apply { isAccessible = true }
        // The rect is created only on first use, so later calls overwrite the same object in
        // place.
        if (d.get(container) == null) {
            d.set(container, Rect())
        }
        val rect: Rect = d.get(container) as Rect
        val left = insets.systemWindowInsetLeft
        // For insets of left 0, top 63, right 0 and bottom 126, the rect becomes (0, 63, 0, 126).
        rect.set(left, insets.systemWindowInsetTop, insets.systemWindowInsetRight, insets.systemWindowInsetBottom)
        type.getDeclaredMethod("onInsetsChanged", ViewInsets::class.java).apply { isAccessible = true }.invoke(container, insets)
        // The layout skips drawing when there are no system window insets or no foreground to
        // paint into them. Otherwise it draws.
        val drawNothing: Boolean = !insets.hasSystemWindowInsets() || type.getDeclaredField("insetForeground").apply { isAccessible = true }.get(container) == null
        container.setWillNotDraw(drawNothing)
        // Invalidates on the next animation frame so the new rect and draw flag take effect.
        container.postInvalidateOnAnimation()
        return insets.consumeSystemWindowInsets()
    }

    /**
     * Kind 3 forwards to ActivityMenuDelegate. Other kinds close a submenu's whole tree from its root before
     * notifying the presenter's callback, if one is set.
     */
    override fun onCloseMenu(menu: MenuModel, closingAll: Boolean) {
        when (kind) {
            3 -> (target as ActivityMenuDelegate).r(menu)
            else -> {
                if (menu is SubMenuModel) {
                    (menu.parentMenu as MenuModel).rootMenu.close(false)
                }
                // The callback is read on every call, so a callback set or cleared later on the
                // presenter state is honoured.
                val callback: MenuCallback? = (target as MenuPresenterState).x
                if (callback != null) {
                    callback.onCloseMenu(menu, closingAll)
                }
            }
        }
    }

    override fun getClip(): ClipData {
        return (target as ContentInfo).clip
    }

    /**
     * Every loader built here wraps the same LoaderCache created for kind 1, so those loaders
     * share its entries.
     */
    override fun build(registry: LoaderRegistry): Loader {
        return CachedLoader(target as LoaderCache)
    }

    /**
     * Accessibility action that moves one page back with smooth scrolling. The index comes from
     * the view passed in, but it is applied to the ViewPager2 reached through target, and only
     * while that pager accepts user input. For example, currentItem 3 gives 2. It returns true
     * even when nothing moved.
     */
    override fun perform(view: View, arguments: ViewCommand.CommandArguments?): Boolean {
        val viewPager: ViewPager2 = view as ViewPager2
        val holder: us = (target as us)
        val previousItem = viewPager.currentItem - 1
        val pager2: ViewPager2 = (holder.x as ViewPager2)
        if (pager2.isUserInputEnabled) {
            pager2.setCurrentItem(previousItem, true)
        }
        return true
    }

    /**
     * Lists the WebView message features this listener handles. onPostMessage reads typed payloads
     * only when array-buffer support is reported at runtime.
     */
    override fun getSupportedFeatures(): Array<String> {
        return arrayOf("WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER")
    }

    /**
     * Kind 4 never handles a selection. Other kinds pass the item to the editor activity's
     * onOptionsItemSelected, and return false when no hub is reachable.
     */
    override fun onMenuItemSelected(menu: MenuModel, item: MenuItem): Boolean {
        when (kind) {
            4 -> return false
            else -> {
                val hub = (target as us).x as EditorListenerHub?
                return if (hub != null) hub.activity.onOptionsItemSelected(item) else false
            }
        }
    }

    /**
     * OkHttp reports failures off the main thread, so the IOException is posted to the activity's
     * UI thread in an IndexedRunnable with index 5.
     */
    override fun onFailure(call: Call, e: IOException) {
        (target as SeldaRaResultActivity).runOnUiThread(IndexedRunnable(this, 5, e))
    }

    override fun getFlags(): Int {
        return (target as ContentInfo).flags
    }

    override fun getWrapped(): ContentInfo {
        return (target as ContentInfo)
    }

    override fun getSource(): Int {
        return (target as ContentInfo).source
    }

    /**
     * Only kind 4 reacts. When the check reached through the action bar holds, the window callback
     * gets onPanelClosed for panel 108. Otherwise the panel is prepared with id 0, and
     * onMenuOpened for 108 is sent only if preparation returns true.
     */
    override fun onMenuModeChange(menu: MenuModel) {
        when (kind) {
            4 -> {
                val actionBar = target as ToolbarMenuBar
                val callback: Window.Callback = actionBar.b
                if (actionBar.a.a.p()) {
                    callback.onPanelClosed(108, menu)
                } else if (callback.onPreparePanel(0, null, menu)) {
                    callback.onMenuOpened(108, menu)
                }
            }

            else -> return
        }
    }

    fun getHolder(): SingleValueFactory {
        return (target as SingleValueFactory)
    }

    /**
     * Clears reconnectPending on disconnect, as onBillingSetupFinished does on setup, so both
     * outcomes end the pending state.
     */
    override fun onBillingServiceDisconnected() {
        (target as PurchaseManager).reconnectPending = false
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val billingClient =
            target as PurchaseManager
        billingClient.reconnectPending = false
        // Response code 0 is the billing library's OK code, and only then are product details
        // queried.
        if (billingResult.responseCode == 0) {
            billingClient.queryProductDetails()
        } else {
            billingResult.debugMessage
        }
    }

    override fun onCancelled() {
        (target as PaywallBottomSheetFragment).purchaseInProgress = false
    }

    /**
     * Kind 16 re-enables the paywall and, only while the fragment is attached, shows the message
     * as a long toast. Kind 28 ends the guest screen's loading state and reapplies the filter to
     * the guests already loaded. Every other kind treats target as an EventsFragment.
     */
    override fun onError(str: String) {
        when (kind) {
            16 -> {
                val paywallBottomSheetFragment =
                    (target as PaywallBottomSheetFragment)
                paywallBottomSheetFragment.purchaseInProgress = false
                if (paywallBottomSheetFragment.isAdded) {
                    ToastUtils.showToast(paywallBottomSheetFragment.requireContext(), str, Toast.LENGTH_LONG)
                }
            }

            28 -> {
                val activity = target as AddGuestsActivity
                activity.setLoading(false)
                activity.applyFilter()
            }

            else -> {
                // The events branch stops at once when the fragment is detached. It hides the
                // progress bar and shows the empty view only when the adapter has no items.
                val fragment = (target as EventsFragment)
                if (!fragment.isAdded) {
                    return
                }
                fragment.progressBar.setVisibility(View.GONE)
                fragment.refreshLayout.setRefreshing(false)
                fragment.emptyView.setVisibility(if ((fragment.eventsAdapter.items as ArrayList<*>).size != 0) View.GONE else View.VISIBLE)
            }
        }
    }

    /**
     * Handles a message posted from page script. It wraps each port, decodes the payload into a
     * message, then parses it as JSON holding a method name and data.adSessionId. startSession is
     * handed to a static helper on the registry. finishSession looks the id up in the registry's
     * session map, calls into the stored session and removes its entry. Unknown methods, unknown
     * ids and malformed JSON end without effect.
     */
    override fun onPostMessage(
        view: WebView?,
        message: InvocationHandler,
        sourceOrigin: Uri?,
        isMainFrame: Boolean,
        replyProxy: InvocationHandler
    ) {
        val boundaryMessage = Proxies.asInterface(
            WebMessageBoundaryInterface::class.java,
            message
        ) as WebMessageBoundaryInterface
        val ports = boundaryMessage.ports
        val portHolders = arrayOfNulls<TaggedHolder>(ports.size)
        // Wraps each port in its own TaggedHolder(9), in the same order as the message's ports.
        for (i in ports.indices) {
            val portHolder = TaggedHolder(9)
            portHolder.value = Proxies.asInterface(
                WebMessagePortBoundaryInterface::class.java,
                ports[i]
            ) as WebMessagePortBoundaryInterface
            portHolders[i] = portHolder
        }
        val webMessage: j_2?
        if (WebFeatures.arrayBufferMessages.isSupported()) {
            val payload = Proxies.asInterface(
                WebMessagePayloadBoundaryInterface::class.java,
                boundaryMessage.messagePayload
            ) as WebMessagePayloadBoundaryInterface
            val type = payload.type
            if (type != 0) {
                if (type != 1) {
                    webMessage = null
                } else {
                    webMessage = j_2(payload.asArrayBuffer)
                }
            } else {
                webMessage = j_2(payload.asString)
            }
        } else {
            // Without that feature, the message's plain data string is used.
            webMessage = j_2(boundaryMessage.data)
        }
        if (webMessage != null) {
            val replyBoundary: IsomorphicObjectBoundaryInterface = Proxies.asInterface(
                JsReplyProxyBoundaryInterface::class.java,
                replyProxy
            ) as JsReplyProxyBoundaryInterface
            replyBoundary.getOrCreatePeer(PeerCallable(1, replyBoundary)) as ReplyProxy
            val registry = (target as pn0).a as AdValuePair
            @Suppress("UNCHECKED_CAST")
            val sessions = registry.x as HashMap<String, Any?>
            val dataType = webMessage.d
            // Only data type 0 goes on to JSON parsing. Any other type throws
            // IllegalStateException here.
            if (dataType != 0) {
                val expected = if (dataType != 0) (if (dataType != 1) "Unknown" else "ArrayBuffer") else "String"
                throw IllegalStateException(
                    "Wrong data accessor type detected. " + expected + " expected, but got " + "String"
                )
            }
            val json = webMessage.g as String
            try {
                val jsonObject = JSONObject(json)
                // getString throws JSONException when method or data.adSessionId is missing, and
                // the catch below then turns the message into a no-op. For example,
                // {"method":"finishSession","data":{"adSessionId":"s1"}} removes entry s1 if it
                // exists.
                val method = jsonObject.getString("method")
                val sessionId = jsonObject.getJSONObject("data").getString("adSessionId")
                if (method == "startSession") {
                    AdValuePair.s(registry, sessionId)
                    return
                }
                if (method == "finishSession") {
                    val session = sessions[sessionId] as dp0?
                    if (session != null) {
                        session.a()
                        sessions.remove(sessionId)
                        return
                    }
                }
            } catch (e: JSONException) {
                // Malformed messages are ignored.
            }
        }
    }

    /**
     * Kind 12 acts only on user changes, and only when a drawing panel exists. The width is stored
     * on the fragment, pushed to the panel only outside eraser mode, shown on the size indicator
     * if there is one, then applied, and the drawing is marked. Other kinds update the emboss
     * indicator on every change, including programmatic ones, but apply the emboss only when the
     * user moved the slider.
     */
    override fun onProgressChanged(progress: Int, fromUser: Boolean) {
        when (kind) {
            12 -> {
                val drawMenuFragment = (target as DrawMenuFragment)
                if (DrawMenuFragment.getDrawingPanel(drawMenuFragment) != null && fromUser) {
                    DrawMenuFragment.setStrokeWidth(drawMenuFragment, progress)
                    if (!DrawMenuFragment.getEraserMode(drawMenuFragment)) {
                        DrawMenuFragment.getDrawingPanel(drawMenuFragment).setCurrStrokeWidth(progress)
                    }
                    if (DrawMenuFragment.getSizeIndicator(drawMenuFragment) != null) {
                        DrawMenuFragment.getSizeIndicator(drawMenuFragment).setValue(progress)
                    }
                    DrawMenuFragment.applyStrokeWidth(drawMenuFragment, progress.toFloat())
                    DrawMenuFragment.markDrawn(drawMenuFragment)
                }
            }

            else -> {
                val embossMenuFragment: EmbossMenuFragment = (target as EmbossMenuFragment)
                EmbossMenuFragment.getValueIndicator(embossMenuFragment).setValue(progress)
                if (fromUser) {
                    embossMenuFragment.ensureTransaction()
                    EmbossMenuFragment.applyEmboss(embossMenuFragment)
                }
            }
        }
    }

    /**
     * Reads the whole body to a string on the callback thread before posting, and a null body
     * gives an empty string. The response and that text then go to the activity's UI thread
     * together.
     */
    override fun onResponse(call: Call, response: Response) {
        val body: ResponseBody? = response.body
        val responseString: String = if (body != null) body.string() else ""
        (target as SeldaRaResultActivity).runOnUiThread(
            l_2(this, response, responseString, 1)
        )
    }

    /**
     * Kind 12 ignores the start of a drag. Other kinds prepare the emboss fragment's transaction
     * before progress changes arrive.
     */
    override fun onStartTrackingTouch() {
        when (kind) {
            12 -> {
            }

            else -> (target as EmbossMenuFragment).ensureTransaction()
        }
    }

    override fun onStopTrackingTouch() {
    }

    /**
     * Kind 28 appends the loaded guests to allGuests without clearing earlier entries, then
     * refilters. Other kinds replace the events list and refresh the selected tab.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            28 -> {
                val list = result as List<Nothing>?
                val activity = target as AddGuestsActivity
                activity.setLoading(false)
                if (list != null) {
                    activity.allGuests.addAll(list)
                }
                activity.applyFilter()
            }

            else -> {
                val list = result as List<Nothing>?
                val eventsFragment =
                    (target as EventsFragment)
                // quietRefresh is set even when the fragment is detached. The event list is replaced
                // only while it is attached.
                eventsFragment.quietRefresh = true
                val eventList = eventsFragment.events
                if (!eventsFragment.isAdded) {
                    return
                }
                eventsFragment.progressBar.setVisibility(View.GONE)
                eventsFragment.refreshLayout.setRefreshing(false)
                eventList.clear()
                if (list != null) {
                    eventList.addAll(list)
                }
                val tabLayout = eventsFragment.tabLayout
                EventsFragment.updateTab(
                    eventsFragment,
                    tabLayout?.selectedTabPosition ?: 0
                )
            }
        }
    }

    /**
     * Kind 3 reports panel 108 as opened and returns true whether or not a window callback exists.
     * Other kinds return false for the menu the presenter state already holds. Any other menu must
     * be a SubMenuModel: its item id is recorded on the presenter state, and the result comes from
     * the presenter callback, or false when none is set.
     */
    override fun onOpenSubMenu(menu: MenuModel): Boolean {
        when (kind) {
            3 -> {
                val callback: Window.Callback? =
                    (target as ActivityMenuDelegate).S.callback
                callback?.onMenuOpened(108, menu)
                return true
            }

            else -> {
                val presenter: MenuPresenterState = (target as MenuPresenterState)
                val rootMenu: MenuModel? = presenter.g
                var opened = false
                if (menu !== rootMenu) {
                    presenter.f0 = (menu as SubMenuModel).item.itemId
                    val callback: MenuCallback? = presenter.x
                    if (callback != null) {
                        opened = callback.onOpenSubMenu(menu)
                    }
                }
                return opened
            }
        }
    }

    /**
     * Posts a TaskRunnable tagged 15 to a handler reached through the ManagedClient target, so the
     * work runs on that handler's thread rather than the caller's.
     */
    fun postToTargetHandler() {
        (target as ManagedClient).T.U.post(TaskRunnable(15, this))
    }

    /**
     * Collects the SharedFlow in target, passing each value through a ForwardingCollector with
     * index 0. A SharedFlow does not complete, so this suspends until the caller is cancelled.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        (target as SharedFlow<Any?>).collect(ForwardingCollector(collector, 0))
    }

    /**
     * Kind 10 prints the wrapped ContentInfo inside ContentInfoCompat{...}. Other kinds use the
     * default Object.toString.
     */
    override fun toString(): String {
        when (kind) {
            10 -> return "ContentInfoCompat{" + (target as ContentInfo) + "}"
            else -> return super.toString()
        }
    }

    /**
     * Runs the CollectBlock in its own scope. Other exceptions, and aborts owned by another
     * holder, reach the caller unchanged.
     */
    suspend fun collectUntilAborted(source: PipelineSource) {
        try {
            Scopes.runScoped(CollectBlock(this, source, null, 8))
        } catch (e: OwnedAbortException) {
            // Only an abort raised for this holder ends the collection quietly.
            if (e.owner !== this) {
                throw e
            }
        }
    }

    /**
     * Kind 22 builds an ApplicationService from the holder's application. Other kinds build a
     * BoundService for the ServiceHost target, using the shared default config after a null check.
     */
    override fun create(): Any {
        when (kind) {
            22 -> {
                val application = (target as ApplicationHolder).application as Application
                return ApplicationService(application)
            }

            else -> {
                val config: ServiceConfig = ServiceDefaults.config
                Checks.checkNotNull(config)
                return BoundService(target as ServiceHost, config)
            }
        }
    }

    companion object {
        @JvmStatic
        fun createListenerHolder(looper: Looper?, listener: Any?, listenerType: String?): LooperListenerHolder {
            ArgumentChecks.i(listener, "Listener must not be null")
            ArgumentChecks.i(looper, "Looper must not be null")
            ArgumentChecks.i(listenerType, "Listener type must not be null")
            return LooperListenerHolder(looper, listener, listenerType)
        }
    }
}
