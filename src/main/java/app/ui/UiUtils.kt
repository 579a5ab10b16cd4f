/*
 * Collects static helpers used across the editor UI, all on the companion object, while the
 * abstract class itself only declares hooks that subclasses must supply. The helpers cover several
 * areas: an ad-free check that caches its answer in preferences and gates actions behind the
 * paywall; thin drawable and view-tree wrappers; stream, text and unsigned-number parsing;
 * resolving Material motion easing from theme attributes; polygon and star builders; and the
 * editor's style, link-input and link-picker dialogs, which are wired to listener classes. Two
 * mutable companion flags permanently switch off a code path after it fails once. Sticker corner
 * geometry reuses rotatePoint for both corners it needs.
 */
package app.ui

import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import app.actions.ActionDialogListener
import app.actions.DismissActionListener
import app.actions.DispatchClickListener2
import app.actions.InputConfirmListener
import app.actions.MultiActionListener
import app.actions.OptionItem
import app.editor.element.StickerItem
import app.export.AndroidUtils
import app.sticker.Anchor
import app.svg.DialogUtils
import app.svg.LayoutBehavior
import android.animation.TimeInterpolator
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import transition.TransitionHost
import com.talnedor.birthdayinvitation.ads.PreferenceClass
import com.talnedor.birthdayinvitation.data.local.SessionManager
import com.talnedor.birthdayinvitation.editor.EditorActivity
import com.talnedor.birthdayinvitation.editor.EditorListenerHub
import com.talnedor.birthdayinvitation.inapp.BillingManager
import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment
import com.google.android.gms.internal.play_billing.a1_2
import com.google.android.gms.internal.play_billing.f1_2
import com.google.android.gms.internal.play_billing.g1_2
import com.google.android.gms.internal.play_billing.p1_2
import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputLayout
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.google.android.material.resources.MaterialAttributes
import androidx.appcompat.view.ContextThemeWrapper
import app.touch.TouchArea
import androidx.core.graphics.PathParser
import geometry.Vectors
import shapes.Polygon
import shapes.Rounding
import shapes.ShapeMath
import org.xmlpull.v1.XmlPullParserException
import java.io.BufferedReader
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayList
import java.util.Arrays
import java.util.HashSet
import java.util.concurrent.CancellationException
import kotlin.math.cos
import kotlin.math.sin

/**
 * Abstract base whose instance side is only the TransitionHost callbacks plus abstract hooks; all
 * working helpers live in the companion object and need no instance.
 */
abstract class UiUtils : TransitionHost {
    /**
     * Both TransitionHost callbacks are no-ops here, so a subclass overrides only the ones it
     * needs.
     */
    override fun onTransitionStart() {}
    override fun onTransitionEnd() {}

    /**
     * Abstract members with no body in this class; every concrete subclass must implement them,
     * and no helper in the companion object calls them.
     */
    abstract fun listenerOf(future: p1_2?): a1_2?

    abstract fun waiterOf(future: p1_2?): f1_2?

    abstract fun linkWaiter(waiter: f1_2?, next: f1_2?)

    abstract fun setWaiterThread(waiter: f1_2?, thread: Thread?)

    abstract fun compareAndSetListener(future: p1_2?, expect: a1_2?, update: a1_2?): Boolean

    abstract fun compareAndSetValue(target: g1_2?, expect: Any?, update: Any?): Boolean

    abstract fun compareAndSetWaiter(target: g1_2?, expect: f1_2?, update: f1_2?): Boolean

