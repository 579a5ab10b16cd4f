/*
 * Collects static helpers that do not depend on each other much: date labels, drawable layering
 * and tinting, pre-API-28 key event dispatch, stream copying, ASN.1 attribute text and CMS
 * recipient parsing, rounded polygon geometry, PDF link annotations and indicator layout. A few
 * helpers build on others: toDisplayName starts from toRfc2253String, createRegularPolygon feeds
 * createPolygonShape, readBytesUnbounded ends in joinChunks, and addLinksToPdf turns each link
 * text into a URI with toUrl. The only shared state is the companion's mutable fields. The
 * reflection results cached by dispatchKeyEventCompat persist across calls, as does the
 * assetsLoaded flag that addLinksToPdf sets under the class lock.
 */
package app.export

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Outline
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.ImageView
import animation.AnimationKind
import app.asn1.names.TypeAndValue
import app.billing.CallbackDispatcher
import asn1.Asn1Node
import asn1.BitString
import asn1.BitmapLoader
import asn1.CurveValueListener
import asn1.EditorBitmapCallback
import asn1.Encodable
import asn1.IntegerValue
import asn1.ObjectId
import asn1.OctetString
import asn1.ParsingException
import asn1.Primitive
import asn1.SequenceValue
import asn1.TaggedValue
import asn1.TimeValue
import asn1.ValueSet
import codec.HexEncoder
import com.google.android.gms.common.internal.ArgumentChecks
import com.google.android.gms.internal.ads.u7_2
import com.google.android.gms.internal.play_billing.p0_2
import androidx.core.view.KeyEventDispatcher.Component as KeyEventComponent
import androidx.core.view.ViewCompat
import compat.UnhandledKeyManager
import app.insets.ViewRegistry
import kotlin.coroutines.CoroutineContext as TaskContext
import floats.FloatPairs
import collection.FloatArrayList
import geometry.Vectors
import guide.AnchorPoints
import hex.HexCodec
import indicator.IndicatorSettings
import indicator.Orientation
import outline.PathOutline
import com.tom_roush.pdfbox.cos.COSArray
import com.tom_roush.pdfbox.cos.COSDictionary
import com.tom_roush.pdfbox.cos.COSFloat
import com.tom_roush.pdfbox.cos.COSName
import com.tom_roush.pdfbox.cos.COSNumber
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPageTree
import com.tom_roush.pdfbox.pdmodel.common.COSArrayList
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink
import recipientinfo.KekId
import recipientinfo.KekInfo
import recipientinfo.KeyAgreeId
import recipientinfo.KeyAgreeInfo
import recipientinfo.KeyTransId
import recipientinfo.KeyTransInfo
import recipientinfo.PasswordId
import recipientinfo.PasswordInfo
import recipientinfo.RecipientInfoBase
import recipientinfo.RecipientStore
import recipients.EncryptedKeyEntry
import recipients.IssuerSerial
import recipients.KekRecipient
import recipients.KeyAgreeIdentifier
import recipients.KeyAgreeRecipient
import recipients.KeyTransRecipient
import recipients.OriginatorKey
import recipients.OriginatorPublicKeyInfo
import recipients.OtherKeyAttr
import recipients.OtherRecipient
import recipients.PasswordRecipient
import recipients.RecipientEntry
import recipients.RecipientIdentifierInfo
import recipients.RecipientKeyId
import shapes.Corner
import shapes.CurveSegment as CornerFeature
import shapes.Cubic as Curve
import shapes.EdgeFeature
import shapes.Polygon
import shapes.Rounding
import shapes.ShapeMath
import util.StringFormatter
import kotlinx.coroutines.DisposableHandle as BitmapConsumer
import java.lang.Runnable as ClickAction
import tasks.ClickListener
import text.TextUtil
import androidx.core.util.Pair as ValuePair
import x509.AlgorithmRef
import x509.KeyIdentifier
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.math.BigInteger
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.HashSet
import java.util.Hashtable
import java.util.Locale
import kotlin.math.sqrt

/**
 * Declares an abstract float read/write pair on an untyped target; every other member sits in the
 * companion object and can be called without an instance.
 */
abstract class AndroidUtils {

    abstract fun setFraction(target: Any?, value: Float)

    abstract fun getFraction(target: Any?): Float

