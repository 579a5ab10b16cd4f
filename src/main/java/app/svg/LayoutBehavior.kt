package app.svg

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.TooltipCompat
import app.ui.onboarding.ResponseErrorListener
import collection.FloatArrayList
import com.talnedor.birthdayinvitation.data.local.SessionManager
import com.talnedor.birthdayinvitation.data.remote.ApiResponseHandler
import com.talnedor.birthdayinvitation.data.remote.EventApi
import com.talnedor.birthdayinvitation.data.remote.PackageRequest
import com.zenmetor.networklibrary.MyVolley
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import app.config.ApiConfig
import kotlinx.coroutines.Job as Cancellable
import com.google.android.material.R
import drag.DragState
import filter.PredictorEncodingStream
import androidx.core.graphics.ColorUtils
import graphics.PathSegment
import handling.DiagnosticException
import handling.ExceptionHandlers
import helper.LayoutHelper
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.math.pow
import metrics.Measurer
import com.android.volley.Request
import com.android.volley.DefaultRetryPolicy
import org.json.JSONArray
import org.json.JSONObject
import pdf.PdfDictionary
import pdf.PdfName
import platform.PlatformExceptionHandler
import kotlin.coroutines.CoroutineContext as ScopeContext
import shapes.Cubic
import shapes.CurveSegment
import shapes.Marker
import shapes.Measure
import shapes.Polygon
import shapes.Segment
import com.google.android.material.snackbar.Snackbar
import com.google.common.base.Strings as TextFormat
import com.google.android.material.resources.MaterialAttributes as ThemeAttrs

/**
 * Base class whose subclasses are told apart by [type].
 */
abstract class LayoutBehavior(val type: Int) {

    open fun createDefaultHelper() = LayoutHelper()

    abstract fun getTargetPosition(page: Int, view: View): Int

    abstract fun clampViewPosition(view: View, position: Int, direction: Int): Int

    abstract fun onRelease(state: DragState, xvel: Float, yvel: Float)
    open fun transformValue(position: Int, direction: Int) = position

    open fun onButtonAttached(button: FloatingActionButton) {}
    open fun onReset() {}

    abstract val debugName: String
    override fun toString() = when (type) {
        // Only type 19 gets the "Alignment:" form; every other type uses the default Object
        // string.
        19 -> "Alignment:$debugName"
        else -> super.toString()
    }