    companion object {
        /**
         * True for `content://media/...` URIs.
         */
        @JvmStatic
        fun isMediaStoreUri(uri: android.net.Uri?): Boolean =
            uri != null && uri.scheme == "content" && uri.authority == "media"

        /**
         * Best-effort check: is the ad-free entitlement currently held?
         * Falls back to the session cache when billing gives no answer.
         */
        @JvmStatic
        fun refreshAdFreeState(context: Context): Boolean {
            // Starts as not ad-free, so if both sources below throw, the method reports and caches
            // false.
            var adFree = false
            try {
                val bm = BillingManager.getInstance(context)
                // Billing is asked first; a null manager, a false answer or any Throwable all
                // leave adFree false and fall through to the session check.
                if (bm != null && bm.isAdFree()) adFree = true
            } catch (e: Throwable) {}
            // The session cache is consulted only when billing did not confirm the entitlement, so
            // a true from billing is never overridden.
            if (!adFree) {
                try {
                    adFree = SessionManager.getInstance(context).isAdFreePurchased()
                } catch (e: Throwable) {}
            }
            // Cache the result in PreferenceClass.
            try {
                // The result is written every time, including false, so each call overwrites
                // whatever value was cached before; a failure to write is swallowed and does not
                // change the returned value.
                PreferenceClass.getInstance().putBoolean(
                    "isAdsDisabled", adFree
                )
            } catch (e: Throwable) {}
            return adFree
        }

        /**
         * Runs [action] when ad-free access is held, otherwise shows the paywall.
         */
        @JvmStatic
        fun runIfAdFree(context: Context, fragmentManager: FragmentManager?, source: String?, action: Runnable) {
            // Re-checks the entitlement on every call, which also refreshes the cached preference
            // as a side effect before deciding.
            if (refreshAdFreeState(context)) {
                action.run()
                return
            }
            // Without a fragment manager the paywall cannot be shown.
            if (fragmentManager != null) PaywallBottomSheetFragment.showIfNotShown(fragmentManager, source ?: "general")
        }

        // =====================================================================
        // Drawable helpers
        // =====================================================================

        @JvmStatic
        fun jumpDrawableToCurrentState(drawable: Drawable) {
            drawable.jumpToCurrentState()
        }

        /**
         * This and the following drawable and tint helpers are direct one-call wrappers over the
         * platform Drawable API, with no extra checks or state.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun inflateDrawable(
            drawable: Drawable, res: Resources, parser: org.xmlpull.v1.XmlPullParser,
            attrs: android.util.AttributeSet, t: Resources.Theme?
        ) {
            drawable.inflate(res, parser, attrs, t)
        }

        @JvmStatic
        fun isDrawableAutoMirrored(drawable: Drawable): Boolean =
            drawable.isAutoMirrored

        @JvmStatic
        fun getDrawableAlpha(drawable: Drawable): Int = drawable.alpha

        @JvmStatic
        fun getDrawableColorFilter(drawable: Drawable): android.graphics.ColorFilter? =
            drawable.colorFilter

        @JvmStatic
        fun applyDrawableTheme(drawable: Drawable, theme: Resources.Theme) {
            drawable.applyTheme(theme)
        }

        @JvmStatic
        fun canApplyDrawableTheme(drawable: Drawable): Boolean {
            return drawable.canApplyTheme()
        }

        @JvmStatic
        fun unwrapDrawable(drawable: Drawable?): Drawable? {
            // Unwraps only one level: a WrappedDrawable whose inner drawable is itself wrapped
            // comes back still wrapped. Null and plain drawables are returned unchanged.
            if (drawable is androidx.core.graphics.drawable.WrappedDrawable) {
                return drawable.wrappedDrawable
            }
            return drawable
        }

        @JvmStatic
        fun setDrawableAutoMirrored(drawable: Drawable, mirrored: Boolean) {
            drawable.isAutoMirrored = mirrored
        }

        @JvmStatic
        fun setDrawableHotspot(drawable: Drawable, x: Float, y: Float) {
            drawable.setHotspot(x, y)
        }

        @JvmStatic
        fun setDrawableHotspotBounds(drawable: Drawable, left: Int, top: Int, right: Int, bottom: Int) {
            drawable.setHotspotBounds(left, top, right, bottom)
        }

        @JvmStatic
        fun setDrawableTintList(drawable: Drawable, tint: ColorStateList?) {
            drawable.setTintList(tint)
        }

        @JvmStatic
        fun setDrawableTintMode(drawable: Drawable, tintMode: PorterDuff.Mode?) {
            drawable.setTintMode(tintMode)
        }


        /**
         * Null is ignored and only IOException is swallowed; any other exception thrown by close()
         * still reaches the caller.
         */
        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            if (closeable == null) return
            try {
                closeable.close()
            } catch (e: IOException) {
                // swallow
            }
        }

        /**
         * Recursively collect all descendants of [viewGroup] into [out].
         */
        @JvmStatic
        fun addDescendants(viewGroup: View, out: HashSet<View?>) {
            // A non-ViewGroup root adds nothing, and the root itself is never added, only its
            // descendants.
            if (viewGroup !is ViewGroup) return
            val count = viewGroup.childCount
            for (i in 0 until count) {
                out.add(viewGroup.getChildAt(i))
                // Each child is added before its own subtree is visited, so the set is filled in
                // preorder; being a set, it keeps each view at most once.
                addDescendants(viewGroup.getChildAt(i), out)
            }
        }

        /**
         * x and y are the position of view in the caller's coordinate space; each child's position
         * is built from its left and top alone, so every rectangle shares the coordinate space of
         * the first call.
         */
        @JvmStatic
        fun collectTouchAreas(view: View, x: Int, y: Int, out: ArrayList<TouchArea?>) {
            // A view that is not VISIBLE (INVISIBLE or GONE) is skipped together with its whole
            // subtree, even if children inside it are visible.
            if (view.visibility != View.VISIBLE) return

            if (view.isClickable || view.isLongClickable) {
                // A clickable parent and its clickable children are all recorded, with the parent
                // first, so the list can hold nested, overlapping rectangles.
                out.add(TouchArea(Rect(x, y, x + view.width, y + view.height), view))
            }

            if (view is ViewGroup) {
                val count = view.childCount
                for (i in 0 until count) {
                    val child = view.getChildAt(i)
                    collectTouchAreas(child, x + child.left, y + child.top, out)
                }
            }
        }

        /**
         * Collects every visible clickable [View] under [viewGroup] (recursive,
         * preorder, skipping invisible subtrees) with a positive size whose
         * width or height is strictly less than [spacingPx].
         */
        @JvmStatic
        fun collectSmallTargets(viewGroup: View, spacingPx: Int, out: ArrayList<View?>) {
            // Example with spacingPx 48: a visible clickable child of 40x60 is added because its
            // width is under 48, a 48x48 one is not, and a 0x30 one is skipped for having no size.
            if (viewGroup !is ViewGroup) return
            val count = viewGroup.childCount
            for (i in 0 until count) {
                val child = viewGroup.getChildAt(i)
                if (child.visibility != View.VISIBLE) {
                    continue
                }
                val clickable = child.isClickable || child.isLongClickable()
                if (clickable && child.width > 0 && child.height > 0 &&
                    (child.width < spacingPx || child.height < spacingPx)
                ) {
                    out.add(child)
                }
                // The recursion runs for every visible child whether or not it was added, so small
                // targets inside non-clickable containers are still found.
                collectSmallTargets(child, spacingPx, out)
            }
        }