    companion object {

        /**
         * Picks a label with or without the year. The year from UtcCalendars.f() is compared with
         * the year of millis, placed into the calendar from UtcCalendars.g(null). When the two
         * years match, the month-day form is used; otherwise the year is included.
         */
        fun formatDate(millis: Long): String {
            val today = com.google.android.material.datepicker.UtcCalendars.f()
            val calendar = com.google.android.material.datepicker.UtcCalendars.g(null)
            calendar.timeInMillis = millis
            return if (today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                formatMonthDay(millis, java.util.Locale.getDefault())
            } else {
                formatYearMonthDay(millis, java.util.Locale.getDefault())
            }
        }

        /**
         * Formats both ends of a possibly open range; a missing end stays null and the other end
         * is formatted alone with formatDate. With both ends present the year is dropped as far as
         * possible. If the start and end share a year and it is the current one, both get
         * month-day. If they share another year, only the end shows it, as in "Mar 3" to "Mar 9,
         * 2019". If the years differ, both show their year.
         */
        fun formatDateRange(start: Long?, end: Long?): ValuePair<String?, String?> {
            return if (start == null && end == null) {
                ValuePair(null, null)
            } else if (start == null) {
                ValuePair(null, formatDate(end!!))
            } else if (end == null) {
                ValuePair(formatDate(start), null)
            } else {
                val today = com.google.android.material.datepicker.UtcCalendars.f()
                val startCal = com.google.android.material.datepicker.UtcCalendars.g(null)
                startCal.timeInMillis = start
                val endCal = com.google.android.material.datepicker.UtcCalendars.g(null)
                endCal.timeInMillis = end
                if (startCal.get(Calendar.YEAR) == endCal.get(Calendar.YEAR)) {
                    // Both calendars are in the same year here, so this check only decides whether
                    // the end label needs a year.
                    if (startCal.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                        ValuePair(
                            formatMonthDay(start, java.util.Locale.getDefault()),
                            formatMonthDay(end, java.util.Locale.getDefault())
                        )
                    } else {
                        ValuePair(
                            formatMonthDay(start, java.util.Locale.getDefault()),
                            formatYearMonthDay(end, java.util.Locale.getDefault())
                        )
                    }
                } else {
                    ValuePair(
                        formatYearMonthDay(start, java.util.Locale.getDefault()),
                        formatYearMonthDay(end, java.util.Locale.getDefault())
                    )
                }
            }
        }

        /**
         * Formats millis with the formatter that UtcCalendars.b builds for the "MMMd" skeleton in
         * the given locale; formatYearMonthDay differs only by the "yMMMd" skeleton.
         */
        fun formatMonthDay(millis: Long, locale: java.util.Locale): String {
            val dateFormat = com.google.android.material.datepicker.UtcCalendars.b("MMMd", locale)
            return dateFormat.format(Date(millis))
        }

        fun formatYearMonthDay(millis: Long, locale: java.util.Locale): String {
            val dateFormat = com.google.android.material.datepicker.UtcCalendars.b("yMMMd", locale)
            return dateFormat.format(Date(millis))
        }

        // Cached reflection lookups for dispatchKeyEventCompat
        var menuKeyLookupDone = false
        /**
         * Stays null when the action bar class has no public onMenuKeyEvent(KeyEvent). Because
         * menuKeyLookupDone is set whether or not the lookup succeeds, a failed lookup is never
         * retried.
         */
        var onMenuKeyEventMethod: Method? = null
        /**
         * Set after the first attempt to read Dialog's private mOnKeyListener field.
         * dialogKeyListenerField stays null if that field does not exist, and the field is then
         * treated as having no listener from then on.
         */
        var dialogListenerLookupDone = false
        var dialogKeyListenerField: Field? = null

        // Set once the application assets have been reached in addLinksToPdf
        var assetsLoaded = false

        /**
         * Passes the delay, the action and the coroutine context straight to
         * ClickListener.instance.scheduleTimeout and returns the handle it gives back unchanged.
         */
        fun openChannel(timeMillis: Long, block: ClickAction, context: TaskContext): BitmapConsumer {
            return ClickListener.instance.scheduleTimeout(timeMillis, block, context)
        }

        /** Lays [drawable_2] centered over [drawable_1], shrinking it to fit while keeping its aspect ratio. */
        fun combineDrawables(drawable_1: Drawable?, drawable_2: Drawable?, width: Int, height: Int): Drawable? {
            // When either drawable is null, the other one is returned as is, so no layering
            // happens and the size arguments are ignored.
            if (drawable_1 == null) return drawable_2
            if (drawable_2 == null) return drawable_1
            var w = width
            var h = height
            // A size of -1 means "not given". The overlay's intrinsic size is used first, and the
            // base drawable's intrinsic size is used if the overlay has none (-1) as well.
            if (w == -1) {
                w = if (drawable_2.intrinsicWidth != -1) drawable_2.intrinsicWidth
                    else drawable_1.intrinsicWidth
            }
            if (h == -1) {
                h = if (drawable_2.intrinsicHeight != -1) drawable_2.intrinsicHeight
                    else drawable_1.intrinsicHeight
            }
            // Only an overlay larger than the base is shrunk, and the requested aspect ratio is
            // kept. Example: base 100x50, request 200x200 gives a ratio of 1, which is below the
            // base ratio of 2. So the height is capped at 50 and the width becomes 1 * 50 = 50. A
            // wider request, 400x100 (ratio 4), instead caps the width at 100 and the height at
            // 25.
            if (w > drawable_1.intrinsicWidth || h > drawable_1.intrinsicHeight) {
                val aspectRatio = w.toFloat() / h.toFloat()
                if (aspectRatio >= drawable_1.intrinsicWidth.toFloat() / drawable_1.intrinsicHeight) {
                    w = drawable_1.intrinsicWidth
                    h = (w / aspectRatio).toInt()
                } else {
                    h = drawable_1.intrinsicHeight
                    w = (aspectRatio * h).toInt()
                }
            }
            val drawables = arrayOf<Drawable?>(drawable_1, drawable_2)
            val layerDrawable = LayerDrawable(drawables)
            // Layer index 1 is drawable_2, the overlay; the base layer keeps its default bounds
            // and only the overlay gets the computed size and gravity.
            layerDrawable.setLayerSize(1, w, h)
            layerDrawable.setLayerGravity(1, 17)
            return layerDrawable
        }

        /**
         * Copies until read reports -1, using a 4 KB buffer; neither stream is closed or flushed
         * here, so the caller keeps ownership of both.
         */
        @Throws(IOException::class)
        fun copyStream(input: InputStream, output: OutputStream) {
            val buffer = ByteArray(4_096)
            while (true) {
                val bytesRead = input.read(buffer)
                if (-1 == bytesRead) break
                output.write(buffer, 0, bytesRead)
            }
        }

        /**
         * Dispatches a key event on behalf of a host window. From API 28 the component's own
         * superDispatchKeyEvent does the work. Below API 28 the event goes through an Activity
         * route, a Dialog route or a plain view route. Each of those routes runs the window first
         * and then the unhandled-key listeners that dispatchUnhandledKey serves, and only then the
         * host's own key callbacks. It returns false only when component is null or nothing
         * consumed the event.
         */
        fun dispatchKeyEventCompat(component: KeyEventComponent?, view: View?, callback: Window.Callback?, event: KeyEvent): Boolean {
            val handledFallback = false
            if (component != null) {
                val sdk = Build.VERSION.SDK_INT
                // On API 28 and later the platform delivers unhandled key events itself, so none
                // of the manual steps below are needed.
                if (sdk >= 28) {
                    return component.superDispatchKeyEvent(event)
                }
                val state: KeyEvent.DispatcherState? = null
                var handled = true
                if (callback is Activity) {
                    val host = callback
                    // The activity is told about the user interaction before any handler sees the
                    // event, even when the event is later consumed by the menu key path.
                    host.onUserInteraction()
                    val appWindow = host.window
                    if (appWindow.hasFeature(8)) { // feature 8 = FEATURE_ACTION_BAR
                        val actionBar = host.actionBar
                        // For the menu key with an action bar present, the action bar gets first
                        // chance through its onMenuKeyEvent method, which is found by reflection
                        // and cached in the companion fields.
                        if (event.keyCode == KeyEvent.KEYCODE_MENU && actionBar != null) {
                            if (!menuKeyLookupDone) {
                                try {
                                    onMenuKeyEventMethod = actionBar.javaClass.getMethod(
                                        "onMenuKeyEvent",
                                        KeyEvent::class.java
                                    )
                                } catch (e: NoSuchMethodException) {
                                }
                                menuKeyLookupDone = true
                            }
                            val method = onMenuKeyEventMethod
                            // Any reflection failure, a missing method or a null result counts as
                            // "not handled", so dispatch carries on to the window.
                            val booleanValue = try {
                                if (method != null) {
                                    val result = method.invoke(actionBar, event)
                                    if (result != null) result as Boolean else false
                                } else {
                                    false
                                }
                            } catch (e: IllegalAccessException) {
                                false
                            } catch (e: InvocationTargetException) {
                                false
                            }
                            if (booleanValue) {
                                return handled
                            }
                        }
                    }
                    // The window's view hierarchy is tried first. Only an event it does not
                    // consume goes on to the unhandled-key listeners registered on the decor view.
                    // If those do not take it either, it goes to the activity's own key callbacks
                    // through KeyEvent.dispatch with the decor view's dispatcher state.
                    if (!appWindow.superDispatchKeyEvent(event)) {
                        val decorView = appWindow.decorView
                        val animators = ViewRegistry.views
                        if (if (Build.VERSION.SDK_INT < 28) !UnhandledKeyManager.forView(decorView).dispatch(decorView, event) else !handledFallback) {
                            handled = event.dispatch(
                                host,
                                if (decorView != null) decorView.keyDispatcherState else state,
                                host
                            )
                        }
                    }
                    // handled starts as true and is overwritten only when KeyEvent.dispatch runs,
                    // so an event consumed by the window or the unhandled-key listeners reports
                    // true.
                    return handled
                }
                // Dialogs get the same order as activities, except that the dialog's
                // OnKeyListener, read from a private field by reflection, is consulted before the
                // window.
                if (callback is Dialog) {
                    val dialog = callback
                    if (!dialogListenerLookupDone) {
                        try {
                            // The field is made accessible once and then cached; later calls only
                            // run field.get, which returns null when no listener was set.
                            val field = Dialog::class.java.getDeclaredField("mOnKeyListener")
                            dialogKeyListenerField = field
                            field.isAccessible = true
                        } catch (e: NoSuchFieldException) {
                        }
                        dialogListenerLookupDone = true
                    }
                    val field = dialogKeyListenerField
                    val onKeyListener: DialogInterface.OnKeyListener? = if (field != null) {
                        try {
                            field.get(dialog) as DialogInterface.OnKeyListener?
                        } catch (e: IllegalAccessException) {
                            null
                        }
                    } else {
                        null
                    }
                    // A listener that returns true from onKey ends dispatch here, and handled is
                    // still true. In all other cases the event carries on to the dialog window.
                    if (onKeyListener == null || !onKeyListener.onKey(dialog, event.keyCode, event)) {
                        // The not-null assertion throws if the dialog has no window at this point.
                        val dialogWindow = dialog.window!!
                        if (!dialogWindow.superDispatchKeyEvent(event)) {
                            val dialogDecorView = dialogWindow.decorView
                            val animators = ViewRegistry.views
                            if (if (Build.VERSION.SDK_INT < 28) !UnhandledKeyManager.forView(dialogDecorView).dispatch(dialogDecorView, event) else !handledFallback) {
                                handled = event.dispatch(
                                    dialog,
                                    if (dialogDecorView != null) dialogDecorView.keyDispatcherState else state,
                                    dialog
                                )
                            }
                        }
                    }
                    return handled
                }
                // Neither an Activity nor a Dialog callback: below API 28 the view's unhandled-key
                // listeners may consume the event before the component's default dispatch is
                // tried.
                if (view != null) {
                    val animators = ViewRegistry.views
                    if (if (sdk >= 28) false else UnhandledKeyManager.forView(view).dispatch(view, event)) {
                        return true
                    }
                }
                if (!component.superDispatchKeyEvent(event)) {
                    return false
                }
                return true
            }
            return false
        }

        /**
         * Returns null for a null drawable. The drawable is mutated before its tint mode is
         * changed, so that the change stays off other drawables that share the same constant
         * state. Without a tint list the drawable is returned untouched.
         */
        fun tintDrawable(drawable_1: Drawable?, tintList: ColorStateList?, tintMode: PorterDuff.Mode?): Drawable? {
            return if (drawable_1 == null) {
                null
            } else {
                var tinted = drawable_1
                if (tintList != null) {
                    tinted = tinted.mutate()
                    tintMode?.let { tinted.setTintMode(it) }
                }
                tinted
            }
        }

        /**
         * Delivers a key event to the view that captured its key code on an earlier pass, using
         * the per-view UnhandledKeyManager record below API 28. The listeners stored under
         * tag_unhandled_key_listeners on that view get the event.
         */
        fun dispatchUnhandledKey(view: View, event: KeyEvent): Boolean {
            val animators = ViewRegistry.views
            if (Build.VERSION.SDK_INT >= 28) {
                return false
            }
            val info = UnhandledKeyManager.forView(view)
            val lastEvent = info.lastEvent
            // The last event is remembered through a weak reference, so that the same KeyEvent
            // reaching this method twice is processed only once; the second call returns false.
            if (lastEvent == null || lastEvent.get() !== event) {
                info.lastEvent = WeakReference(event)
                if (info.capturedKeys == null) {
                    info.capturedKeys = SparseArray()
                }
                val pendingViews = info.capturedKeys
                var ref: WeakReference<*>? = null
                // A key-up ends the capture, so its entry is removed from capturedKeys. Other
                // actions only look the entry up and leave it in place for later events of the
                // same key.
                if (event.action == KeyEvent.ACTION_UP) {
                    val indexOfKey = pendingViews.indexOfKey(event.keyCode)
                    if (indexOfKey >= 0) {
                        ref = pendingViews.valueAt(indexOfKey) as WeakReference<*>
                        pendingViews.removeAt(indexOfKey)
                    }
                }
                if (ref == null) {
                    ref = pendingViews.get(event.keyCode) as WeakReference<*>?
                }
                if (ref != null) {
                    val target = ref.get() as View?
                    if (target != null && target.isAttachedToWindow) {
                        // Listeners are run from the most recently added to the oldest, and the
                        // first one that returns true stops the loop.
                        val listeners = target.getTag(androidx.core.R.id.tag_unhandled_key_listeners) as ArrayList<*>?
                        if (listeners != null) {
                            val last = listeners.size - 1
                            for (i in last downTo 0) {
                                if ((listeners[i] as ViewCompat.OnUnhandledKeyEventListenerCompat).onUnhandledKeyEvent(target, event)) {
                                    break
                                }
                            }
                        }
                    }
                    // True is returned whenever a capture entry existed, even if the captured view
                    // was collected, detached, or none of its listeners handled the event.
                    return true
                }
            }
            return false
        }

        /**
         * Same copy loop as copyStream, with an 8 KB buffer, filling an in-memory stream. The
         * input is not closed.
         */
        @Throws(IOException::class)
        fun copyToBuffer(input: InputStream, output: ByteArrayOutputStream) {
            val buffer = ByteArray(8_192)
            var n = input.read(buffer)
            while (n >= 0) {
                output.write(buffer, 0, n)
                n = input.read(buffer)
            }
        }

        @Throws(IOException::class)
        fun readAllBytes(stream: InputStream): ByteArray {
            val out = ByteArrayOutputStream()
            val buffer = ByteArray(4_096)
            while (true) {
                val n = stream.read(buffer, 0, 4_096)
                if (n < 0) break
                out.write(buffer, 0, n)
            }
            return out.toByteArray()
        }

        /**
         * Writes "name=value" into buffer. The name comes from the hashtable when the attribute's
         * type is a key there; otherwise the type's id is written. The value is escaped by
         * toRfc2253String.
         */
        fun appendAttribute(buffer: StringBuffer, attribute: TypeAndValue, hashtable: Hashtable<*, *>) {
            val s = hashtable[attribute.type] as String?
            buffer.append(s ?: attribute.type.id)
            buffer.append('=')
            buffer.append(toRfc2253String(attribute.value))
        }

        /** Renders an attribute value as RFC 2253 text, escaping special characters and edge spaces. */
        fun toRfc2253String(value: Encodable): String {
            val buffer = StringBuffer()
            // Values of a BitmapLoader type, other than EditorBitmapCallback, are written as their
            // string value. A leading '#' gets a backslash, so that the text cannot be mistaken
            // for the hex form produced in the other branch.
            if (value is BitmapLoader && value !is EditorBitmapCallback) {
                val text = value.stringValue()
                if (text.isNotEmpty() && text[0] == '#') {
                    buffer.append('\\')
                }
                buffer.append(text)
            } else {
                // Other values are written as '#' followed by the hex of their encoded primitive
                // form; a failure to encode is turned into IllegalArgumentException.
                try {
                    buffer.append('#')
                    val encoded = value.toPrimitive().encoded()
                    val encoder: HexEncoder = HexCodec.encoder
                    buffer.append(TextUtil.fromBytes(HexCodec.encode(encoded.size, encoded)))
                } catch (e: IOException) {
                    throw IllegalArgumentException("Other value has no encoded form")
                }
            }
            var end = buffer.length
            var index = 0
            // A "\#" prefix added above is skipped, so that its backslash is not escaped a second
            // time.
            if (buffer.length >= 2 && buffer[0] == '\\' && buffer[1] == '#') {
                index = 2
            }
            // Each special character gets a backslash in front. index jumps past both characters
            // and end grows by one to follow the longer buffer. Example: "a,b=c" becomes
            // "a\,b\=c". The '#' of the hex form is not in the special set and stays as is.
            while (index != end) {
                val charAt = buffer[index]
                if (charAt != '"' && charAt != '\\' && charAt != '+' && charAt != ',' &&
                    charAt != ';' && charAt != '<' && charAt != '=' && charAt != '>'
                ) {
                    index++
                    continue
                }
                buffer.insert(index, "\\")
                index += 2
                end++
            }
            // Every leading space gets its own backslash, giving "\ \ x" for "  x". starPos then
            // marks where the escaped prefix ends, so that the trailing pass cannot touch it.
            var starPos = 0
            if (buffer.isNotEmpty()) {
                while (buffer.length > starPos && buffer[starPos] == ' ') {
                    buffer.insert(starPos, "\\")
                    starPos += 2
                }
            }
            // Trailing spaces are escaped from the end backwards. After each insert, endPos steps
            // back to the character before the space just handled. Example: "x  " becomes "x\ \ ".
            // A buffer of only spaces was already handled by the leading pass, and this loop then
            // stops at starPos.
            var endPos = buffer.length - 1
            while (endPos >= starPos && buffer[endPos] == ' ') {
                buffer.insert(endPos, '\\')
                endPos--
            }
            return buffer.toString()
        }

        /**
         * Turns a set of recipient info elements into a RecipientStore in two passes per element.
         * First the element is decoded into a typed recipient: tag 1 is key agreement, tag 2 is
         * KEK, tag 3 is password, tag 4 is other, and an untagged value is key transport. Then
         * that recipient is mapped to one or more info objects, each carrying a recipient id, the
         * key encryption algorithm, messageAlgorithm and readable. Malformed input raises
         * IllegalArgumentException or IllegalStateException, or a cast failure.
         */
        fun readRecipientInfos(recipientInfos: ValueSet, messageAlgorithm: AlgorithmRef, readable: CallbackDispatcher): RecipientStore {
            val list = ArrayList<RecipientInfoBase>()
            for (element in recipientInfos.elements) {
                val entry: RecipientEntry
                // Each element is normalised to a RecipientEntry. Sequences and tagged values are
                // wrapped, entries are used as they are, and any other type is rejected with its
                // class name in the message.
                if (element != null && element !is RecipientEntry) {
                    if (element is SequenceValue) {
                        entry = RecipientEntry(element)
                    } else {
                        if (element !is CurveValueListener) {
                            throw IllegalArgumentException(
                                "unknown object in factory: " + element.javaClass.name
                            )
                        }
                        entry = RecipientEntry(element)
                    }
                } else {
                    entry = element as RecipientEntry
                }
                val value = entry.value
                val octetType = OctetString.tagType
                val sequenceType = SequenceValue.tagType
                var info: Asn1Node? = null
                if (value is CurveValueListener) {
                    val tagged = value
                    // The tag number picks the recipient kind; a tag outside 1 to 4 ends the whole
                    // call with IllegalStateException.
                    when (tagged.tagNo) {
                        // Key agreement fields are read by position: version at 0, the tagged
                        // originator at 1, then an optional tagged ukm, the key encryption
                        // algorithm and the sequence of encrypted keys.
                        1 -> {
                            val sequence = SequenceValue.fromTagged(tagged, false)
                            val keyAgree: KeyAgreeRecipient?
                            if (sequence != null) {
                                val fields = SequenceValue.fromObject(sequence)
                                keyAgree = KeyAgreeRecipient()
                                keyAgree.version = fields.objectAt(0) as IntegerValue
                                val originator = (fields.objectAt(1) as CurveValueListener).baseObject()
                                val originatorKey: OriginatorKey?
                                if (originator != null) {
                                    if (originator !is SequenceValue) {
                                        if (originator is CurveValueListener && originator.tagNo == 0) {
                                            val octets = octetType.read(originator, false) as OctetString?
                                            val keyId: KeyIdentifier?
                                            if (octets != null) {
                                                val bytes = OctetString.fromObject(octets).octets
                                                keyId = KeyIdentifier()
                                                keyId.keyId = com.bumptech.glide.f_2.e(bytes)
                                            } else {
                                                keyId = null
                                            }
                                            originatorKey = OriginatorKey()
                                            originatorKey.value = TaggedValue(2, 128, 0, keyId, 1)
                                        } else if (originator is CurveValueListener && originator.tagNo == 1) {
                                            val keySequence = sequenceType.read(originator, false) as SequenceValue?
                                            val publicKey: OriginatorPublicKeyInfo?
                                            if (keySequence != null) {
                                                val keyFields = SequenceValue.fromObject(keySequence)
                                                publicKey = OriginatorPublicKeyInfo()
                                                publicKey.algorithm = AlgorithmRef.fromObject(keyFields.objectAt(0))
                                                publicKey.publicKey = keyFields.objectAt(1) as BitString
                                            } else {
                                                publicKey = null
                                            }
                                            originatorKey = OriginatorKey()
                                            originatorKey.value = TaggedValue(2, 128, 1, publicKey, 1)
                                        } else {
                                            throw IllegalArgumentException(
                                                "Invalid OriginatorIdentifierOrKey: " + originator.javaClass.name
                                            )
                                        }
                                    } else {
                                        val issuer = IssuerSerial.fromObject(originator)
                                        originatorKey = OriginatorKey()
                                        originatorKey.value = issuer
                                    }
                                } else {
                                    originatorKey = null
                                }
                                keyAgree.originator = originatorKey
                                val optIndex: Int
                                // The ukm is present only when position 2 is tagged, which shifts
                                // the remaining fields. With a ukm the algorithm is at 3 and the
                                // keys at 4; without one they are at 2 and 3.
                                if (fields.objectAt(2) is CurveValueListener) {
                                    keyAgree.ukm = OctetString.fromTagged(fields.objectAt(2) as CurveValueListener, true)
                                    optIndex = 3
                                } else {
                                    optIndex = 2
                                }
                                val nextIndex = optIndex + 1
                                keyAgree.keyEncryptionAlgorithm = AlgorithmRef.fromObject(fields.objectAt(optIndex))
                                keyAgree.encryptedKeys = fields.objectAt(nextIndex) as SequenceValue
                            } else {
                                keyAgree = null
                            }
                            info = keyAgree
                        }
                        2 -> {
                            // The KEK recipient is decoded by KekRecipient.fromTagged, with the
                            // explicit flag taken from the tagged value itself.
                            info = if (tagged.isExplicit()) KekRecipient.fromTagged(tagged, true) else KekRecipient.fromTagged(tagged, false)
                        }
                        3 -> {
                            // For password recipients the key derivation algorithm is optional and
                            // tagged. When it is present, the key encryption algorithm and the
                            // encrypted key move from positions 1 and 2 to positions 2 and 3.
                            val sequence = SequenceValue.fromTagged(tagged, false)
                            if (sequence != null) {
                                val fields = SequenceValue.fromObject(sequence)
                                val password = PasswordRecipient()
                                info = password
                                password.version = fields.objectAt(0) as IntegerValue
                                val encryptedKey: Encodable
                                if (fields.objectAt(1) is CurveValueListener) {
                                    password.keyDerivationAlgorithm = AlgorithmRef.fromObject(
                                        SequenceValue.fromTagged(fields.objectAt(1) as CurveValueListener, false)
                                    )
                                    password.keyEncryptionAlgorithm = AlgorithmRef.fromObject(fields.objectAt(2))
                                    encryptedKey = fields.objectAt(3)
                                } else {
                                    password.keyEncryptionAlgorithm = AlgorithmRef.fromObject(fields.objectAt(1))
                                    encryptedKey = fields.objectAt(2)
                                }
                                password.encryptedKey = encryptedKey as OctetString
                            } else {
                                info = null
                            }
                        }
                        4 -> {
                            // If the tagged value holds no sequence, info stays null and this
                            // element adds nothing to the store.
                            val sequence = sequenceType.read(tagged, false) as SequenceValue?
                            if (sequence != null) {
                                val fields = SequenceValue.fromObject(sequence)
                                val other = OtherRecipient()
                                info = other
                                other.type = ObjectId.fromObject(fields.objectAt(0))
                                other.value = fields.objectAt(1)
                            }
                        }
                        else -> throw IllegalStateException("unknown tag")
                    }
                } else if (value is KeyTransRecipient) {
                    info = value
                } else if (value != null) {
                    val fields = SequenceValue.fromObject(value)
                    val keyTrans = KeyTransRecipient()
                    info = keyTrans
                    keyTrans.version = fields.objectAt(0) as IntegerValue
                    val ridObject = fields.objectAt(1)
                    val identifier: RecipientIdentifierInfo?
                    if (ridObject != null && ridObject !is RecipientIdentifierInfo) {
                        if (ridObject is IssuerSerial) {
                            identifier = RecipientIdentifierInfo()
                            identifier.value = ridObject
                        } else if (ridObject is OctetString) {
                            identifier = RecipientIdentifierInfo()
                            identifier.value = TaggedValue(2, 128, 0, ridObject, 1)
                        } else {
                            if (ridObject !is Primitive) {
                                throw IllegalArgumentException(
                                    "Illegal object in RecipientIdentifier: " + ridObject.javaClass.name
                                )
                            }
                            identifier = RecipientIdentifierInfo()
                            identifier.value = ridObject
                        }
                    } else {
                        identifier = ridObject as RecipientIdentifierInfo?
                    }
                    keyTrans.identifier = identifier
                    keyTrans.keyEncryptionAlgorithm = AlgorithmRef.fromObject(fields.objectAt(2))
                    keyTrans.encryptedKey = fields.objectAt(3) as OctetString
                } else {
                    info = null
                }

                // Second pass: the typed recipient becomes info objects. A key transport, KEK or
                // password recipient yields one info each. A key agreement recipient yields one
                // info per encrypted key entry. A null info adds nothing.
                if (info is KeyTransRecipient) {
                    val keyTrans = info
                    val keyTransInfo = KeyTransInfo(keyTrans.keyEncryptionAlgorithm, messageAlgorithm, readable)
                    keyTransInfo.source = keyTrans
                    val ridValue = keyTrans.identifier.value
                    val id: KeyTransId
                    // A tagged identifier value carries key identifier bytes, so the id holds only
                    // those bytes. Otherwise it is read as issuer and serial, and the serial bytes
                    // become a BigInteger.
                    if (ridValue is CurveValueListener) {
                        val keyIdBytes = OctetString.fromObject(
                            if (ridValue is CurveValueListener) octetType.read(ridValue, false) as OctetString?
                            else IssuerSerial.fromObject(ridValue)
                        ).octets
                        id = KeyTransId(null, null, keyIdBytes)
                    } else {
                        val issuer = IssuerSerial.fromObject(
                            if (ridValue is CurveValueListener) octetType.read(ridValue, false) as OctetString?
                            else IssuerSerial.fromObject(ridValue)
                        )
                        id = KeyTransId(issuer.issuer, BigInteger(issuer.serialNumber.bytes), null)
                    }
                    keyTransInfo.recipientId = id
                    list.add(keyTransInfo)
                } else if (info is KekRecipient) {
                    // The KEK id is built from the octets of the recipient's kekId key identifier
                    // alone.
                    val kekInfo = KekInfo(info.keyEncryptionAlgorithm, messageAlgorithm, readable)
                    kekInfo.recipientId = KekId(info.kekId.keyIdentifier.octets)
                    list.add(kekInfo)
                } else if (info is KeyAgreeRecipient) {
                    // Each encrypted key entry is decoded the same way as the recipient
                    // identifiers above and gets its own KeyAgreeInfo, so a recipient with three
                    // keys adds three infos to the list.
                    val keys = info.encryptedKeys
                    for (keyIndex in 0 until keys.size()) {
                        val keyObject = keys.objectAt(keyIndex)
                        val encryptedKey: EncryptedKeyEntry?
                        if (keyObject is EncryptedKeyEntry) {
                            encryptedKey = keyObject
                        } else if (keyObject != null) {
                            val fields = SequenceValue.fromObject(keyObject)
                            encryptedKey = EncryptedKeyEntry()
                            val ridObject = fields.objectAt(0)
                            val rid: KeyAgreeIdentifier?
                            if (ridObject != null && ridObject !is KeyAgreeIdentifier) {
                                if (ridObject !is SequenceValue) {
                                    if (ridObject !is CurveValueListener || ridObject.tagNo != 0) {
                                        throw IllegalArgumentException(
                                            "Invalid KeyAgreeRecipientIdentifier: " + ridObject.javaClass.name
                                        )
                                    }
                                    val keySequence = sequenceType.read(ridObject, false) as SequenceValue?
                                    val keyId: RecipientKeyId?
                                    if (keySequence != null) {
                                        val keyFields = SequenceValue.fromObject(keySequence)
                                        keyId = RecipientKeyId()
                                        keyId.keyIdentifier = OctetString.fromObject(keyFields.objectAt(0))
                                        // A recipient key id holds the key identifier plus up to
                                        // two optional parts. With two elements, the second is
                                        // taken as a date if it is a TimeValue and as other key
                                        // attributes otherwise. With three elements, the date
                                        // comes before the other attributes. More than three
                                        // elements are rejected.
                                        when (keyFields.size()) {
                                            1 -> {}
                                            2 -> {
                                                if (keyFields.objectAt(1) is TimeValue) {
                                                    keyId.date = TimeValue.fromObject(keyFields.objectAt(1))
                                                } else {
                                                    keyId.other = OtherKeyAttr.fromObject(keyFields.objectAt(1))
                                                }
                                            }
                                            3 -> {
                                                keyId.date = TimeValue.fromObject(keyFields.objectAt(1))
                                                keyId.other = OtherKeyAttr.fromObject(keyFields.objectAt(2))
                                            }
                                            else -> throw IllegalArgumentException("Invalid RecipientKeyIdentifier")
                                        }
                                    } else {
                                        keyId = null
                                    }
                                    rid = KeyAgreeIdentifier()
                                    rid.issuerSerial = null
                                    rid.keyId = keyId
                                } else {
                                    val issuer = IssuerSerial.fromObject(ridObject)
                                    rid = KeyAgreeIdentifier()
                                    rid.issuerSerial = issuer
                                    rid.keyId = null
                                }
                            } else {
                                rid = ridObject as KeyAgreeIdentifier?
                            }
                            encryptedKey.identifier = rid
                            encryptedKey.encryptedKey = fields.objectAt(1) as OctetString
                        } else {
                            encryptedKey = null
                        }
                        // A null key entry in the sequence makes this not-null assertion throw,
                        // which ends the whole call.
                        val keyRid = encryptedKey!!.identifier
                        val issuer = keyRid.issuerSerial
                        val id: KeyAgreeId
                        // An issuer and serial id wins. Only when it is absent is the key
                        // identifier of the recipient key id used, and that must then be present.
                        if (issuer != null) {
                            id = KeyAgreeId(issuer.issuer, BigInteger(issuer.serialNumber.bytes), null)
                        } else {
                            id = KeyAgreeId(null, null, keyRid.keyId.keyIdentifier.octets)
                        }
                        val keyAgreeInfo = KeyAgreeInfo(info.keyEncryptionAlgorithm, messageAlgorithm, readable)
                        keyAgreeInfo.recipientId = id
                        list.add(keyAgreeInfo)
                    }
                } else if (info is PasswordRecipient) {
                    // Password recipients carry no identifying data, so each gets a fresh empty
                    // PasswordId.
                    val passwordInfo = PasswordInfo(info.keyEncryptionAlgorithm, messageAlgorithm, readable)
                    passwordInfo.recipientId = PasswordId()
                    list.add(passwordInfo)
                }
            }
            return RecipientStore(list)
        }

        /**
         * Maps the class bits of an ASN.1 tag to its label. 0x40 is application, 0x80
         * context-specific and 0xC0 private, and every other value, including 0, is treated as
         * universal. The label, tagNo and a closing bracket are then passed to
         * StringFormatter.wrap.
         */
        fun describeTagClass(tagClass: Int, tagNo: Int): String {
            val name = when (tagClass) {
                0x40       -> "[APPLICATION "
                0x80       -> "[CONTEXT "
                0xC0       -> "[PRIVATE "
                else       -> "[UNIVERSAL "
            }
            return StringFormatter.wrap(tagNo, name, "]")
        }

        /** Canonical form of an attribute value: decoded, normalized, trimmed and with runs of spaces collapsed. */
        fun toDisplayName(value: Encodable): String {
            // Starts from the escaped text of toRfc2253String. A hex form ("#...") is decoded back
            // into an ASN.1 primitive, and its string value replaces the hex when it has one; a
            // non-string primitive keeps the hex text. The result is passed through
            // TextUtil.normalize and then trimmed and collapsed below.
            var s = toRfc2253String(value)
            if (s.isNotEmpty() && s[0] == '#') {
                val decoded = try {
                    val der = try {
                        // Decoding starts after the '#', at index 1. A hex error becomes
                        // ParsingException, which is an IOException subtype only if it is caught
                        // by the catch below; it is reported as IllegalStateException there.
                        HexCodec.encoder.decode(1, s.length - 1, s)
                    } catch (e: Exception) {
                        throw ParsingException("exception decoding Hex string: " + e.message, e, 1)
                    }
                    Primitive.fromBytes(der)
                } catch (e: IOException) {
                    throw IllegalStateException("unknown encoding in name: $e")
                }
                if (decoded is BitmapLoader) {
                    s = decoded.stringValue()
                }
            }
            val lt = TextUtil.normalize(s)
            var i = 0
            // Strings shorter than two characters cannot hold an escaped space pair and are
            // returned after normalisation only.
            if (lt.length < 2) return lt
            val q = lt.length - 1
            // Leading "\ " pairs, the escaped spaces added by toRfc2253String, are skipped two
            // characters at a time.
            while (i < q && lt[i] == '\\' && lt[i + 1] == ' ') {
                i += 2
            }
            var k = q
            // Trailing "\ " pairs are dropped the same way, but never into the kept prefix.
            // Example: "\ ab\ " has i = 2 and k = 3 after stripping, so the substring from 2 to 3
            // is "ab".
            while (k > i + 1 && lt[k - 1] == '\\' && lt[k] == ' ') {
                k -= 2
            }
            val result = if (i > 0 || k < q) {
                lt.substring(i, k + 1)
            } else {
                lt
            }
            // Runs of spaces are reduced to one space. Example: "a   b" becomes "a b". The scan is
            // skipped entirely when no double space exists.
            return if (result.indexOf("  ") < 0) {
                result
            } else {
                val buf = StringBuffer()
                var last = result[0]
                buf.append(last)
                for (index in 1 until result.length) {
                    val next = result[index]
                    if (last != ' ' || next != ' ') {
                        buf.append(next)
                        last = next
                    }
                }
                buf.toString()
            }
        }

        /**
         * Builds a rounded polygon from flat vertex coordinates [x0, y0, x1, y1, ...]. First one
         * Corner is made per vertex from its neighbours. Then each edge decides how much of its
         * length each of its two corners may cut. Then each corner gets its curves: a flanking
         * curve, a circular arc and a reversed flanking curve. Finally corner and edge features
         * are interleaved into the Polygon around the given or computed center.
         */
        fun createPolygonShape(vertices: FloatArray, rounding: Rounding, perVertexRounding: List<Rounding?>?, centerX: Float, centerY: Float): Polygon {
            // The checks need at least three x,y pairs and an even count. When per-vertex
            // roundings are given, there must be exactly one per vertex; a null entry in that list
            // falls back to rounding.
            require(vertices.size >= 6) { "Polygons must have at least 3 vertices" }
            require(vertices.size % 2 != 1) { "The vertices array should have even size" }
            require(perVertexRounding == null || perVertexRounding.size * 2 == vertices.size) {
                "perVertexRounding list should be either null or the same size as the number of vertices (vertices.size / 2)"
            }
            val corners = ArrayList<List<Curve>>()
            val vertexCount = vertices.size / 2
            val cornerArcs = ArrayList<Corner>()
            for (vertexIdx in 0 until vertexCount) {
                val vertexRoundOverride = perVertexRounding?.get(vertexIdx) ?: rounding
                val lastVertex = vertexIdx * 2
                // Neighbours wrap around. With 4 vertices, vertex 0 has previous vertex (4 + 0 -
                // 1) % 4 = 3 and next vertex 1, and vertex 3 has next vertex 0.
                val prevVertex = (vertexCount + vertexIdx - 1) % vertexCount
                val nextVertex = (vertexIdx + 1) % vertexCount
                val prevOffset = FloatPairs.pack(vertices[prevVertex * 2], vertices[prevVertex * 2 + 1])
                val vertexOffset = FloatPairs.pack(vertices[lastVertex], vertices[lastVertex + 1])
                val nextOffset = FloatPairs.pack(vertices[nextVertex * 2], vertices[nextVertex * 2 + 1])
                val arc = Corner(prevOffset, vertexOffset, nextOffset, vertexRoundOverride)
                cornerArcs.add(arc)
            }

            // For each edge, how much of the wanted cut each of its two corners may use
            val arrayList = (0 until vertexCount).map { vertex ->
                val nextVertex = (vertex + 1) % vertexCount
                val allowedSmoothing = cornerArcs[vertex].roundCut + cornerArcs[nextVertex].roundCut
                val originalCutoff = cornerArcs[vertex].expectedCut() + cornerArcs[nextVertex].expectedCut()
                val lastVertexXNew = vertices[vertex * 2]
                val lastVertexYNew = vertices[vertex * 2 + 1]
                val curVertexXNew = vertices[nextVertex * 2]
                val curVertexYNew = vertices[nextVertex * 2 + 1]
                // distance between start and end point
                val applicableCutoff = sqrt(
                    (lastVertexYNew - curVertexYNew) * (lastVertexYNew - curVertexYNew) +
                            (lastVertexXNew - curVertexXNew) * (lastVertexXNew - curVertexXNew)
                )
                // Each edge returns a pair of fractions: the share of the round cut, then the
                // share of the extra smoothing cut. If the round cuts of its two corners do not
                // fit on the edge, they are scaled down and smoothing is dropped. Example: edge
                // length 10 with round cuts 4 + 4 = 8 and expected cuts 6 + 6 = 12 gives (1, (10 -
                // 8) / (12 - 8)) = (1, 0.5). An edge with length 6 would give (0.75, 0).
                if (allowedSmoothing > applicableCutoff) {
                    Pair(applicableCutoff / allowedSmoothing, 0f)
                } else if (originalCutoff > applicableCutoff) {
                    Pair(
                        1f,
                        (applicableCutoff - allowedSmoothing) / (originalCutoff - allowedSmoothing)
                    )
                } else {
                    Pair(1f, 1f)
                }
            }

            for (vertexIdx in 0 until vertexCount) {
                val arcStartVec = FloatArrayList(2)
                for (it in 0 until 2) {
                    // For it = 0 this reads the edge ending at this vertex, and for it = 1 the
                    // edge starting at it. So each side of a corner is limited by its own edge,
                    // and the smaller side later bounds the arc.
                    val (leftRounding, rightRounding) = arrayList[(vertexIdx + vertexCount - 1 + it) % vertexCount]
                    val startAngleVec = (leftRounding * cornerArcs[vertexIdx].roundCut) +
                            (rightRounding * (cornerArcs[vertexIdx].expectedCut() - cornerArcs[vertexIdx].roundCut))
                    arcStartVec.add(startAngleVec)
                }
                val arc = cornerArcs[vertexIdx]
                val angleOfArc = arcStartVec.get(0)
                val angleOfNextArc = arcStartVec.get(1)
                val direction2 = arc.direction2
                val direction1 = arc.direction1
                val cornerRadius = arc.radius
                val point = arc.point
                val smallestAngle = minOf(angleOfArc, angleOfNextArc)
                val roundingRadius = arc.roundCut
                // When there is no rounding, no room on one side, or a zero radius, the corner
                // becomes a zero-length cubic sitting on the vertex, and its center is the vertex
                // itself.
                if (roundingRadius < 1e-4f || smallestAngle < 1e-4f || cornerRadius < 1e-4f) {
                    // no rounding possible: a degenerate straight curve at the vertex
                    arc.center = point
                    val curveStartX = Vectors.x(point)
                    val curveStartY = Vectors.y(point)
                    val endX = Vectors.x(point)
                    val endY = Vectors.y(point)
                    corners.add(listOf(Curve(floatArrayOf(curveStartX, curveStartY,
                        ShapeMath.interpolate(curveStartX, endX, 0.33333334f),
                        ShapeMath.interpolate(curveStartY, endY, 0.33333334f),
                        ShapeMath.interpolate(curveStartX, endX, 0.6666667f),
                        ShapeMath.interpolate(curveStartY, endY, 0.6666667f),
                        endX, endY))))
                    continue
                }

                // The arc may use no more than the round cut, even when both edges leave more
                // room; the extra room goes to the smoothing curves through t1 and t2.
                val actualRoundingDistance = minOf(smallestAngle, roundingRadius)

                val t1 = arc.smoothing(angleOfArc)
                val t2 = arc.smoothing(angleOfNextArc)

                // The radius is scaled by the same fraction the cut was reduced by. The circle
                // center then lies on the bisector of the two corner directions, at the distance
                // given by the cut and that scaled radius.
                val quadDist = cornerRadius * actualRoundingDistance / roundingRadius
                val circleCenterDistance = sqrt(actualRoundingDistance * actualRoundingDistance + quadDist * quadDist)

                arc.center = Vectors.plus(
                    point,
                    Vectors.times(Vectors.direction(Vectors.div(Vectors.plus(direction1, direction2), 2.0f)), circleCenterDistance)
                )

                val np0 = Vectors.plus(point, Vectors.times(direction1, actualRoundingDistance))
                val np1 = Vectors.plus(point, Vectors.times(direction2, actualRoundingDistance))

                // Each flanking curve joins one neighbouring edge to the arc, with smoothing t
                // from the room left on that side. The second one is built toward the next vertex
                // and reversed below.
                val cut0 = Corner.flankingCurve(actualRoundingDistance, t1, arc.point, arc.previousPoint, np0, np1, arc.center, quadDist)
                val cut1 = Corner.flankingCurve(actualRoundingDistance, t2, arc.point, arc.nextPoint, np1, np0, arc.center, quadDist)

                // cut1 reversed, so that it runs away from the vertex
                val cut1Points = cut1.points
                // Reversing a cubic swaps its end points and its two control points, so curve0
                // starts where the arc ends and runs outward along the next edge.
                val curve0 = Curve(floatArrayOf(cut1.endX(), cut1.endY(), cut1Points[4], cut1Points[5], cut1Points[2], cut1Points[3], cut1Points[0], cut1Points[1]))

                val arcCenterX = Vectors.x(arc.center)
                val arcCenterY = Vectors.y(arc.center)

                val cut0X = cut0.endX()
                val cut0Y = cut0.endY()

                val controlStartX = curve0.points[0]
                val controlStartY = curve0.points[1]

                val dx0 = cut0X - arcCenterX
                val dy0 = cut0Y - arcCenterY
                val a2 = ShapeMath.directionVector(dx0, dy0)
                val dx1 = controlStartX - arcCenterX
                val dy1 = controlStartY - arcCenterY
                val b2 = ShapeMath.directionVector(dx1, dy1)

                val perp1 = FloatPairs.pack(-Vectors.y(a2), Vectors.x(a2))
                val perp2 = FloatPairs.pack(-Vectors.y(b2), Vectors.x(b2))

                // The sign of the dot product between the start tangent perp1 and the vector to
                // the arc's end point shows which way the arc turns. It sets the sign of the
                // control handle length below.
                val clockwise = Vectors.y(perp1) * dy1 + Vectors.x(perp1) * dx1 >= 0f

                val temp = Vectors.dot(a2, b2)

                // If the two radius directions are nearly parallel (cosine above 0.999), the arc
                // is replaced by a straight cubic with control points at one third and two thirds,
                // which avoids dividing by a near-zero 1 - cos.
                val bezierCurve = if (temp > 0.999f) {
                    // points are on a line between start and end
                    Curve(floatArrayOf(
                        cut0X, cut0Y,
                        ShapeMath.interpolate(cut0X, controlStartX, 0.33333334f),
                        ShapeMath.interpolate(cut0Y, controlStartY, 0.33333334f),
                        ShapeMath.interpolate(cut0X, controlStartX, 0.6666667f),
                        ShapeMath.interpolate(cut0Y, controlStartY, 0.6666667f),
                        controlStartX, controlStartY
                    ))
                } else {
                    // circular arc approximated by a single cubic
                    val arcScaleMultiplier = sqrt(dy0 * dy0 + dx0 * dx0) * 4.0f / 3.0f
                    val oneMinusCos = 1f - temp
                    // Handle length for a cubic that approximates a circular arc of angle θ and
                    // radius r. The expression reduces to (4/3)·r·tan(θ/4), with r = sqrt(dx0² +
                    // dy0²). Example: a quarter circle of radius 1 gives about 0.552.
                    val bezK = (sqrt(2 * oneMinusCos) - sqrt(1f - temp * temp)) * arcScaleMultiplier / oneMinusCos *
                            if (clockwise) 1.0f else -1.0f

                    Curve(floatArrayOf(
                        cut0X, cut0Y, Vectors.x(perp1) * bezK + cut0X,
                        Vectors.y(perp1) * bezK + cut0Y, controlStartX - Vectors.x(perp2) * bezK,
                        controlStartY - Vectors.y(perp2) * bezK,
                        controlStartX, controlStartY
                    ))
                }

                // Every rounded corner holds exactly three curves in this order, so
                // corners[i].last() and corners[next].first() below are the ends of the straight
                // edge between them.
                corners.add(listOf(cut0, bezierCurve, curve0))
            }

            val result = ArrayList<Any>()

            for (i in 0 until vertexCount) {
                val lastVtxIdx = (vertexCount + i - 1) % vertexCount
                val nextVtxIdx = (i + 1) % vertexCount
                val idx1 = i * 2

                val center = FloatPairs.pack(vertices[idx1], vertices[idx1 + 1])
                val prevCenter =
                    FloatPairs.pack(vertices[lastVtxIdx * 2], vertices[lastVtxIdx * 2 + 1])
                val nextCenter =
                    FloatPairs.pack(vertices[nextVtxIdx * 2], vertices[nextVtxIdx * 2 + 1])

                val vector1 = Vectors.minus(center, prevCenter)
                val vector2 = Vectors.minus(nextCenter, center)
                val croPrd =
                    Vectors.y(vector2) * Vectors.x(vector1) - Vectors.x(vector2) * Vectors.y(vector1)
                // The cross product of the incoming and outgoing edge vectors decides convexity.
                // Positive means a left turn, which is convex for vertices in counter-clockwise
                // order. A collinear vertex (cross product 0) counts as not convex.
                val isConvex = croPrd > 0f

                result.add(CornerFeature(corners[i], center, cornerArcs[i].center, isConvex))
                val lastCurve = corners[i].last()
                // The edge runs from the end of this corner's last curve to the start of the next
                // corner's first curve, and is drawn as a straight cubic.
                val nextCurve = corners[nextVtxIdx].first()
                val edgeStartX = lastCurve.endX()
                val edgeStartY = lastCurve.endY()
                val edgeEndX = nextCurve.points[0]
                val edgeEndY = nextCurve.points[1]
                result.add(
                    EdgeFeature(listOf(Curve(floatArrayOf(edgeStartX, edgeStartY,
                        ShapeMath.interpolate(edgeStartX, edgeEndX, 0.33333334f),
                        ShapeMath.interpolate(edgeStartY, edgeEndY, 0.33333334f),
                        ShapeMath.interpolate(edgeStartX, edgeEndX, 0.6666667f),
                        ShapeMath.interpolate(edgeStartY, edgeEndY, 0.6666667f),
                        edgeEndX, edgeEndY))))
                )
            }

            // Float.MIN_VALUE in either center coordinate asks for the average of the vertices
            // instead. Example: a square at (0,0), (2,0), (2,2), (0,2) gets the center (1,1).
            val centerOffset = if (centerX == Float.MIN_VALUE || centerY == Float.MIN_VALUE) {
                var totalX = 0f
                var totalY = 0f
                var idx = 0
                while (idx < vertices.size) {
                    totalX += vertices[idx++]
                    totalY += vertices[idx++]
                }
                FloatPairs.pack(totalX / (vertices.size / 2), totalY / (vertices.size / 2))
            } else {
                FloatPairs.pack(centerX, centerY)
            }
            // The packed center is read back as x from the upper 32 bits and y from the lower 32
            // bits of the long.
            return Polygon(
                result,
                Float.fromBits((centerOffset shr 32).toInt()),
                Float.fromBits((centerOffset and 0xffffffffL).toInt())
            )
        }

        /** Adds URI link annotations to the pages of a PDF file, replacing the file only when the rewrite succeeds. */
        @JvmStatic
        fun addLinksToPdf(context: Context?, destFile: File, pdfLinkInfos: List<*>?) {
            // Nothing is done for a missing file or an empty or null link list, and the file is
            // then left untouched.
            if (!destFile.isFile || pdfLinkInfos == null || pdfLinkInfos.isEmpty()) return

            // The class lock keeps the one-time assets access and its flag together across
            // threads; an exception there is ignored and the flag stays false.
            synchronized(AndroidUtils::class.java) {
                if (!assetsLoaded && context != null) {
                    try {
                        context.applicationContext.applicationContext.assets
                        assetsLoaded = true
                    } catch (initEx: Throwable) {
                    }
                }
            }

            var doc: PDDocument? = null
            var tmpFile: File? = null
            try {
                // Everything from loading to saving is inside one try. Any Throwable closes the
                // document and removes the temp file, and destFile stays as it was, unless the
                // failure comes after the renames below.
                doc = PDDocument.load(destFile)

                var vt = doc.documentCatalog.cosObject.getDictionaryObject(COSName.PAGES) as COSDictionary?
                HashSet<Any>()
                if (vt == null) {
                    throw IllegalArgumentException("page tree root cannot be null")
                }
                // if the root of the tree is a single page, wrap it inside a page tree node
                if (COSName.PAGE == vt.getCOSName(COSName.TYPE)) {
                    val kids = COSArray()
                    kids.add(vt)

                    vt = COSDictionary()
                    vt.setItem(COSName.KIDS, kids)
                    vt.setInt(COSName.COUNT, 1)
                }

                // Page numbers are checked against the COUNT of the page tree root. A root with no
                // COUNT gives 0, and then every link is skipped.
                val pageCount = vt.getInt(COSName.COUNT, null, 0)
                var added = 0

                for (linkInfo in pdfLinkInfos) {
                    // Null entries are skipped; an entry of another type throws
                    // ClassCastException, which the outer catch handles by abandoning the whole
                    // rewrite.
                    val pl = (linkInfo as PdfLinkInfo?) ?: continue
                    // Skip entries with no bound URL
                    val url = pl.url
                    if (url == null || url.trim().isEmpty()) continue

                    val pageNumber = pl.pageNumber
                    // pageNumber is 1-based. Example: with 3 pages, numbers 1 to 3 are used and 0
                    // or 4 are skipped.
                    if (pageNumber - 1 < 0 || pageNumber - 1 >= pageCount) continue

                    val w5 = pl.pageWidth
                    val x5 = pl.pageHeight
                    if (w5 <= 0f || x5 <= 0f) continue

                    val catalog = doc.documentCatalog
                    val pageTree = catalog.pages
                    // get() finds the page by its 0-based index and checks that it is a page.
                    val page = pageTree.get(pageNumber - 1).cosObject

                    // MediaBox can be inherited from a parent node, so it is looked up through the
                    // tree. A page without one is treated as US Letter size.
                    val mediaBox = PDPageTree.getInheritableAttribute(page, COSName.MEDIA_BOX)
                    val pageBox = if (mediaBox is COSArray) PDRectangle(mediaBox) else PDRectangle.LETTER

                    // scale from the link coordinates to PDF user space
                    val siCon = ((pageBox.cosArray.getObject(2) as COSNumber).floatValue() -
                            (pageBox.cosArray.getObject(0) as COSNumber).floatValue()) / w5
                    // Both scales map the link's page size to the PDF box. Example: a box of
                    // 612x792 with pageWidth 306 and pageHeight 396 gives 2 on both axes. A link
                    // with left 10, right 60, top 50 and bottom 100 then becomes x 20 to 120 and y
                    // 592 to 692.
                    val siConY = ((pageBox.cosArray.getObject(3) as COSNumber).floatValue() -
                            (pageBox.cosArray.getObject(1) as COSNumber).floatValue()) / x5

                    val siX = pl.left * siCon
                    val siRY = pl.right * siCon
                    // PDF y grows upwards, so flip against the page height
                    val siY = (pageBox.cosArray.getObject(3) as COSNumber).floatValue() - (pageBox.cosArray.getObject(1) as COSNumber).floatValue() - pl.bottom * siConY
                    val siH = (pageBox.cosArray.getObject(3) as COSNumber).floatValue() - (pageBox.cosArray.getObject(1) as COSNumber).floatValue() - pl.top * siConY

                    // Links whose converted width or height is zero or negative are skipped and do
                    // not count toward added.
                    if (siRY <= siX || siH <= siY) continue

                    val pVar: PDAnnotation = PDAnnotationLink()
                    pVar.cosObject.setName(COSName.SUBTYPE, "Link")

                    // border style with zero width
                    val cVar = COSDictionary()
                    val borderWidth = 0.0f.toInt()
                    if (0.0f == borderWidth.toFloat()) {
                        cVar.setInt(COSName.W, borderWidth)
                    } else {
                        cVar.setItem(COSName.W, COSFloat(0.0f))
                    }
                    pVar.cosObject.setItem(COSName.BS, cVar)

                    // The rectangle is written as lower-left x, lower-left y, upper-right x,
                    // upper-right y, which is the order siX, siY, siRY, siH hold after the flip.
                    val hVar = PDRectangle()
                    hVar.cosArray.set(0, COSFloat(siX))
                    hVar.cosArray.set(1, COSFloat(siY))
                    hVar.cosArray.set(2, COSFloat(siRY))
                    hVar.cosArray.set(3, COSFloat(siH))
                    pVar.cosObject.setItem(COSName.RECT, hVar.cosArray)

                    val dVar2 = COSDictionary()
                    dVar2.setName(COSName.TYPE, "Action")
                    dVar2.setName(COSName.S, "URI")
                    // The stored text is normalised by toUrl, so for example a bare host name gets
                    // an https scheme and an e-mail gets mailto.
                    val urlStr = toUrl(pl.url)
                    dVar2.setString(COSName.URI, urlStr)
                    pVar.cosObject.setItem(COSName.A, dVar2)

                    // Append the annotation to the page's Annots array
                    val existingAnnots = page.getDictionaryObject(COSName.ANNOTS)
                    // Without an Annots array, a list bound to the page's ANNOTS key is used. With
                    // one, the existing entries are wrapped as annotations, and the list keeps the
                    // raw array, so adding the new link also appends it to the page.
                    val varray = if (existingAnnots !is COSArray) {
                        COSArrayList<Any>(page, COSName.ANNOTS)
                    } else {
                        val rawArray = existingAnnots
                        val arr = ArrayList<Any>()
                        for (idx in 0 until rawArray.size()) {
                            val item = rawArray.get(idx)
                            if (item != null) {
                                arr.add(PDAnnotation.createAnnotation(item))
                            }
                        }
                        COSArrayList<Any>(arr, rawArray)
                    }
                    varray.add(pVar)

                    added++
                }

                // If no link passed the checks, the document is closed without saving and destFile
                // keeps its original bytes.
                if (added == 0) {
                    try {
                        doc.close()
                    } catch (closeEx: Throwable) {
                    }
                    return
                }

                // Write to a temp file first, then swap it in with a backup
                tmpFile = File(destFile.parentFile, destFile.name + ".links.tmp")
                // Saving to a sibling temp file leaves destFile intact if the write fails; closing
                // right after releases the document before any rename.
                doc.save(tmpFile)
                doc.close()
                doc = null

                // An empty temp file counts as a failed save: it is deleted and the original is
                // kept.
                if (tmpFile.length() <= 0L) {
                    if (tmpFile.exists()) tmpFile.delete()
                    return
                }

                val bakFile = File(destFile.parentFile, destFile.name + ".bak")
                if (bakFile.exists()) {
                    bakFile.delete()
                }
                // The original is moved to ".bak" first, replacing any old backup. If that rename
                // fails, the temp file is removed and the original stays in place.
                if (!destFile.renameTo(bakFile)) {
                    if (tmpFile.exists()) tmpFile.delete()
                    return
                }
                // On success the backup is deleted and tmpFile is cleared. If the temp file cannot
                // take the original name, the backup is renamed back.
                if (tmpFile.renameTo(destFile)) {
                    bakFile.delete()
                    tmpFile = null
                    destFile.name
                    return
                }
                // Failed, revert back
                bakFile.renameTo(destFile)
                if (tmpFile.exists()) tmpFile.delete()
            } catch (e: Throwable) {
                // Close errors during cleanup are ignored, so that the first failure is the one
                // that ends the method; no exception leaves this method.
                if (doc != null) {
                    try {
                        doc.close()
                    } catch (t: Throwable) {
                    }
                }
                if (tmpFile != null && tmpFile.exists()) {
                    tmpFile.delete()
                }
            }
        }

        /**
         * Places sides vertices evenly on a circle of the given radius around the origin, starting
         * at angle 0 and stepping by 2π / sides. Example: 4 sides gives angles 0, π/2, π and 3π/2.
         * The center is passed as (0, 0), and fewer than 3 sides fails the checks in
         * createPolygonShape.
         */
        fun createRegularPolygon(sides: Int, radius: Float, rounding: Rounding, perVertexRounding: List<Rounding?>?): Polygon {
            val vertices = FloatArray(sides * 2)
            var count = 0
            for (iteration in 0 until sides) {
                val angle = ShapeMath.PI / sides * 2 * iteration
                val offset = Vectors.plus(ShapeMath.radialToCartesian(radius, angle), FloatPairs.pack(0f, 0f))
                vertices[count++] = Vectors.x(offset)
                vertices[count++] = Vectors.y(offset)
            }
            return createPolygonShape(vertices, rounding, perVertexRounding, 0f, 0f)
        }

        /**
         * Passes both arguments to ArgumentChecks.h; any Exception thrown there is swallowed, so
         * this method never throws one.
         */
        fun logCrash(context: Context?, throwable: Throwable?) {
            try {
                ArgumentChecks.h(context)
                ArgumentChecks.h(throwable)
            } catch (e: Exception) {
            }
        }

        /**
         * Sums the element hash codes with null counted as 0. The sum does not depend on order,
         * and overflow simply wraps around.
         */
        fun computeHashCode(p: p0_2): Int {
            var hashCode = 0
            for (o in p) {
                val h = o?.hashCode() ?: 0
                hashCode += h
            }
            return hashCode
        }

        /**
         * Returns the indicator's position along its layout axis plus the padding on that side.
         * Horizontal orientation uses computeOffset and paddingLeft; any other orientation uses
         * computeOffset and paddingTop. Null settings give 0.
         */
        fun computeSpacing(launchSettings: IndicatorSettings?, i: Int): Int {
            if (launchSettings == null) return 0
            val spacing = launchSettings
            var n: Int
            val n2: Int
            if (launchSettings.orientation() == Orientation.HORIZONTAL) {
                if (launchSettings.orientation() == Orientation.HORIZONTAL) {
                    n = computeOffset(launchSettings, i)
                } else {
                    n = spacing.radius
                    if (launchSettings.animationKind() == AnimationKind.DROP) {
                        n *= 3
                    }
                }
                n2 = spacing.paddingLeft
            } else {
                if (launchSettings.orientation() == Orientation.HORIZONTAL) {
                    n = spacing.radius
                    if (launchSettings.animationKind() == AnimationKind.DROP) {
                        n *= 3
                    }
                } else {
                    n = computeOffset(launchSettings, i)
                }
                n2 = spacing.paddingTop
            }
            return n + n2
        }

        /**
         * Walks the indicators in order. Indicator n2 sits at radius + stroke / 2 + the running
         * offset, and AnchorPoints.nextOffset advances the offset from there. Example: radius 10
         * and stroke 4 put index 0 at 12. An index at or past count gets the final offset instead,
         * plus a full diameter for the DROP animation.
         */
        fun computeOffset(launchSettings: IndicatorSettings, i: Int): Int {
            val count = launchSettings.count
            val radius = launchSettings.radius
            val stroke = launchSettings.stroke
            val padding = launchSettings.padding
            var n = 0
            for (n2 in 0 until count) {
                val n4 = stroke / 2
                val ceilDiv = radius + n4 + n
                if (i == n2) {
                    return ceilDiv
                }
                n = AnchorPoints.nextOffset(radius, padding, n4, ceilDiv)
            }
            return if (launchSettings.animationKind() == AnimationKind.DROP) {
                radius * 2 + n
            } else {
                n
            }
        }

        /**
         * Closes the resource and returns the exception to report. The pending one is kept when
         * both exist, and the close failure is returned only when nothing was pending.
         */
        fun closeAndKeepException(closeable: Closeable, pending: IOException?): IOException? {
            var exception: IOException? = pending
            try {
                closeable.close()
            } catch (e2: IOException) {
                if (exception == null) {
                    exception = e2
                }
            }
            return exception
        }

        /** Reads a stream to its end in growing chunks, up to the maximum array size. */
        @Throws(IOException::class)
        fun readBytesUnbounded(stream: u7_2): ByteArray {
            // Reads into a queue of chunks whose sizes grow, so that no single buffer is resized
            // or copied until the end. Reading stops when the stream ends or MAX_ARRAY_LENGTH
            // bytes are held, and joinChunks then builds one array of exactly the bytes read.
            val chunks = ArrayDeque<ByteArray>(20)
            // highestOneBit(0) is 0, so this always starts at 128 bytes.
            var chunkSize = Math.min(8_192, Math.max(128, Integer.highestOneBit(0) * 2))
            var offset = 0

            while (offset < MAX_ARRAY_LENGTH) {
                val nextSize = Math.min(chunkSize, MAX_ARRAY_LENGTH - offset)
                val chunk = ByteArray(nextSize)
                chunks.add(chunk)

                var position = 0
                while (position < nextSize) {
                    val count = stream.read(chunk, position, nextSize - position)
                    if (count == -1) {
                        return joinChunks(chunks, offset)
                    }
                    position += count
                    offset += count
                }

                // Chunks grow fourfold while below ChunkSize and twofold after that. Example: 128,
                // 512, 2048, 8192, 16384 and so on. The long product is clamped so that it cannot
                // overflow Int, and the last chunk is cut to the space left below
                // MAX_ARRAY_LENGTH.
                val range = chunkSize.toLong() * (if (chunkSize < ChunkSize) 4L else 2L)
                chunkSize = when {
                    range > Int.MAX_VALUE  -> Int.MAX_VALUE
                    range < Int.MIN_VALUE  -> Int.MIN_VALUE
                    else                   -> range.toInt()
                }
            }

            // Once the limit is reached, one extra byte is read. If it exists, the data cannot fit
            // in an array, and OutOfMemoryError is thrown instead of silently truncating.
            if (stream.read() != -1) {
                throw OutOfMemoryError("input is too large to fit in a byte array")
            }
            return joinChunks(chunks, MAX_ARRAY_LENGTH)
        }

        /**
         * Joins the chunks into an array of totalLength bytes and removes them from the queue as
         * it goes. A single first chunk that is already the right size is returned without
         * copying. A partly filled last chunk contributes only the bytes still missing. An empty
         * queue gives an empty array.
         */
        fun joinChunks(chunks: ArrayDeque<ByteArray>, totalLength: Int): ByteArray {
            if (chunks.isEmpty()) {
                return ByteArray(0)
            }
            val first = chunks.remove()
            if (first.size == totalLength) {
                return first
            }
            var remaining = totalLength - first.size
            val result = Arrays.copyOf(first, totalLength)
            while (remaining > 0) {
                val next = chunks.remove()
                val count = Math.min(remaining, next.size)
                System.arraycopy(next, 0, result, totalLength - remaining, count)
                remaining -= count
            }
            return result
        }

        /**
         * Removes nulls in place through the iterator, so the list must support removal; a null
         * list is ignored.
         */
        fun removeNulls(list: MutableList<*>?) {
            if (list == null) return
            val it = list.iterator()
            while (it.hasNext()) {
                if (it.next() == null) {
                    it.remove()
                }
            }
        }

        /**
         * Only IOException is swallowed; a runtime exception thrown by close still propagates.
         */
        fun closeQuietly(closeable: Closeable?) {
            try {
                closeable?.close()
            } catch (_: IOException) {
            }
        }

        /**
         * Equals Int.MAX_VALUE - 8 and caps the total size handled by readBytesUnbounded.
         */
        const val MAX_ARRAY_LENGTH: Int = 2147483639
        const val ChunkSize: Int = 4_096

        /** Reads until [length] bytes are read or the stream ends; returns the number of bytes read. */
        @Throws(IOException::class)
        fun readChannel(stream: InputStream, buffer: ByteArray, offset: Int, length: Int): Int {
            // A short count comes back only when the stream ends first, and a stream already at
            // its end returns 0. A length of 0 returns 0 without reading.
            var totalRead = 0
            var lastRead: Int
            do {
                lastRead = totalRead
                if (totalRead >= length) break
                val count = stream.read(buffer, offset + totalRead, length - totalRead)
                if (count < 0) break
                totalRead += count
            } while (true)
            return lastRead
        }

        fun toUrl(s: String): String {
            val trimmed = s.trim()
            // Already has a scheme
            if (trimmed.matches(Regex("(?i)^[a-z][a-z0-9+.-]*:.*"))) {
                return trimmed
            }
            // Looks like an e-mail address
            if (trimmed.contains("@") && !trimmed.contains(" ")) {
                // Any trimmed text with an '@' and no space counts, so "a@b" becomes "mailto:a@b".
                return "mailto:$trimmed"
            }
            // Phone number: starts with a digit, + or (, followed by at least five digits, spaces, parentheses, + or -
            val phoneRegex = Regex("^[+()\\d][\\d\\s()+-]{5,}$")
            if (trimmed.matches(phoneRegex)) {
                return "tel:${trimmed.replace(Regex("[^+\\d]"), "")}"
            }
            // Default to HTTPS scheme
            return "https://$trimmed"
        }

        /**
         * Applies the tint list directly on the ImageView; null clears it.
         */
        fun setImageTint(view: ImageView, list: ColorStateList?) {
            view.imageTintList = list
        }

        /**
         * From API 30 PathOutline.apply sets the path. On API 29 setConvexPath is tried, and a
         * path it rejects leaves the outline unchanged. On older versions the path is set only
         * when Path.isConvex reports it convex.
         */
        fun setOutlineConvexPath(outline: Outline, path: Path) {
            if (Build.VERSION.SDK_INT >= 30) {
                PathOutline.apply(outline, path)
                return
            }
            if (Build.VERSION.SDK_INT >= 29) {
                try {
                    outline.setConvexPath(path)
                    return
                } catch (exc: IllegalArgumentException) {
                    return
                }
            }
            if (path.isConvex) {
                outline.setConvexPath(path)
            }
        }

        /**
         * Applies the tint blend mode directly on the ImageView; null clears it.
         */
        fun setImageTintMode(view: ImageView, mode: PorterDuff.Mode?) {
            view.imageTintMode = mode
        }

        /** Returns the states with state_checked added, reusing a 0 slot when there is one. */
        fun withCheckedState(states: IntArray): IntArray {
            // Scans in order. If state_checked comes before any 0, the original array is returned.
            // Otherwise the first 0 is replaced in a copy. Examples: [pressed, 0] gives [pressed,
            // checked], and [pressed] grows to [pressed, checked]. The input array is never
            // modified.
            for (i in states.indices) {
                val state = states[i]
                if (state == android.R.attr.state_checked) {
                    return states
                }
                if (state == 0) {
                    val copy = states.clone()
                    copy[i] = android.R.attr.state_checked
                    return copy
                }
            }
            val extended = Arrays.copyOf(states, states.size + 1)
            extended[states.size] = android.R.attr.state_checked
            return extended
        }

        /**
         * A ColorDrawable gives a single-colour list. From API 29 a ColorStateListDrawable gives
         * its own list. Every other drawable, and null, gives null.
         */
        fun colorStateListOf(drawable: Drawable?): ColorStateList? {
            if (drawable is ColorDrawable) {
                return ColorStateList.valueOf(drawable.color)
            }
            if (Build.VERSION.SDK_INT >= 29 && drawable is ColorStateListDrawable) {
                return drawable.colorStateList
            }
            return null
        }
    }
}