    companion object {
        /**
         * Format the format string with the specified arguments, substituting the templates for
         * the template args.
         *
         * @param template a non-null string containing `%s` placeholders.
         * @param args the arguments to be substituted into the message template. Arguments are converted
         * to strings using [safeToString].
         */
        @JvmStatic
        fun format(template: String, vararg args: Any?): String {
            // Arguments without a matching placeholder are appended in square braces.

            // start substituting the arguments into the '%s' placeholders
            val builder = StringBuilder(template.length + 16 * args.size)
            var templateStart = 0
            var i = 0
            // Each "%s" consumes one argument, left to right. Placeholders left over after the
            // arguments run out stay in the text literally, so format("%s and %s", 1) gives "1 and
            // %s".
            while (i < args.size) {
                val placeholderStart = template.indexOf("%s", templateStart)
                if (placeholderStart == -1) {
                    break
                }
                builder.append(template, templateStart, placeholderStart)
                builder.append(safeToString(args[i]))
                // The index moves past the two characters of "%s".
                templateStart = placeholderStart + 2
                i++
            }
            builder.append(template, templateStart, template.length)

            // if we run out of placeholders, append the extra args in square braces
            if (i < args.size) {
                // Unused arguments follow the template, so format("x %s", 1, 2, 3) gives "x 1 [2,
                // 3]".
                builder.append(" [")
                var separator = ""
                while (i < args.size) {
                    builder.append(separator).append(safeToString(args[i++]))
                    separator = ", "
                }
                builder.append(']')
            }
            return builder.toString()
        }

        /**
         * Checks that [start] and [end] are valid position indexes for a range of [size] elements
         * and that [end] is not less than [start].
         *
         * @param start the start position index value to check.
         * @param end the end position index value to check.
         * @param size the size of the range to test the indexes against.
         * @throws IndexOutOfBoundsException if an index is negative, is greater than `size`,
         * or `end` is less than `start`.
         * @throws IllegalArgumentException if `size` is negative.
         */
        @JvmStatic
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            // The message names the first broken rule: start outside 0..size, then end outside it,
            // then end before start. For start 2, end 1 and size 5 the message is "end index (1)
            // must not be less than start index (2)". A negative size makes badPositionIndex throw
            // IllegalArgumentException instead.
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start < 0 || start > size) badPositionIndex(start, size, "start index")
                    else if (end < 0 || end > size) badPositionIndex(end, size, "end index")
                    else TextFormat.lenientFormat("end index (%s) must not be less than start index (%s)", end, start))
            }
        }

        @JvmStatic
        fun copyFloats(original: FloatArray, newLength: Int): FloatArray {
            if (newLength < 0) {
                throw IllegalArgumentException()
            }
            val originalLength = original.size
            if (originalLength < 0) {
                throw ArrayIndexOutOfBoundsException()
            }
            val min = Math.min(newLength, originalLength)
            val copy = FloatArray(newLength)
            // Copies min(newLength, originalLength) elements: shorter copies truncate, longer ones
            // are zero-padded, so [1, 2, 3] with length 5 gives [1, 2, 3, 0, 0].
            System.arraycopy(original, 0, copy, 0, min)
            return copy
        }

        /**
         * Returns whether the byte is not a UTF-8 continuation byte.
         */
        @JvmStatic
        fun isNotContinuationByte(value: Byte): Boolean = value > -65

        @JvmStatic
        fun nullToEmpty(string: String?): String {
            return string ?: ""
        }

        /** Writes [parcelable] preceded by a presence flag. */
        @JvmStatic
        fun writeNullableParcelable(parcel: Parcel, parcelable: Parcelable?, flags: Int) {
            if (parcelable != null) {
                // The 1/0 presence flag must precede the value, in the order
                // readNullableParcelable consumes it.
                parcel.writeInt(1)
                parcelable.writeToParcel(parcel, flags)
                return
            }
            parcel.writeInt(0)
        }

        /** Reads a value written by [writeNullableParcelable]. */
        @JvmStatic
        fun readNullableParcelable(parcel: Parcel, creator: Parcelable.Creator<*>): Any? {
            // Any nonzero flag counts as present.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel)
            }
            return null
        }

        @JvmStatic
        fun cancelJob(job: Cancellable) {
            job.cancel(null)
        }

        /**
         * Wraps [output] in a predictor stream when the decode parameters ask for a predictor.
         */
        @JvmStatic
        fun wrapPredictor(output: OutputStream, params: PdfDictionary): OutputStream {
            val predictor = params.getInt(PdfName.PREDICTOR, null, -1)
            // Under PDF decode parameters, predictor 1 means none and larger values select TIFF or
            // PNG prediction. When the key is absent the default -1 leaves the stream unwrapped.
            if (predictor > 1) {
                // The color count is capped at 32.
                val colors = Math.min(params.getInt(PdfName.COLORS, null, 1), 32)
                val bitsPerComponent = params.getInt(PdfName.BITS_PER_COMPONENT, null, 8)
                val columns = params.getInt(PdfName.COLUMNS, null, 1)
                return PredictorEncodingStream(output, predictor, colors, bitsPerComponent, columns)
            }
            return output
        }

        /** Writes the lowest [byteCount] bytes of [number], most significant byte first. */
        @JvmStatic
        @Throws(IOException::class)
        fun writeNumber(output: OutputStream, number: Long, byteCount: Int) {
            var value = number
            val bytes = ByteArray(byteCount)
            for (i in 0 until byteCount) {
                // Bytes are collected least significant first, and the loop below writes them in
                // reverse. For number 0x1234 and byteCount 3 the output is 00 12 34. Higher bytes
                // are dropped, and a negative number fills with 0xFF because shr keeps the sign.
                bytes[i] = (value and 0xffL).toByte()
                value = value shr 8
            }
            for (i in 0 until byteCount) {
                output.write(bytes[byteCount - i - 1].toInt())
            }
        }

        /**
         * Measures the cubics of [polygon] and returns the outline progress of every cubic
         * together with the progress of each curve segment.
         */
        @JvmStatic
        fun createMeasuredPolygon(measurer: Measurer, polygon: Polygon): Measure {

            // For each curve segment, remember the index of its middle cubic.
            val cubics = ArrayList<Cubic>()
            val cubicFeatures = ArrayList<Pair<Segment, Int>>()

            for (feature in polygon.segments) {
                val cubicCount = feature.cubics.size
                for (j in 0 until cubicCount) {
                    // The middle cubic of a curve is index size / 2: index 1 of 3 cubics, or index
                    // 2 of 4. The stored number is that cubic's position in the flattened list,
                    // because cubics.size is read before the add.
                    if (feature is CurveSegment && j == feature.cubics.size / 2) {
                        cubicFeatures.add(Pair(feature, cubics.size))
                    }
                    cubics.add(feature.cubics[j])
                }
            }

            // Cumulative measure of the outline after each cubic, starting at zero.
            val measures = cubics.scan(0f) { measure, cubic ->
                val measured = measurer.measure(cubic)
                require(measured >= 0f) { "Measured cubic is expected to be greater or equal to zero" }
                measure + measured
            }
            val totalMeasure = measures.last()
            val outlineProgress = FloatArrayList(measures.size)
            for (i in measures.indices) {
                // With cumulative measures [0, 2, 6, 8], progress becomes [0, 0.25, 0.75, 1].
                outlineProgress.add(measures[i] / totalMeasure)
            }

            // Each segment sits halfway along its middle cubic.
            val markerList = buildList {
                for (i in cubicFeatures.indices) {
                    val index = cubicFeatures[i].second
                    val startOffset = outlineProgress.get(index)
                    // Halfway along a cubic in progress terms: for a middle cubic spanning
                    // 0.25..0.75, the marker is at 0.5.
                    val progress = (outlineProgress.get(index + 1) + startOffset) / 2
                    add(Marker(progress, cubicFeatures[i].first))
                }
            }

            return Measure(
                measurer,
                markerList,
                cubics,
                outlineProgress)
        }

        /**
         * Checks that `index` is a valid element index for a range of `size` elements.
         * Valid elements indices are ints in the range 0, 1, ..., `size` - 1.
         *
         * @param index the element index value to check.
         * @param size the size of the range to test index against.
         * @throws IndexOutOfBoundsException if `index` is invalid.
         * @throws IllegalArgumentException if `size` is negative.
         */
        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            if (index >= 0 && index < size) {
                return
            }
            val message: String
            // A negative size is reported only for a non-negative index; a negative index gets the
            // "must not be negative" message whatever the size.
            if (index >= 0) {
                if (size < 0) {
                    throw IllegalArgumentException("negative size: $size")
                }
                message = TextFormat.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                message = TextFormat.lenientFormat("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        @JvmStatic
        fun badPositionIndex(index: Int, size: Int, desc: String): String {
            return if (index < 0) {
                TextFormat.lenientFormat("%s (%s) must not be negative", desc, index)
            } else if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            } else { // index > size
                TextFormat.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size)
            }
        }

        /**
         * Returns the string representation of [o], `"null"` if it is null, or a placeholder
         * naming the exception if its `toString` throws.
         */
        @JvmStatic
        fun safeToString(o: Any?): String {
            if (o == null) {
                return "null"
            }
            return try {
                o.toString()
            } catch (t: Exception) {
                // The class name and identity hash avoid calling the toString that just failed.
                // Only Exception is caught, so an Error still propagates.
                val id = o.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(o))
                val logger = Logger.getLogger("com.google.common.base.Strings")
                logger.logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for $id", t)
                "<$id threw ${t.javaClass.name}>"
            }
        }

        /**
         * Shows a short snackbar with [text] on [parentLayout], anchored to [anchorView].
         * Does nothing if the activity is not usable or an argument is missing.
         *
         * @param activity the activity whose colors are used.
         * @param parentLayout the view to show the snackbar from.
         * @param anchorView the view to anchor the snackbar to.
         * @param text the text to show.
         */
        @JvmStatic
        fun showSnackbar(activity: Activity?, parentLayout: View?, anchorView: ViewGroup?, text: String?) {
            if (!DialogUtils.isActivityUsable(activity) || parentLayout == null || anchorView == null || text == null || text.trim { it <= ' ' }.isEmpty()) return
            // Any failure while building or showing the snackbar is swallowed, so callers never
            // see it.
            try {
                val duration = -1
                val snackbar = Snackbar.make(parentLayout, text, duration)
                snackbar.anchorView = anchorView
                val snackbarView = snackbar.view
                val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
                if (textView != null) {
                    textView.maxLines = 5
                    // Without ellipsizing, text past five lines is cut off rather than ending in
                    // an ellipsis.
                    textView.ellipsize = null
                    textView.textSize = 16f
                    textView.setTextColor(activity!!.getColor(android.R.color.white))
                }
                snackbar.show()
            } catch (ignore: Exception) {}
        }
        // ── Onboarding preferences ───────────────────────────────────────────

        /**
         * Sends the stored onboarding answers to the server unless they were already
         * submitted or a submission is in progress.
         */
        @JvmStatic
        fun submitOnboardingPreferences(context: Context?) {
            if (context == null) return
            val ctx = context.applicationContext
            val session = SessionManager.getInstance(ctx)
            // Stops once a submission is already recorded in preferences.
            if (session.getTinyDB().prefs.getBoolean("onbclone_prefs_submitted", false)) return
            // Stops a second call while a request is still in flight.
            if (onboardingSubmitting) return
            val purposeAnswerId = session.getTinyDB().prefs.getString("user_purpose_answerId", "")
            if (!purposeAnswerId.isNullOrEmpty()) {
                var body: String? = null
                try {
                    val purposeId = session.getTinyDB().prefs.getString("user_purpose_answerId", "")
                    val eventNeed = session.getTinyDB().prefs.getString("user_event_need", "")
                    val eventNeedAnswerId = session.getTinyDB().prefs.getString("user_event_need_answerId", "")
                    val rsvpAnswerId = session.getTinyDB().prefs.getString("user_rsvp_or_invite_need_answerId", "")
                    val payload = JSONObject()
                    payload.put("device_id", EventApi.getDeviceId(ctx))
                    payload.put("app_id", 1)
                    payload.put("survey_id", 0)
                    // Stays empty if the package lookup fails.
                    var version: String? = ""
                    try {
                        version = ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
                    } catch (ignore: Exception) {}
                    payload.put("app_version", version)
                    payload.put("device_type", "phone")
                    payload.put("total_designs", 0)
                    payload.put("user_purpose_answer_id", purposeId)
                    payload.put("user_event_need", eventNeed)
                    payload.put("user_event_need_answer_id", eventNeedAnswerId)
                    payload.put("user_rsvp_answer_id", rsvpAnswerId)
                    val answers = JSONArray()
                    // Question ids 1, 2 and 3 carry the purpose, event-need and RSVP answer ids,
                    // in that order.
                    answers.put(createAnswerJson(1, purposeId))
                    answers.put(createAnswerJson(2, eventNeedAnswerId))
                    answers.put(createAnswerJson(3, rsvpAnswerId))
                    payload.put("user_answer", answers)
                    body = payload.toString()
                } catch (ignore: Exception) {
                }
                // If building the JSON failed, the method returns before the in-progress flag is
                // set, so a later call can try again.
                val jsonBody: String = body ?: return
                // The flag is set before queueing. In this method it is cleared only when adding
                // the request to the queue throws.
                onboardingSubmitting = true
                val url = "${ApiConfig.apiBaseUrl()}v1/onboarding/preferences"
                val request: Request<*> = PackageRequest(url,
                    ApiResponseHandler(1, ctx),
                    ResponseErrorListener(),
                    jsonBody, 3)
                request.setShouldCache(false)
                request.setRetryPolicy(DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
                try {
                    MyVolley.getInstance(ctx).getRequestQueue().add(request)
                } catch (ignore: Throwable) {
                    onboardingSubmitting = false
                }
            }
        }

        @JvmField
        var onboardingSubmitting = false

        @JvmStatic
        fun createAnswerJson(questionId: Int, answerId: String?): JSONObject {
            val obj = JSONObject()
            obj.put("question", questionId)
            // A missing answer is sent as an empty string, not JSON null.
            obj.put("answer", answerId ?: "")
            return obj
        }

        /**
         * Sets the tooltip text of the view.
         *
         * @param view the view to set tooltip text
         * @param tooltipText tooltip text
         */
        @JvmStatic
        fun setTooltipText(view: View, tooltipText: CharSequence?) {
            TooltipCompat.setTooltipText(view, tooltipText)
        }

        /**
         * Returns the color state list for the given resource.
         */
        @JvmStatic
        fun getColorStateList(context: Context, colorRes: Int): ColorStateList? = AppCompatResources.getColorStateList(context, colorRes)

        @JvmStatic
        fun getDrawable(context: Context, @DrawableRes drawableRes: Int): Drawable? = AppCompatResources.getDrawable(context, drawableRes)

        /** Resolves the color attribute from the context's theme, or returns [defaultColor]. */
        @JvmStatic
        fun getColorOrDefault(context: Context, colorAttr: Int, defaultColor: Int): Int = resolveColorOrNull(context, colorAttr) ?: defaultColor

        /** Resolves the color attribute from the view's context theme. */
        @JvmStatic
        fun resolveThemeColor(@AttrRes colorAttr: Int, view: View): Int {
            val context = view.context
            val value = ThemeAttrs.resolveTypedValueOrThrow(view.context, colorAttr, view.javaClass.canonicalName)
            return when {
                // A nonzero resourceId means the attribute points to a color resource; otherwise
                // data holds the color value itself.
                value.resourceId != 0 -> context.getColor(value.resourceId)
                else -> value.data
            }
        }

        /** Resolves the color attribute from the context's theme, or returns null if it is not set. */
        @JvmStatic
        fun resolveColorOrNull(context: Context?, @AttrRes colorAttr: Int): Int? {
            val value = ThemeAttrs.resolve(context!!, colorAttr)
            return when {
                value == null -> null
                value.resourceId != 0 -> context!!.getColor(value.resourceId)
                else -> value.data
            }
        }

        @JvmStatic
        fun resolveColor(context: Context?, @AttrRes colorAttr: Int, viewName: String?): Int {
            val value = ThemeAttrs.resolveTypedValueOrThrow(context!!, colorAttr, viewName.toString())
            return when {
                value.resourceId != 0 -> context!!.getColor(value.resourceId)
                else -> value.data
            }
        }

        /** Scales the color's alpha by [alpha] / 255. */
        @JvmStatic
        fun applyAlpha(color: Int, alpha: Int): Int {
            var alpha = alpha
            // Integer division truncates: alpha 200 scaled by 128 gives 25600 / 255 = 100.
            alpha = Color.alpha(color) * alpha / 255
            return ColorUtils.setAlphaComponent(color, alpha)
        }

        /** Draws [overlayColor], with its alpha scaled by [fraction], on top of [backgroundColor]. */
        @JvmStatic
        fun overlayColor(backgroundColor: Int, fraction: Float, overlayColor: Int): Int {
            // Math.round rounds halves up: full alpha 255 at fraction 0.5 gives 128.
            val alpha = Math.round(Color.alpha(overlayColor) * fraction)
            return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(overlayColor, alpha), backgroundColor)
        }

        private val TEMP_ARRAY = ThreadLocal<DoubleArray>()

        /** Returns whether the color's relative luminance is above 50%. */
        @JvmStatic
        fun isLightColor(color: Int): Boolean {
            // Only the fully transparent value 0 is rejected outright. Any other color with zero
            // alpha is still judged by its RGB channels.
            if (color != Color.TRANSPARENT) {
                // The three-element buffer is cached in TEMP_ARRAY and created on first
                // use.
                val outXyz = TEMP_ARRAY.get() ?: DoubleArray(3).also {
                    TEMP_ARRAY.set(it)
                }
                val red = Color.red(color)
                val green = Color.green(color)
                val blue = Color.blue(color)
                require(outXyz.size == 3) { "outXyz must have a length of 3." }
                val sRed = red / 255.0
                // This is the sRGB transfer curve: small values are linear, the rest follow the
                // 2.4 power. Mid gray 0x80 gives 0.502, which linearizes to about 0.216, so Y is
                // about 21.6 and the color counts as dark. White gives Y = 100.
                val linearRed = if (sRed < 0.04045) sRed / 12.92 else ((sRed + 0.055) / 1.055).pow(2.4)
                val sGreen = green / 255.0
                val linearGreen = if (sGreen < 0.04045) sGreen / 12.92 else ((sGreen + 0.055) / 1.055).pow(2.4)
                val sBlue = blue / 255.0
                val linearBlue = if (sBlue < 0.04045) sBlue / 12.92 else ((sBlue + 0.055) / 1.055).pow(2.4)
                // This is the sRGB-to-XYZ conversion on linearized channels. Only the Y row, which
                // is relative luminance on a 0..100 scale, decides the result.
                outXyz[0] = (0.1805 * linearBlue + (0.3576 * linearGreen + 0.4124 * linearRed)) * 100.0
                outXyz[1] = (0.0722 * linearBlue + (0.7152 * linearGreen + 0.2126 * linearRed)) * 100.0
                val luminance = outXyz[1]
                outXyz[2] = (linearBlue * 0.9505 + (linearGreen * 0.1192 + linearRed * 0.0193)) * 100.0
                if (luminance / 100.0 > 0.5) {
                    return true
                }
            }
            return false
        }

        /** Returns a deep copy of the given path segments. */
        @JvmStatic
        fun copyPathNodes(source: Array<PathSegment>): Array<PathSegment> = Array(source.size) { PathSegment(source[it]) }

        @JvmStatic
        fun parsePath(s: String): Array<PathSegment> {
            val list = ArrayList<PathSegment>()
            var start = 0
            var end = 1
            while (end < s.length) {

                // Advance to the next command letter; 'e' and 'E' belong to exponents
                while (end < s.length) {
                    val c = s[end]
                    // A letter in 'A'..'Z' or 'a'..'z' makes one of the two products zero or
                    // negative, so it ends the current segment. 'e' and 'E' are excluded because
                    // they appear inside numbers such as "1e-3", so "M1e-3 2" stays one segment.
                    if (((c - 'Z') * (c - 'A') <= 0 || (c - 'z') * (c - 'a') <= 0) && c != 'e' && c != 'E') {
                        break
                    }
                    end++
                }

                // Trimming drops spaces and control characters (everything <= ' ') around the
                // segment.
                val str = s.substring(start, end).trim { it <= ' ' }
                if (str.isNotEmpty()) {
                    // A close-path command carries no numbers.
                    val floatArray = if (str[0] != 'z' && str[0] != 'Z') {
                        try {
                            // Every number takes at least one character, so count can never exceed
                            // str.length; copyFloats trims the unused tail.
                            val results = FloatArray(str.length)
                            var count = 0
                            // Position 0 holds the command letter, so number scanning starts at 1.
                            var startPosition = 1
                            while (startPosition < str.length) {
                                var exponential = false
                                var secondDot = false
                                var foundSeparator = false
                                // Whether the number ended at a '-' or '.' that starts the next one
                                var endWithNegOrDot = false
                                var index = startPosition
                                while (index < str.length) {
                                    val previousExponential = exponential
                                    exponential = false
                                    when (str[index]) {
                                        ' ', ',' -> foundSeparator = true

                                        // "-" starts a new number unless it is first or follows an exponent
                                        '-' -> if (index != startPosition && !previousExponential) {
                                            foundSeparator = true
                                            endWithNegOrDot = true
                                        }

                                        // A second "." starts a new number
                                        '.' -> if (!secondDot) {
                                            secondDot = true
                                        } else {
                                            foundSeparator = true
                                            endWithNegOrDot = true
                                        }

                                        'e', 'E' -> exponential = true
                                    }
                                    if (foundSeparator) {
                                        break
                                    }
                                    index++
                                }
                                // Adjacent separators such as ", " leave an empty run, which
                                // yields no number.
                                if (startPosition < index) {
                                    results[count] = str.substring(startPosition, index).toFloat()
                                    count++
                                }
                                // A '-' or second '.' that ended a number is the first character
                                // of the next one, so it is not skipped. A space or comma is
                                // skipped. For example "l-1-2" gives -1 and -2, and "m.5.5" gives
                                // 0.5 and 0.5.
                                startPosition = if (endWithNegOrDot) index else index + 1
                            }
                            copyFloats(results, count)
                        } catch (e: NumberFormatException) {
                            throw RuntimeException("error in parsing \"$str\"", e)
                        }
                    } else {
                        FloatArray(0)
                    }
                    list.add(PathSegment(str[0], floatArray))
                }
                start = end
                end++
            }
            // The last command letter is still unread when it is the final character, as in "M1
            // 2z"; it becomes a segment with no numbers. When the string ends in digits, start
            // equals s.length here, so nothing is added. A one-letter string such as "z" only
            // reaches this line.
            if (end - start == 1 && start < s.length) { list.add(PathSegment(s[start], FloatArray(0))) }
            return list.toTypedArray()
        }

        @JvmStatic
        val gson: Gson by lazy {
            // The instance is built on first access and then reused. Gson treats boxed and
            // primitive float as separate types, so the adapter is registered for both.
            GsonBuilder()
                .registerTypeAdapter(java.lang.Float::class.java, FloatTypeAdapter())
                .registerTypeAdapter(java.lang.Float.TYPE, FloatTypeAdapter())
                .create()
        }

        @Suppress("DEPRECATION")
        @JvmStatic
        fun getExternalMediaDirectories(ctx: Context): Array<File> = ctx.externalMediaDirs

        /**
         * Passes the exception to every registered handler, then to the current thread's
         * uncaught exception handler.
         */
        @JvmStatic
        fun handleCoroutineException(exception: Throwable, context: ScopeContext) {
            // A failing handler does not stop the loop; its failure goes to the current thread's
            // handler and the next handler still runs.
            for (handler in ExceptionHandlers.handlers) {
                try {
                    (handler as PlatformExceptionHandler).handleException(exception)
                } catch (t: Throwable) {
                    // Use thread's handler if custom handler failed to handle exception
                    val thread = Thread.currentThread()
                    // If the handler rethrew the same exception, it is passed on unchanged.
                    // Otherwise the handler's failure is wrapped, and the original exception is
                    // attached as suppressed.
                    thread.uncaughtExceptionHandler.uncaughtException(thread,
                        if (exception !== t) RuntimeException("Exception while trying to handle coroutine exception", t).apply
                    {
                        addSuppressed(exception)
                    } else exception
                    )
                }
            }
            // addSuppressed can throw, for example on self-suppression. Ignoring that keeps the
            // final report below from being skipped.
            try {
                exception.addSuppressed(DiagnosticException(context))
            } catch (ignore: Throwable) {}
            // Use thread's handler
            val thread = Thread.currentThread()
            // The thread's handler receives the exception even when every registered handler
            // succeeded.
            thread.uncaughtExceptionHandler.uncaughtException(thread, exception)
        }
    }
}