        /**
         * Bounds of [view], offset by each parent's position up to [ancestor].
         */
        @JvmStatic
        fun getBoundsInRoot(ancestor: View?, view: View): Rect {
            // The view's own left and top are added on the first pass, so the result is in
            // ancestor coordinates. Example: a 10x10 view at (10,20) inside a parent at (5,5)
            // inside ancestor gives Rect(15,25,25,35).
            var current = view
            val rect = Rect(0, 0, current.width, current.height)
            // The loop stops on reaching ancestor without adding ancestor's own offset; if
            // ancestor is null or not on the parent chain, it climbs until the parent is no longer
            // a View.
            while (current !== ancestor && current.parent is View) {
                rect.offset(current.left, current.top)
                current = current.parent as View
            }
            return rect
        }

        /**
         * Value 4 and any value not listed, including negatives, map to CENTER.
         */
        @JvmStatic
        fun toScaleType(value: Int): ImageView.ScaleType = when (value) {
            0 -> ImageView.ScaleType.FIT_XY
            1 -> ImageView.ScaleType.FIT_START
            2 -> ImageView.ScaleType.FIT_CENTER
            3 -> ImageView.ScaleType.FIT_END
            5 -> ImageView.ScaleType.CENTER_CROP
            6 -> ImageView.ScaleType.CENTER_INSIDE
            else -> ImageView.ScaleType.CENTER
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readAllText(reader: BufferedReader): String {
            val sb = StringBuilder()
            val buf = CharArray(DEFAULT_BUFFER_SIZE)
            var read: Int
            // read() returns -1 only at end of input, so the loop appends each chunk until the
            // reader is exhausted; an empty reader yields "".
            while ((reader.read(buf).also { read = it }) >= 0) {
                sb.append(buf, 0, read)
            }
            return sb.toString()
        }

        /**
         * Copies all bytes from [input] to [output]. If `closeStreams` is true,
         * closes both streams when finished.
         *
         * @return the number of bytes copied
         */
        @JvmStatic
        @Throws(IOException::class)
        fun copyStream(input: InputStream, output: OutputStream, closeStreams: Boolean): Long {
            // The count sums only the bytes actually read per call, so a short final read such as
            // 300 of 1024 adds 300, not the buffer size.
            val bufferSize = 1024
            val buffer = ByteArray(bufferSize)
            var count: Long = 0
            try {
                var n = 0
                while ((input.read(buffer, 0, bufferSize).also { n = it }) != -1) {
                    count += n.toLong()
                    output.write(buffer, 0, n)
                }
            } finally {
                // Runs in finally, so with closeStreams true both streams are closed even when
                // read or write throws; with false, the caller keeps ownership and must close
                // them.
                if (closeStreams) {
                    closeQuietly(input)
                    closeQuietly(output)
                }
            }
            return count
        }

        /**
         * CancellationException has only a message constructor, so the cause is attached
         * afterwards with initCause; a null cause is accepted.
         */
        @JvmStatic
        fun cancellationException(message: String?, cause: Throwable?): CancellationException {
            val exception = CancellationException(message)
            exception.initCause(cause)
            return exception
        }

        /**
         * Parses an unsigned decimal int, allowing a leading '+'.
         * Returns null for empty or malformed input and on overflow.
         */
        @JvmStatic
        fun parseUnsignedInt(s: String): UInt? {
            val length = s.length
            if (length == 0) return null
            var result = 0
            val first = s[0]
            var index: Int
            // Any first character below '0' must be a lone '+' followed by at least one more
            // character, so "+" and "-5" return null. Other non-digits are rejected by
            // Character.digit below.
            if (first < '0') {
                index = 1
                if (length == 1 || first != '+') return null
            } else {
                index = 0
            }
            // First guess at the overflow limit, refined on demand
            var limitBeforeMul = 119304647
            // Each digit is checked for an overflow that would happen before multiplying and then
            // for one that would happen after adding, so the result never silently wraps.
            while (index < length) {
                val digit = Character.digit(s[index].code, 10)
                if (digit < 0) return null
                // When result passes the first limit, that limit is replaced once by 0xffffffffL /
                // 10, which is 429496729, and checked again; a second excess returns null.
                if (Integer.compareUnsigned(result, limitBeforeMul) > 0) {
                    if (limitBeforeMul != 119304647) return null
                    limitBeforeMul = (0xffffffffL / 10L).toInt()
                    if (Integer.compareUnsigned(result, limitBeforeMul) > 0) return null
                }
                // The arithmetic is done on a signed Int, and the unsigned comparison detects a
                // wrap on the addition. Example: "4294967296" reaches 4294967290 before the last
                // digit, adding 6 wraps to 0, which is below it, so the result is null.
                val beforeAdding = result * 10
                result = digit + beforeAdding
                if (Integer.compareUnsigned(result, beforeAdding) < 0) return null
                index++
            }
            // Reinterprets the bits, so "4294967295" returns UInt.MAX_VALUE even though the Int
            // held -1.
            return result.toUInt()
        }

        /**
         * Parses an unsigned decimal long, allowing a leading '+'.
         * Returns null for empty or malformed input and on overflow.
         */
        @JvmStatic
        fun parseUnsignedLong(s: String): ULong? {
            val length = s.length
            if (length == 0) return null
            val first = s[0]
            var index: Int
            if (first < '0') {
                if (length == 1 || first != '+') return null
                index = 1
            } else {
                index = 0
            }
            // Same scheme as parseUnsignedInt, but on Long; the result is reinterpreted as ULong
            // at the end.
            val radix = 10L
            // First guess at the overflow limit, refined on demand
            var limitBeforeMul = 512409557603043100L
            var result = 0L
            while (index < length) {
                val digit = Character.digit(s[index].code, 10)
                if (digit < 0) return null
                // The refined limit is the unsigned quotient of the all-ones value by the radix;
                // it is computed once, only when the first guess is exceeded.
                if (java.lang.Long.compareUnsigned(result, limitBeforeMul) > 0) {
                    if (limitBeforeMul != 512409557603043100L) return null
                    // Unsigned division of the maximum value by the radix
                    limitBeforeMul = if (radix < 0L) {
                        if (Long.MAX_VALUE < (radix xor Long.MIN_VALUE)) 0L else 1L
                    } else {
                        // Unsigned division by doubling the signed quotient: 922337203685477580
                        // shifted left gives 1844674407370955160, and the unsigned remainder 15 is
                        // at least 10, so 1 is added, giving 1844674407370955161.
                        val quotient = (Long.MAX_VALUE / radix) shl 1
                        quotient + if (java.lang.Long.compareUnsigned(-1L - quotient * radix, radix) >= 0) 1L else 0L
                    }
                    if (java.lang.Long.compareUnsigned(result, limitBeforeMul) > 0) return null
                }
                val beforeAdding = result * radix
                // The digit is masked to its low 32 bits before adding; the following unsigned
                // comparison catches a wrap, so "18446744073709551616" returns null.
                result = (digit.toLong() and 0xffffffffL) + beforeAdding
                if (java.lang.Long.compareUnsigned(result, beforeAdding) < 0) return null
                index++
            }
            return result.toULong()
        }

        /** Cleared once suppressLayout turns out to be missing below API 29. */
        @JvmField
        var sSuppressLayoutSupported: Boolean = true

        /**
         * On API 29 and above the call is made directly. Below that, the first NoSuchMethodError
         * clears the shared flag, and every later call on older devices then does nothing.
         */
        @JvmStatic
        fun setSuppressLayout(view: ViewGroup, suppress: Boolean) {
            if (Build.VERSION.SDK_INT >= 29) {
                view.suppressLayout(suppress)
            } else if (sSuppressLayoutSupported) {
                try {
                    view.suppressLayout(suppress)
                } catch (e: NoSuchMethodError) {
                    sSuppressLayoutSupported = false
                }
            }
        }

        @JvmStatic
        fun setDrawableTintColor(drawable: Drawable, color: Int) {
            drawable.setTint(color)
        }

        @JvmStatic
        fun setOverlayWindowType(popupWindow: PopupWindow) {
            popupWindow.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION)
        }

        /**
         * The click state comes from the listeners already set on the button, but the long-click
         * state comes from the parameter, so the caller must pass the same long-click listener it
         * installed. The button is focusable and important for accessibility when either kind of
         * click applies.
         */
        @JvmStatic
        fun updateClickableState(endIconButton: CheckableImageButton, endIconOnLongClickListener: View.OnLongClickListener?) {
            val isClickable = endIconButton.hasOnClickListeners()
            val isLongClickable = endIconOnLongClickListener != null
            val isFocusable: Boolean = isClickable || isLongClickable
            endIconButton.setFocusable(isFocusable)
            endIconButton.setClickable(isClickable)
            endIconButton.setPressable(isClickable)
            endIconButton.setLongClickable(isLongClickable)
            endIconButton.setImportantForAccessibility(
                if (isFocusable) View.IMPORTANT_FOR_ACCESSIBILITY_YES else View.IMPORTANT_FOR_ACCESSIBILITY_NO
            )
        }

        /**
         * mutate() keeps the tint from spreading to other users of the same drawable state; if the
         * button has no drawable, nothing is tinted.
         */
        @JvmStatic
        fun applyIconTint(layout: TextInputLayout, iconView: CheckableImageButton, tintList: ColorStateList?, tintMode: PorterDuff.Mode?) {
            var icon = iconView.getDrawable()
            if (icon != null) {
                icon = icon.mutate()
                // A stateful tint is resolved against the layout's drawable state followed by the
                // icon's own, and the matching colour is frozen into a single-colour list, so a
                // later state change needs another call to update it.
                if (tintList != null && tintList.isStateful()) {
                    val layoutState = layout.getDrawableState()
                    val iconState = iconView.getDrawableState()
                    val layoutStateSize = layoutState.size
                    val newState = Arrays.copyOf(layoutState, layoutStateSize + iconState.size)
                    System.arraycopy(iconState, 0, newState, layoutStateSize, iconState.size)

                    // Example: with the layout in state focused and the icon in state pressed, the
                    // merged array holds both, and the colour for that pair is used; if nothing
                    // matches, the list's default colour is used.
                    val newTintColor = tintList.getColorForState(newState, tintList.getDefaultColor())
                    icon.setTintList(ColorStateList.valueOf(newTintColor))
                } else {
                    icon.setTintList(tintList)
                }
                if (tintMode != null) {
                    icon.setTintMode(tintMode)
                }
            }
            // The drawable is set again only when mutate() returned a different instance, which
            // avoids a redundant setImageDrawable call.
            if (iconView.getDrawable() !== icon) {
                iconView.setImageDrawable(icon)
            }
        }

        /**
         * Acts only for a non-null icon with a stateful tint list; with a plain or null tint list,
         * the icon keeps whatever tint it already has.
         */
        @JvmStatic
        fun updateEndIconTint(layout: TextInputLayout, iconView: CheckableImageButton, tintList: ColorStateList?) {
            val icon = iconView.getDrawable()
            // The two drawable-state arrays are merged in the same order as in applyIconTint, so
            // both methods pick the same colour for the same states.
            if (iconView.getDrawable() != null && tintList != null && tintList.isStateful()) {
                val layoutState = layout.getDrawableState()
                val iconState = iconView.getDrawableState()
                val layoutStateSize = layoutState.size
                val newState = Arrays.copyOf(layoutState, layoutStateSize + iconState.size)
                System.arraycopy(iconState, 0, newState, layoutStateSize, iconState.size)

                val newTintColor = tintList.getColorForState(newState, tintList.getDefaultColor())

                val drawable = icon!!.mutate()
                drawable.setTintList(ColorStateList.valueOf(newTintColor))
                iconView.setImageDrawable(drawable)
            }
        }

        /**
         * Rotates a point [x], [y] around a centre point [cx], [cy] by [angle] degrees.
         * Returns the rotated point.
         */
        @JvmStatic
        fun rotatePoint(x: Float, y: Float, cx: Float, cy: Float, angle: Float): PointF {
            // Standard 2D rotation about (cx, cy). Example: (1,0) around (0,0) by 90 degrees gives
            // about (0,1), which is a clockwise turn on a y-down screen.
            val rad = Math.toRadians(angle.toDouble())
            val cos = cos(rad).toFloat()
            val sin = sin(rad).toFloat()
            val dx = x - cx
            val dy = y - cy
            return PointF(dx * cos + cx - dy * sin, dy * cos + (dx * sin + cy))
        }

        /**
         * An attribute that does not resolve returns the fallback. A resolved attribute must be a
         * string, either a cubic-bezier(...) or path(...) form, or a value whose resourceId is
         * loaded as an interpolator; any other type throws.
         */
        @JvmStatic
        fun resolveMotionEasing(context: Context, attrResId: Int, fallback: TimeInterpolator): TimeInterpolator {
            val easingTypedValue = TypedValue()
            if (!context.getTheme().resolveAttribute(attrResId, easingTypedValue, true)) {
                return fallback
            }
            if (easingTypedValue.type != TypedValue.TYPE_STRING) {
                throw IllegalArgumentException("Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes.")
            }
            val easing: String = java.lang.String.valueOf(easingTypedValue.string)
            // Only strings of the form name(...) take the function branch; every other string goes
            // to the resource load at the end.
            if (isFunctionCall(easing, "cubic-bezier") || isFunctionCall(easing, "path")) {
                if (isFunctionCall(easing, "cubic-bezier")) {
                    // 13 is the length of "cubic-bezier(". Trailing empty tokens are dropped, so
                    // "cubic-bezier(0.4,0,0.2,)" yields 3 tokens and throws below.
                    val pointStrings: Array<String> = easing.substring(13 /* "cubic-bezier("*/, easing.length - 1 /* ")" */).split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (pointStrings.size != 4) {
                        throw IllegalArgumentException("Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: " + pointStrings.size)
                    }
                    // Every one of the four values, x and y alike, must lie in 0..1 or
                    // parseControlPoint throws; text that is not a number throws
                    // NumberFormatException.
                    val x1: Float = parseControlPoint(pointStrings, 0)
                    val y1: Float = parseControlPoint(pointStrings, 1)
                    val x2: Float = parseControlPoint(pointStrings, 2)
                    val y2: Float = parseControlPoint(pointStrings, 3)
                    return PathInterpolator(x1, y1, x2, y2)
                }
                if (isFunctionCall(easing, "path")) {
                    // 5 is the length of "path(". The inner text is SVG-style path data, and a
                    // parse failure is rethrown with that text in the message.
                    val pathString = easing.substring(5 /* "path(" */, easing.length - 1 /* ")" */)
                    val path = Path()
                    val nodes = PathParser.createNodesFromPathData(pathString)
                    try {
                        PathParser.PathDataNode.nodesToPath(nodes, path)
                    } catch (e: RuntimeException) {
                        throw RuntimeException("Error in parsing $pathString", e)
                    }
                    return PathInterpolator(path)
                }
                throw IllegalArgumentException("Invalid motion easing type: $easing")
            }
            // Not a function string: load it as an interpolator resource.
            return AnimationUtils.loadInterpolator(context, easingTypedValue.resourceId)
        }

        /**
         * Only TYPE_INT_DEC values are used; an attribute stored in any other int form, such as
         * hex, or one that is missing falls back.
         */
        @JvmStatic
        fun resolveIntAttr(context: Context, attrResId: Int, fallback: Int): Int {
            val typedValue: TypedValue? = MaterialAttributes.resolve(context, attrResId)
            return if (typedValue != null && typedValue.type == TypedValue.TYPE_INT_DEC) typedValue.data else fallback
        }

        /**
         * Checks only the prefix and the closing parenthesis, so "path()" matches with an empty
         * body.
         */
        @JvmStatic
        fun isFunctionCall(easing: String, potentialFunctionName: String): Boolean {
            return easing.startsWith("$potentialFunctionName(") && easing.endsWith(")")
        }

        /**
         * Throws IllegalArgumentException for a value outside 0..1. Example: "1.2" fails, while
         * "0" and "1" pass.
         */
        @JvmStatic
        fun parseControlPoint(pointStrings: Array<String>, tokenIndex: Int): Float {
            val point = pointStrings[tokenIndex].toFloat()
            require(!(point < 0 || point > 1)) { "Motion easing control point value must be between 0 and 1; instead got: $point" }
            return point
        }

        /** Builds an 8- or 10-sided polygon, depending on the parity of [sides].  */
        @JvmStatic
        fun createRegularPolygon(sides: Int): Polygon {
            // Only the lowest bit of sides matters: 3 gives 8 sides and 4 gives 10, whatever the
            // magnitude.
            val actualSides = if ((sides and 1) != 0) 8 else 10

            // Scale up so the edge midpoints lie on the unit circle.
            val scale = 1f / cos((ShapeMath.PI / actualSides).toDouble()).toFloat()

            // Example: for 8 sides, cos(pi/8) is about 0.924, so the scale is about 1.082.
            return AndroidUtils.createRegularPolygon(actualSides, scale, Rounding(2), null)
        }

        /**
         * Convenience to create a rectangle.
         */
        @JvmStatic
        fun createRoundedRectangle(sizeFraction: Float, rounding: Rounding, denyTypes: List<Rounding?>?): Polygon {
            // The shape is centred on the origin with width sizeFraction and height 1. Example:
            // sizeFraction 2 spans x from -1 to 1 and y from -0.5 to 0.5.
            val leftRight = 0f - sizeFraction / 2
            val topBottom = 0f - 1f / 2
            val right = 0f + sizeFraction / 2
            val bottom = 0f + 1f / 2
            // Vertices go as flat x,y pairs in the order (right,bottom), (leftRight,bottom),
            // (leftRight,topBottom), (right,topBottom).
            val vertices = kotlin.floatArrayOf(
                right, bottom, leftRight, bottom, leftRight, topBottom, right, topBottom
            )
            return AndroidUtils.createPolygonShape(vertices, rounding, denyTypes, 0f, 0f)
        }

        @JvmStatic
        fun createStarPolygon(vertices: Int, innerRadius: Float, rounding: Rounding): Polygon {
            // The outer radius is fixed at 1, so innerRadius must lie strictly between 0 and 1;
            // vertices itself is not checked.
            if (innerRadius <= 0f) throw IllegalArgumentException("Star radii must both be greater than 0")
            if (innerRadius >= 1f) throw IllegalArgumentException("innerRadius must be less than radius")
            // Two points per vertex: one on the outer radius, one on the inner radius
            val points = FloatArray(vertices * 2 * 2)
            var index = 0
            // Each vertex writes four floats, so vertices 5 fills 20 slots and the shape
            // alternates 10 outer and inner points.
            for (i in 0..<vertices) {
                // Outer points sit at 2*pi*i/vertices. Example: with 5 vertices they fall at 0,
                // 72, 144 degrees and so on.
                val angle1 = ShapeMath.PI / vertices * 2 * i
                val p1 = ShapeMath.radialToCartesian(1f, angle1)
                // Outer point
                points[index++] = 0f + Vectors.x(p1)
                points[index++] = 0f + Vectors.y(p1)

                // Each inner point sits halfway between two neighbouring outer points. Example:
                // with 5 vertices the first is at 36 degrees.
                val angle2 = ShapeMath.PI / vertices * (2 * i + 1)
                val p2 = ShapeMath.radialToCartesian(innerRadius, angle2)
                // Inner point
                points[index++] = 0f + Vectors.x(p2)
                points[index++] = 0f + Vectors.y(p2)
            }
            return AndroidUtils.createPolygonShape(points, rounding, null, 0f, 0f)
        }

        /**
         * Tries the themed compat loader first, then falls back to Resources.getDrawable with
         * theme, or with the container's theme when theme is null.
         */
        @JvmStatic
        fun loadDrawable(context: Context, containerContext: Context, drawableResId: Int, theme: Resources.Theme?): Drawable? {
            try {
                // Once the shared flag is cleared, every later call skips straight to the
                // Resources fallback.
                if (sDrawableCompatEnabled) {
                    return loadDrawableWithTheme(containerContext, drawableResId, theme)
                }
            } catch (e: NoClassDefFoundError) {
                // A missing class disables the compat path for all later calls through the
                // volatile flag below; this call then falls through to the Resources path.
                sDrawableCompatEnabled = false
            } catch (e: IllegalStateException) {
                // Only rethrow for the caller's own package.
                if (context.getPackageName() == containerContext.getPackageName()) {
                    throw e
                }
                // For another package's context, this fallback loads the drawable with the
                // container's own theme and ignores the theme argument.
                return containerContext.getDrawable(drawableResId)
            } catch (e: Resources.NotFoundException) {
            }
            // Also reached when the compat loader throws Resources.NotFoundException; if Resources
            // cannot find the id either, the exception reaches the caller.
            val t = theme ?: containerContext.getTheme()
            return containerContext.getResources().getDrawable(drawableResId, t)
        }

        @JvmStatic
        fun loadDrawableWithTheme(context: Context, resId: Int, theme: Resources.Theme?): Drawable? {
            var context = context
            // With a theme, the context is wrapped and given the configuration of the theme's own
            // resources, so the drawable resolves against that theme's resources.
            if (theme != null) {
                val themed = ContextThemeWrapper(context, theme)
                themed.applyOverrideConfiguration(theme.resources.configuration)
                context = themed
            }
            return LayoutBehavior.getDrawable(context, resId)
        }

        @JvmStatic
        fun getLayoutDirectionCompat(p: VectorDrawableCompat): Int = p.layoutDirection

        /**
         * Shared by every loadDrawable call. It only goes from true to false and is volatile, so a
         * change is seen by other threads.
         */
        @Volatile
        @JvmField
        var sDrawableCompatEnabled: Boolean = true

        /**
         * Shows a two-column grid of style previews for category; when there are no previews, it
         * goes straight to the link input dialog instead.
         */
        @JvmStatic
        fun showStylePickerDialog(activity: EditorActivity, category: OptionItem, listener: EditorListenerHub) {
            val paths: MutableList<String> = category.previewPaths
            if (paths.isEmpty()) {
                showLinkInputDialog(activity, category, null, listener)
                return
            }
            // The padding is 12dp, so about 36px at density 3.
            val padding: Int = dpToPx(activity, 12f)
            val grid = GridLayout(activity)
            grid.columnCount = 2
            grid.setPadding(padding, padding, padding, padding)

            val b = AlertDialog.Builder(activity)
            // Dialog title
            b.setTitle(category.label + " \u2014 choose a style")
            val scroll = ScrollView(activity)
            scroll.addView(grid)
            // Dialog content view
            b.setView(scroll)
            // Negative button
            b.setNegativeButton("Back", MultiActionListener(activity, 0, listener))
            // The dialog is created before the previews so that each preview's listener can hold
            // the dialog and dismiss it when tapped.
            val styleDialog = b.create()

            for (asset in paths) {
                val preview = ImageView(activity)
                // Preview images keep their aspect ratio inside a rounded, light-grey tile with
                // 6dp padding.
                preview.adjustViewBounds = true
                val pbg = GradientDrawable()
                pbg.setColor(Color.parseColor("#F5F5F7"))
                pbg.setCornerRadius(dpToPx(activity, 10f).toFloat())
                preview.background = pbg
                preview.setPadding(dpToPx(activity, 6f), dpToPx(activity, 6f), dpToPx(activity, 6f), dpToPx(activity, 6f))
                // Glide loads each asset path into its view without blocking the loop.
                Glide.with(activity.applicationContext).load(asset).into(preview)
                preview.setOnClickListener(DismissActionListener(styleDialog, activity, category, asset, listener))
                val lp = GridLayout.LayoutParams()
                // Width 0 with column weight 1 splits the grid width evenly between the two
                // columns.
                lp.width = 0
                lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
                lp.setMargins(dpToPx(activity, 5f), dpToPx(activity, 5f), dpToPx(activity, 5f), dpToPx(activity, 5f))
                grid.addView(preview, lp)
            }
            // The dialog width is set only after show().
            styleDialog.show()
            DialogUtils.setDialogWidth(styleDialog, 520)
        }

        /**
         * existingUrl goes to the confirm listener along with the input field; the field itself
         * starts empty, with the category hint shown.
         */
        @JvmStatic
        fun showLinkInputDialog(activity: EditorActivity, category: OptionItem, existingUrl: String?, listener: EditorListenerHub) {
            val input = EditText(activity)
            input.hint = category.hint
            input.setTextColor(Color.parseColor("#212121"))
            input.setHintTextColor(Color.parseColor("#9E9E9E"))
            input.isSingleLine = true
            // Single-line text input with the URI variation, which gives a keyboard suited to
            // typing a link.
            input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
            val wrap = FrameLayout(activity)
            val mp = dpToPx(activity, 20f)
            wrap.setPadding(mp, dpToPx(activity, 8f), mp, 0)
            wrap.addView(input)

            val b = AlertDialog.Builder(activity)
            // Dialog title
            b.setTitle(category.label)
            // Dialog message
            b.setMessage("Tapping this on the exported PDF opens the link.")
            // Dialog content view
            b.setView(wrap)
            // Positive button
            b.setPositiveButton("Add", InputConfirmListener(category, input, listener, existingUrl))
            // Negative button
            b.setNegativeButton("Back", ActionDialogListener(activity, category, listener, 0))
            // Back is handled by ActionDialogListener and Add by InputConfirmListener; both
            // receive the same category and listener hub.
            val d = b.create()
            d.show()
            DialogUtils.setDialogWidth(d, 520)
        }

        /**
         * Shows every category as an icon and label tile in a three-column scrolling grid; the
         * Cancel button has a null listener, so it only dismisses the dialog.
         */
        @JvmStatic
        fun showLinkPickerDialog(activity: EditorActivity, categories: MutableList<OptionItem>, listener: EditorListenerHub) {
            val padding: Int = dpToPx(activity, 12f)
            val grid = GridLayout(activity)
            grid.columnCount = 3
            grid.setPadding(padding, padding, padding, padding)

            val b = AlertDialog.Builder(activity)
            // Dialog title
            b.setTitle("Add a link")
            val scroll = ScrollView(activity)
            scroll.addView(grid)
            // Dialog content view
            b.setView(scroll)
            // Negative button
            b.setNegativeButton("Cancel", null)
            // Created before the tiles are built so that each tile's click listener can refer to
            // this dialog.
            val d = b.create()

            for (category in categories) {
                val item = LinearLayout(activity)
                item.orientation = LinearLayout.VERTICAL
                item.gravity = Gravity.CENTER
                item.setPadding(0, dpToPx(activity, 10f), 0, dpToPx(activity, 10f))
                val bg = GradientDrawable()
                bg.setColor(Color.parseColor("#F5F5F7"))
                bg.setCornerRadius(dpToPx(activity, 10f).toFloat())
                item.background = bg
                item.isClickable = true

                val icon = ImageView(activity)
                // A missing or undecodable icon leaves an empty 34dp slot, so the label stays
                // aligned with the other tiles.
                val bmp = loadBitmapFromAssets(activity, category.iconPath)
                if (bmp != null) icon.setImageBitmap(bmp)
                item.addView(icon, LinearLayout.LayoutParams(dpToPx(activity, 34f), dpToPx(activity, 34f)))

                val label = TextView(activity)
                label.text = category.label
                label.setTextColor(Color.parseColor("#212121"))
                label.textSize = 11f
                label.gravity = Gravity.CENTER
                label.maxLines = 2
                val tlp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                tlp.topMargin = dpToPx(activity, 6f)
                item.addView(label, tlp)

                // Each tile is bound to its own category; the listener hub and the dialog are
                // shared by all tiles.
                item.setOnClickListener(DispatchClickListener2(d, activity, category, listener, 0))
                val lp = GridLayout.LayoutParams()
                lp.width = 0
                lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
                lp.setMargins(dpToPx(activity, 4f), dpToPx(activity, 4f), dpToPx(activity, 4f), dpToPx(activity, 4f))
                grid.addView(item, lp)
            }
            d.show()
            DialogUtils.setDialogWidth(d, 520)
        }

        /**
         * Returns null for a null or empty path, when the asset cannot be opened, or when the
         * bytes do not decode, since decodeStream can itself return null.
         */
        @JvmStatic
        fun loadBitmapFromAssets(context: FragmentActivity, path: String?): Bitmap? {
            if (path.isNullOrEmpty()) return null
            val am = context.assets
            try {
                // use closes the asset stream on every path, including the early return from
                // inside the block.
                am.open(path).use { `is` ->
                    return BitmapFactory.decodeStream(`is`)
                }
            } catch (e: Throwable) {
                return null
            }
        }

        /**
         * Rounds to the nearest pixel with the activity's density. Example: 3dp at density 1.5
         * gives 4.5, which rounds to 5.
         */
        @JvmStatic
        fun dpToPx(activity: EditorActivity, dp: Float): Int {
            return Math.round(dp * activity.getResources().displayMetrics.density)
        }

        /**
         * Uses the system display metrics and truncates instead of rounding, so 3dp at density 1.5
         * gives 4 here, against 5 from dpToPx.
         */
        @JvmStatic
        fun systemDpToPx(dp: Int): Int {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics
            ).toInt()
        }

        /**
         * For dragging [corner] of [sticker]: the opposite corner rotated around the
         * sticker's centre, its unrotated coordinates and its distance to the rotated [corner].
         */
        @JvmStatic
        fun computeArrowCorner(sticker: StickerItem, corner: Int): Anchor {
            // Corners are indexed 0 at (x,y), 1 at (right,y), 2 at (right,bottom) and 3 at
            // (x,bottom), in the sticker's unrotated frame.
            val rot: Float = sticker.getRotation()
            val anchors: Array<FloatArray> = arrayOf<FloatArray>(
                floatArrayOf(sticker.getX(), sticker.getY()),
                floatArrayOf(sticker.getRight(), sticker.getY()),
                floatArrayOf(sticker.getRight(), sticker.getBottom()),
                floatArrayOf(sticker.getX(), sticker.getBottom())
            )
            val fixedCorner: Int
            // The fixed corner is the diagonal opposite, which is (corner + 2) mod 4; any other
            // corner value gives -1, and the array access below then throws
            // ArrayIndexOutOfBoundsException.
            when (corner) {
                0 -> fixedCorner = 2
                1 -> fixedCorner = 3
                2 -> fixedCorner = 0
                3 -> fixedCorner = 1
                else -> fixedCorner = -1
            }
            // The unrotated coordinates of the fixed corner are returned alongside its rotated
            // position.
            val fp: FloatArray = anchors[fixedCorner]
            val fixedX: Float = fp[0]
            val fixedY: Float = fp[1]
            val point: PointF = rotatePoint(fixedX, fixedY, sticker.getCenterX(), sticker.getCenterY(), rot)
            val dp: FloatArray = anchors[corner]
            val dragPt: PointF = rotatePoint(dp[0], dp[1], sticker.getCenterX(), sticker.getCenterY(), rot)
            // Both corners turn about the same centre, so the length is the unrotated diagonal.
            // Example: x 0, y 0, right 30, bottom 40 gives 50 at any rotation.
            val length: Float = Math.hypot(
                (dragPt.x - point.x).toDouble(),
                (dragPt.y - point.y).toDouble()
            ).toFloat()
            // The Anchor holds the rotated fixed point, its unrotated x and y, the diagonal length
            // and a constant 0.
            return Anchor(point, fixedX, fixedY, length, 0)
        }
    }
}
