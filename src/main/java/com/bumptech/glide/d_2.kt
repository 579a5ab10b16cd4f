package com.bumptech.glide

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.LocaleList
import android.os.ParcelFileDescriptor
import android.os.Process
import android.os.StrictMode
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.UncheckedWrapperException
import com.bumptech.glide.load.model.DirectResourceLoader
import com.bumptech.glide.load.resource.transcode.BitmapBytesTranscoder
import com.bumptech.glide.gifdecoder.GifDecoder
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.model.AssetUriLoader
import com.bumptech.glide.load.model.MediaStoreFileLoader
import com.bumptech.glide.load.model.ResourceLoader
import com.bumptech.glide.load.model.ResourceUriLoader
import com.bumptech.glide.load.model.stream.MediaStoreImageThumbLoader
import com.bumptech.glide.load.model.stream.MediaStoreVideoThumbLoader
import com.bumptech.glide.load.model.stream.QMediaStoreUriLoader
import com.bumptech.glide.load.model.stream.UrlLoader
import com.bumptech.glide.load.resource.bitmap.BitmapDrawableDecoder
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder
import com.bumptech.glide.load.resource.bitmap.ByteBufferBitmapDecoder
import com.bumptech.glide.load.resource.bitmap.ByteBufferBitmapImageDecoderResourceDecoder
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.bumptech.glide.load.resource.bitmap.ExifInterfaceImageHeaderParser
import com.bumptech.glide.load.resource.bitmap.InputStreamBitmapImageDecoderResourceDecoder
import com.bumptech.glide.load.resource.bitmap.ParcelFileDescriptorBitmapDecoder
import com.bumptech.glide.load.resource.bitmap.ResourceBitmapDecoder
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder
import com.bumptech.glide.load.resource.bitmap.UnitBitmapDecoder
import com.bumptech.glide.load.resource.bitmap.VideoDecoder
import com.bumptech.glide.load.resource.drawable.AnimatedImageDecoder
import com.bumptech.glide.load.resource.drawable.ResourceDrawableDecoder
import com.bumptech.glide.load.resource.drawable.UnitDrawableDecoder
import com.bumptech.glide.load.resource.file.FileDecoder
import com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.load.resource.gif.GifDrawableEncoder
import com.bumptech.glide.load.resource.gif.GifFrameResourceDecoder
import com.bumptech.glide.load.resource.gif.StreamGifDecoder
import com.bumptech.glide.load.resource.transcode.DrawableBytesTranscoder
import app.billing.GuestSaveClickListener
import app.billing.ActivityAction
import app.colorpicker.BitmapCropper
import com.android.billingclient.api.BillingResult
import com.talnedor.birthdayinvitation.data.model.event.GuestModel
import com.talnedor.birthdayinvitation.data.remote.DataConverter
import com.talnedor.birthdayinvitation.editor.network.LogoApiResponse
import com.talnedor.birthdayinvitation.editor.network.model.FrameInfo
import com.talnedor.birthdayinvitation.editor.network.model.StickerInfo
import com.talnedor.birthdayinvitation.editor.network.model.TextInfo
import com.google.android.gms.internal.measurement.m4_2
import com.google.android.gms.internal.play_billing.n1_2
import context.ThreadContextState
import app.logo.download.CanvasSize
import androidx.activity.SystemBarStyle
import flow.FrameContinuation
import androidx.core.os.LocaleListCompat
import com.bumptech.glide.load.model.ByteArrayLoader
import com.bumptech.glide.load.model.ByteBufferEncoder
import com.bumptech.glide.load.model.ByteBufferFileLoader
import com.bumptech.glide.load.model.DataUrlLoader
import com.bumptech.glide.load.model.FileLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.StreamEncoder
import com.bumptech.glide.load.model.StringLoader
import com.bumptech.glide.load.model.UnitModelLoader
import com.bumptech.glide.load.model.UriLoader
import com.bumptech.glide.load.model.UrlUriLoader
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader
import com.bumptech.glide.load.resource.transcode.BitmapDrawableTranscoder
import com.bumptech.glide.load.resource.transcode.GifDrawableBytesTranscoder
import com.bumptech.glide.module.AppGlideModule
import io.reactivex.Observer
import app.res.LayoutIds
import app.res.StringIds
import app.res.StyleIds
import app.res.ViewIds
import start.CoroutineStarter
import app.svg.DialogUtils
import app.svg.DirectoryCache
import app.ui.UiUtils
import util.Messages
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.net.URL
import java.nio.ByteBuffer
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import org.json.JSONException
import org.json.JSONObject

/**
 * Subclasses supply the abstract hooks, and only D carries shared logic; every helper below lives
 * in the companion, so none of them needs an instance.
 */
abstract class d_2 {

    // region --- Abstract / Interceptor Methods ---

    abstract fun w(mode: Int)

    abstract fun d(str: Serializable): d_2

    abstract fun x(typeface: Typeface?, flag: Boolean)

    abstract fun C(
        firstStyle: SystemBarStyle,
        secondStyle: SystemBarStyle,
        window: Window,
        view: View,
        z: Boolean,
        z2: Boolean,
    )

    /**
     * D calls this hook, so implementations do their work here and let D decide how a failure
     * reaches the caller.
     */
    abstract fun E(observer: Observer<*>)

    open fun c(window: Window) {
        // No-op by default
    }

    /**
     * Callers use this entry point instead of E. A NullPointerException from E passes through as
     * is. Any other Throwable is first handed to e_2.B and then thrown again as a
     * NullPointerException whose cause is the original.
     */
    open fun D(subscriber: Observer<*>) {
        try {
            E(subscriber)
        } catch (e: NullPointerException) {
            // Rethrown untouched so that it is not wrapped inside a second NullPointerException.
            throw e
        } catch (th: Throwable) {
            e_2.B(th)
            val nullPointerException: NullPointerException = NullPointerException("subscribeActual failed")
            // The String constructor takes no cause, so initCause is what keeps the original
            // failure and its stack trace reachable from the wrapper.
            nullPointerException.initCause(th)
            throw nullPointerException
        }
    }

    // endregion

    companion object {
        // Cached process name
        @JvmField
        var a_4: String? = null

        // Cached process id
        @JvmField
        var b: Int = 0

        // Cached isolated-process flag
        @JvmField
        var c: Boolean? = null

        // region --- JSON Parsing Helpers ---

        @JvmStatic
        fun v(input: String?): String {
            if (input == null) return ""
            // The trim drops every char up to and including space, so control characters at either
            // end go too.
            var res = input.trim { it <= ' ' }
            if (res.isEmpty() || "null".equals(res, ignoreCase = true)) return ""

            // Xóa Query/Fragment
            val queryIndex = res.indexOf('?')
            // The query is cut before the fragment is searched for, so "a.png#x?y" first becomes
            // "a.png#x" and then "a.png".
            if (queryIndex >= 0) res = res.substring(0, queryIndex)
            val fragmentIndex = res.indexOf('#')
            if (fragmentIndex >= 0) res = res.substring(0, fragmentIndex)

            // Xóa file prefix
            if (res.startsWith("file://")) res = res.substring(7)

            // Chuẩn hóa dấu gạch chéo (Windows \ -> Linux /)
            res = res.replace('\\', '/')

            // Lấy tên file cuối cùng
            val file = File(res)
            // File.name takes the part after the last '/', which is why backslashes are replaced
            // first: "C:\img\x.png" becomes "C:/img/x.png" and then "x.png".
            return file.name ?: ""
        }

        /**
         * Parses an editor API payload into a LogoApiResponse, and callers must handle
         * JSONException. Only element 0 of the required "data" array is read. A missing "data"
         * key, or one that is not an array, makes getJSONArray throw, and an empty array is
         * rejected explicitly. Sticker and text arrays must hold objects, because getJSONObject
         * throws on any other element and fails the whole parse. Frame entries that are not
         * objects are only skipped.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun o(jsonObject: JSONObject): LogoApiResponse {
            val response = LogoApiResponse()
            val dataArray = jsonObject.getJSONArray("data")

            if (dataArray.length() == 0) {
                throw JSONException("data array is empty")
            }

            val dataObj = dataArray.getJSONObject(0)
            // A missing editor_state_json becomes an empty string rather than null.
            response.editorStateJson = dataObj.optString("editor_state_json", "")

            // 1. Parse Dimension
            val canvasWidth = dataObj.optInt("canvas_width", 0)
            val canvasHeight = dataObj.optInt("canvas_height", 0)

            // Sizes that are missing or not positive fall back to 16 and 9 before
            // CanvasSize.resolveSize sees them together with the optional "ratio" text. The
            // response takes element 0 of its result as the width and element 1 as the height.
            val finalWidth = if (canvasWidth > 0) canvasWidth else 16
            val finalHeight = if (canvasHeight > 0) canvasHeight else 9

            val canvasDims = CanvasSize.resolveSize(finalWidth, finalHeight, dataObj.optString("ratio", ""))
            response.canvasWidth = canvasDims[0]
            response.canvasHeight = canvasDims[1]

            // 2. Parse Background
            val bgColor = dataObj.optString("background_color", "")
            val bgType = dataObj.optInt("background_type", -1)
            // back_image goes through v, so "null", a blank value or a value that is only a query
            // all count as no image.
            val bgImgValid = v(dataObj.optString("back_image", ""))

            // With an image the type defaults to 4, and without one it defaults to 1. A
            // background_type of 0 counts as missing, because only values above 0 are kept. Both
            // branches default the colour to "#ffffff".
            if (bgImgValid.isNotEmpty()) {
                response.backgroundType = if (bgType > 0) bgType else 4
                response.backgroundImage = bgImgValid
                response.backgroundColor = if (bgColor.isNotEmpty()) bgColor else "#ffffff"
            } else {
                response.backgroundType = if (bgType > 0) bgType else 1
                response.backgroundImage = null
                response.backgroundColor = if (bgColor.isNotEmpty()) bgColor else "#ffffff"
            }

            // 3. Parse Stickers
            val stickerArray = dataObj.optJSONArray("sticker_info")
            if (stickerArray != null) {
                for (i in 0 until stickerArray.length()) {
                    val stickerObj = stickerArray.getJSONObject(i)
                    // Entries whose st_image is blank are dropped, but they still advance i. Later
                    // stickers' default ids and orders therefore keep gaps, for example 200000 and
                    // then 200002.
                    val stImage = stickerObj.optString("st_image", "").trim { it <= ' ' }

                    if (stImage.isEmpty()) continue

                    // Use StickerInfo.fromJson if possible, but handle logic
                    val stickerInfo = try {
                        StickerInfo.fromJson(stickerObj)
                    } catch (e: Exception) {
                        StickerInfo()
                    }

                    // The id comes from "id" or "sticker_id", else 0. The order tries "st_order"
                    // and "order" first and then the id keys, with the id as its default, so a
                    // sticker with id 7 and no order key gets order 7.
                    val id = A(stickerObj, 0, "id", "sticker_id")
                    val order = A(stickerObj, id, "st_order", "order", "id", "sticker_id")
                    stickerInfo.id = id
                    stickerInfo.order = order
                    // The stored image is the bare file name from v, not the raw st_image text.
                    stickerInfo.stImage = v(stickerObj.optString("st_image", ""))
                    // Alpha is always reset to fully opaque
                    stickerInfo.alpha = 255

                    val xPos = B("st_x_pos", stickerObj)
                    val yPos = B("st_y_pos", stickerObj)
                    var widthPercent: Float
                    var heightPercent: Float

                    // Three size layouts are accepted, in this order: explicit sizes, end
                    // coordinates, and the older st_width/st_height keys read as end coordinates.
                    // In the last two, size is end minus start; for example, st_x_pos 10 and
                    // st_width 35 give 25. An end left of the start gives a negative difference
                    // that max clamps to 1.
                    if (stickerObj.has("st_width_size") || stickerObj.has("st_height_size")) {
                        widthPercent = z(stickerObj, 1f, "st_width_size")
                        heightPercent = z(stickerObj, 1f, "st_height_size")
                        widthPercent = max(widthPercent, 1f)
                        heightPercent = max(heightPercent, 1f)
                    } else if (stickerObj.has("st_width_end") || stickerObj.has("st_height_end")) {
                        // A missing _end key falls back to st_width, and then to the start itself,
                        // which gives a size of 0 and 1 after clamping. Either _end key selects
                        // this branch, so one axis may use its _end key while the other uses the
                        // plain key.
                        val xEnd = z(stickerObj, xPos, "st_width_end", "st_width")
                        val yEnd = z(stickerObj, yPos, "st_height_end", "st_height")
                        widthPercent = max(xEnd - xPos, 1f)
                        heightPercent = max(yEnd - yPos, 1f)
                    } else {
                        val xEnd = B("st_width", stickerObj)
                        val yEnd = B("st_height", stickerObj)
                        widthPercent = max(xEnd - xPos, 1f)
                        heightPercent = max(yEnd - yPos, 1f)
                    }

                    stickerInfo.xPosPercent = xPos
                    stickerInfo.yPosPercent = yPos
                    stickerInfo.widthPercent = widthPercent
                    stickerInfo.heightPercent = heightPercent

                    // Rotation is read with B, so a missing key gives 0.
                    stickerInfo.rotation = B("st_rotation", stickerObj)
                    stickerInfo.stImage

                    // Default ID/Order if missing (fallback)
                    if (stickerInfo.id <= 0) stickerInfo.id = 200000 + i
                    // With no id and no order key, the element at i = 2 gets order 0 from A, then
                    // 3 here, and id 200002 from the line above.
                    if (stickerInfo.order <= 0) stickerInfo.order = i + 1
                    response.stickerInfo.add(stickerInfo)
                }
            }

            // 4. Parse Texts
            val textArray = dataObj.optJSONArray("text_info")
            if (textArray != null) {
                for (i in 0 until textArray.length()) {
                    val textObj = textArray.getJSONObject(i)

                    // Use TextInfo.fromJson with fallback
                    val textInfo = try {
                        TextInfo.fromJson(textObj)
                    } catch (e: Exception) {
                        // When TextInfo.fromJson throws, this fallback fills only text, font,
                        // colour, alpha, rotation and alignment from the raw object.
                        val fb = TextInfo()
                        fb.text = textObj.optString("text", "")
                        fb.fontFamily = textObj.optString("font_family", "default")
                        fb.txtColor = textObj.optString("txt_color", "#000000")
                        // A missing or JSON-null txt_alpha ends as fully opaque 255.
                        fb.txtAlpha = if (textObj.isNull("txt_alpha")) 255 else textObj.optInt("txt_alpha", 255)
                        fb.rotation = textObj.optDouble("txt_rotation", 0.0).toFloat()
                        fb.txtAlign = textObj.optInt("txt_align", 1)
                        fb
                    }

                    // Unlike stickers, id and order default to what TextInfo already holds, so
                    // values set by fromJson survive when none of the listed keys exist.
                    val id = A(textObj, textInfo.id, "id", "text_id")
                    val order = A(textObj, textInfo.order, "txt_order", "order", "id", "text_id")
                    textInfo.id = id
                    textInfo.order = order
                    // Spacing is always overwritten. The three key spellings are tried in order,
                    // and 0 is used when none has a usable value, even if fromJson had set one.
                    textInfo.letterSpacing = z(
                        textObj,
                        0f,
                        "letter_spacing",
                        "txt_letter_spacing",
                        "letterSpacing"
                    )
                    textInfo.lineSpacing = z(
                        textObj,
                        0f,
                        "line_spacing",
                        "txt_line_spacing",
                        "lineSpacing"
                    )

                    // Position logic
                    val xPos = B("txt_x_pos", textObj)
                    val yPos = B("txt_y_pos", textObj)
                    var widthPercent: Float
                    var heightPercent: Float

                    // Uses the same three size layouts as stickers, with txt_ keys: explicit sizes
                    // clamped to at least 1, then _end coordinates, then txt_width/txt_height read
                    // as end coordinates.
                    if (textObj.has("txt_width_size") || textObj.has("txt_height_size")) {
                        widthPercent = z(textObj, 1f, "txt_width_size")
                        heightPercent = z(textObj, 1f, "txt_height_size")
                        widthPercent = max(widthPercent, 1f)
                        heightPercent = max(heightPercent, 1f)
                    } else if (textObj.has("txt_width_end") || textObj.has("txt_height_end")) {
                        val xEnd = z(textObj, xPos, "txt_width_end", "txt_width")
                        val yEnd = z(textObj, yPos, "txt_height_end", "txt_height")
                        widthPercent = max(xEnd - xPos, 1f)
                        heightPercent = max(yEnd - yPos, 1f)
                    } else {
                        val xEnd = B("txt_width", textObj)
                        val yEnd = B("txt_height", textObj)
                        widthPercent = max(xEnd - xPos, 1f)
                        heightPercent = max(yEnd - yPos, 1f)
                    }

                    textInfo.xPosPercent = xPos
                    textInfo.yPosPercent = yPos
                    textInfo.widthPercent = widthPercent
                    textInfo.heightPercent = heightPercent

                    // A missing or null text size is reset to 0
                    if (!textObj.has("text_size") || textObj.isNull("text_size")) {
                        // Whatever text size the parser produced is discarded when the key is
                        // absent or JSON null. A present key leaves textSize as fromJson or the
                        // TextInfo default set it.
                        textInfo.textSize = 0f
                    }

                    textInfo.text
                    textInfo.id
                    textInfo.txtAlign
                    textInfo.textSizeRaw
                    textInfo.isAutoWrapEnabled
                    textInfo.autoWrapWidth
                    textInfo.maxAutoWrapWidth
                    textObj.optString("txt_width", "")
                    textObj.optString("txt_height", "")
                    textObj.optString("txt_width_size", "")
                    textObj.optString("txt_height_size", "")
                    textObj.optString("txt_width_end", "")
                    textObj.optString("txt_height_end", "")

                    // Default ID/Order logic (Text defaults to 100000 offset)
                    if (textInfo.id <= 0) textInfo.id = i + 100000
                    // Texts fall back to 100000 + index and stickers to 200000 + index, so default
                    // ids from the two lists cannot meet while there are fewer than 100000 texts.
                    if (textInfo.order <= 0) textInfo.order = i + 1

                    // Texts are kept even when their text is empty, unlike stickers without an
                    // image.
                    response.textInfo.add(textInfo)

                    // Font File Collection
                    val fontName = textObj.optString("font_family", "").trim { it <= ' ' }
                    // The font name is read again from the raw JSON with an empty default. A text
                    // without font_family therefore adds nothing here, even though the fallback
                    // TextInfo gets "default".
                    if (fontName.isNotEmpty()) {
                        response.fontFiles.add(fontName)
                    }
                }
            }

            // 5. Parse Frames
            val frameArray = dataObj.optJSONArray("frame_info")
            if (frameArray != null) {
                for (i in 0 until frameArray.length()) {
                    // optJSONObject returns null for entries that are not objects, and those are
                    // skipped. A frame whose FrameInfo.fromJson throws is dropped without failing
                    // the parse.
                    val frameObj = frameArray.optJSONObject(i)
                    if (frameObj != null) {
                        try {
                            response.frameInfo.add(FrameInfo.fromJson(frameObj))
                        } catch (e: Exception) {
                            e.message
                        }
                    }
                }
            }
            return response
        }

        /**
         * Reads a float from [key]; an empty value gives 0, an unparsable one falls back to optDouble.
         */
        @JvmStatic
        fun B(key: String, jsonObject: JSONObject): Float {
            // Example: "12.5" gives 12.5f, and a missing key reads as "0" and gives 0f. Text that
            // toFloat rejects, such as "abc", goes to optDouble with a 0.0 fallback. Unlike z, a
            // numeric JSON value is first turned into text and then parsed back.
            return try {
                val value = jsonObject.optString(key, "0").trim { it <= ' ' }
                if (value.isEmpty()) 0f else value.toFloat()
            } catch (e: NumberFormatException) {
                jsonObject.optDouble(key, 0.0).toFloat()
            }
        }

        /**
         * Parse one or more keys as Float, scanning in the provided order.
         */
        @JvmStatic
        fun z(jsonObject: JSONObject?, defaultValue: Float, vararg keys: String?): Float {
            // A key counts only if it is present with a non-null value that is either a Number or
            // non-blank text that parses; otherwise the next key is tried. Example: keys ("a",
            // "b") with a = "" and b = "3.5" give 3.5f, and a = "x" with no b gives defaultValue.
            // A null object or an empty key list also gives defaultValue.
            if (jsonObject != null) {
                for (k in keys) {
                    if (k == null || k.isEmpty()) continue
                    try {
                        if (jsonObject.has(k)) {
                            val v = jsonObject.opt(k)
                            if (v != null && JSONObject.NULL != v) {
                                if (v is Number) return v.toFloat()
                                val s = v.toString().trim { it <= ' ' }
                                if (s.isNotEmpty()) return s.toFloat()
                            }
                        }
                    } catch (e: Exception) {
                        // continue with the next key
                    }
                }
            }
            return defaultValue
        }

        /**
         * Parse one or more keys as Int, scanning in the provided order.
         * Supports strings like "7.0".
         */
        @JvmStatic
        fun A(jsonObject: JSONObject?, defaultValue: Int, vararg keys: String?): Int {
            // Works like z but returns ints. Numbers are truncated by toInt, so 7.9 gives 7. Text
            // is parsed as a double and rounded with Math.round, so "7.9" gives 8, "7.5" gives 8
            // and "-7.5" gives -7. Text that is not a number, such as "abc", moves the scan on to
            // the next key.
            if (jsonObject != null) {
                for (k in keys) {
                    if (k == null || k.isEmpty()) continue
                    try {
                        if (jsonObject.has(k)) {
                            val v = jsonObject.opt(k)
                            if (v != null && JSONObject.NULL != v) {
                                if (v is Number) return v.toInt()
                                val s = v.toString().trim { it <= ' ' }
                                if (s.isNotEmpty()) return Math.round(s.toDouble()).toInt()
                            }
                        }
                    } catch (e: Exception) {
                        // continue with the next key
                    }
                }
            }
            return defaultValue
        }

        // endregion

        // region --- Misc Helpers ---

        @JvmStatic
        fun y(
            activity: Activity,
            eventId: Long,
            guestToEdit: GuestModel?,
            tabConfigurator: ActivityAction
        ) {
            // Shows a bottom sheet for adding a guest to event eventId, or for editing guestToEdit
            // when it is non-null. Nothing is shown for an activity that is finishing or
            // destroyed, since showing a dialog on such an activity fails on Android. Saving is
            // handled by GuestSaveClickListener, which receives the three fields, the mode, the
            // guest, the dialog, tabConfigurator and eventId.
            if (activity.isFinishing || activity.isDestroyed) return

            val bottomSheetDialog = com.google.android.material.bottomsheet.BottomSheetDialog(activity, StyleIds.EventBottomSheetDialog)
            val view = LayoutInflater.from(bottomSheetDialog.context).inflate(LayoutIds.dialog_add_guest, null)
            bottomSheetDialog.setContentView(view)

            // The !! assertions make a layout that lacks any of these ids fail with a
            // NullPointerException before the sheet is shown.
            val edtName = view.findViewById<EditText>(ViewIds.edt_guest_name)!!
            val edtEmail = view.findViewById<EditText>(ViewIds.edt_guest_email)!!
            val edtPhone = view.findViewById<EditText>(ViewIds.edt_guest_phone)!!
            val btnImport = view.findViewById<View>(ViewIds.btn_import_contacts)!!
            // The import button's parent row is hidden as a whole, so contact import is not
            // offered here. If the button were the layout root, its parent would be null and
            // nothing would be hidden.
            val llImport = btnImport.parent as View?
            val btnAdd = view.findViewById<TextView>(ViewIds.btn_add_guest)!!

            llImport?.visibility = View.GONE

            val isEditMode = guestToEdit != null

            // Edit mode pre-fills the fields from the guest and relabels the button with
            // guest_save. Add mode keeps empty fields and the layout's own button text.
            if (isEditMode) {
                edtName.setText(guestToEdit?.name)
                edtEmail.setText(guestToEdit?.email)
                edtPhone.setText(guestToEdit?.phone)
                btnAdd.setText(StringIds.guest_save)
            }

            btnAdd.setOnClickListener(
                GuestSaveClickListener(
                    edtName,
                    activity,
                    edtEmail,
                    edtPhone,
                    isEditMode,
                    guestToEdit,
                    bottomSheetDialog,
                    tabConfigurator,
                    eventId,
                )
            )

            DialogUtils.setupBottomSheet(bottomSheetDialog, 560)
            bottomSheetDialog.show()
        }

        // endregion

        // region --- Drawing Helpers ---

        @JvmStatic
        fun k(srcImage: Bitmap, radius: Float, thickness: Int): Bitmap? {
            // Builds a blurred silhouette of srcImage grown outward by thickness pixels. The image
            // is first copied into a canvas padded by thickness on each side so the dilation in n
            // has room. The result is then padded again by radius for the blur. Example: a 100x50
            // image with thickness 4 and radius 6.5 gives a 108x58 silhouette and a 121x71 result.
            // Any Exception gives null, and srcImage itself is neither changed nor recycled.
            val padding = thickness * 2
            return try {
                val width = srcImage.width + padding
                val height = srcImage.height + padding

                // Bước 1: Tạo bản đồ alpha cơ bản
                val silhouette = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvasTemp = Canvas(silhouette)
                canvasTemp.drawBitmap(srcImage, thickness.toFloat(), thickness.toFloat(), null)
                // n rewrites every pixel to white with the dilated alpha, so from here on only the
                // shape matters, not srcImage's colours.
                n(silhouette, thickness)

                // Bước 2: Tạo bóng mờ ngoài cùng
                val finalW = silhouette.width + (2 * radius).toInt()
                val finalH = silhouette.height + (2 * radius).toInt()

                val result = Bitmap.createBitmap(finalW, finalH, Bitmap.Config.ARGB_8888)
                val canvasResult = Canvas(result)
                val finalPaint = Paint(Paint.ANTI_ALIAS_FLAG)

                // extractAlpha yields an alpha-only bitmap, which the canvas paints in the paint's
                // colour, left at its default. The mask filter softens the edge by radius.
                finalPaint.setMaskFilter(BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL))

                val silhouetteAlpha = silhouette.extractAlpha()
                // The offset is truncated to whole pixels, like the extra size above, so radius
                // 6.5 pads by 13 in total and draws at 6, leaving 7 on the far side.
                val innerOffset = radius.toInt().toFloat()
                canvasResult.drawBitmap(silhouetteAlpha, innerOffset, innerOffset, finalPaint)

                // Intermediate bitmaps are released before returning, and the caller owns result.
                silhouetteAlpha.recycle()
                silhouette.recycle()
                result
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Dilates the alpha channel of [bitmap] by [radius] pixels (horizontal then vertical max pass),
         * leaving white pixels carrying the dilated alpha.
         */
        @JvmStatic
        fun n(bitmap: Bitmap, radius: Int) {
            // Works in a single pixel array, packing intermediate results into spare colour bytes
            // instead of allocating a second buffer. Each pass costs about w * h * (2 * radius +
            // 1) reads, and a window stops early once it reaches 255. Example with radius 2: one
            // opaque pixel at (5, 5) in a clear bitmap grows into an opaque 5x5 square covering x
            // and y from 3 to 7.
            val w = bitmap.width
            val h = bitmap.height
            val pixels = IntArray(w * h)
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h)

            // Pass 1: Horizontal
            for (y in 0 until h) {
                for (x in 0 until w) {
                    val idx = y * w + x
                    // ushr keeps the alpha unsigned; shr would sign-extend alphas of 128 and above
                    // into negative numbers.
                    val originalA = pixels[idx] ushr 24
                    var maxA = originalA
                    val startX = max(x - radius, 0)
                    val endX = min(x + radius, w - 1)
                    for (i in startX..endX) {
                        // Pixels left of x in this row were already rewritten, but their top byte
                        // still holds the original alpha, so the window reads unchanged input.
                        val a = pixels[y * w + i] ushr 24
                        if (a > maxA) {
                            maxA = a
                            if (maxA == 255) break
                        }
                    }
                    // Packs the original alpha into bits 24-31 and the horizontal maximum into
                    // bits 16-23; the low bytes are filler.
                    pixels[idx] = (originalA shl 24) or (maxA shl 16) or 0x0000FFFF
                }
            }
            // Pass 2: Vertical
            for (y in 0 until h) {
                for (x in 0 until w) {
                    val idx = y * w + x
                    // The and 0xFF mask removes the bits that shr drags down from a top byte of
                    // 128 or more.
                    val saturatedA = (pixels[idx] shr 16) and 0xFF
                    var maxA = saturatedA
                    val startY = max(y - radius, 0)
                    val endY = min(y + radius, h - 1)
                    for (i in startY..endY) {
                        // Rows above y were already rewritten in this pass, but the write below
                        // keeps bits 16-23 unchanged, so this window still sees pass-1 values.
                        val a = (pixels[i * w + x] shr 16) and 0xFF
                        if (a > maxA) {
                            maxA = a
                            if (maxA == 255) break
                        }
                    }
                    // Stores the two-dimensional maximum in bits 8-15 and preserves bits 16-23 for
                    // the pixels below that still read them.
                    pixels[idx] = (255 shl 24) or (saturatedA shl 16) or (maxA shl 8) or 0x000000FF
                }
            }
            // Convert back to white with alpha
            for (i in pixels.indices) {
                // The final alpha is the two-dimensional maximum, and every colour channel becomes
                // 255, so the output is white.
                val finalA = (pixels[i] shr 8) and 0xFF
                pixels[i] = (finalA shl 24) or 0x00FFFFFF
            }
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        }

        /**
         * Draws a blurred black rectangle for content of width x height, padded by paddingDP
         * converted with BitmapCropper.dpToPx. The bitmap adds blurRadius plus that padding on
         * every side. A total size that is not positive or exceeds 4096 on either axis gives null,
         * as do OutOfMemoryError and any Exception. Example: 200x100 with blurRadius 10 and a
         * padding of 8 px gives a 236x136 bitmap. The 216x116 rectangle is drawn from (10, 10),
         * leaving 10 px on each side for the blur.
         */
        @JvmStatic
        fun h(width: Int, height: Int, blurRadius: Int, paddingDP: Int): Bitmap? {
            try {
                val padding = BitmapCropper.dpToPx(paddingDP.toFloat()).toInt()
                val blurPadding = BitmapCropper.dpToPx(paddingDP.toFloat()).toInt()

                val gap = blurRadius + blurPadding
                val totalW = width + gap * 2
                val totalH = height + gap * 2

                // Checked before allocating, so an oversized or negative request returns null
                // without creating a bitmap.
                if (totalW <= 0 || totalH <= 0 || totalW > 4096 || totalH > 4096) return null

                val result = Bitmap.createBitmap(totalW, totalH, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(result)
                val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    isDither = true
                    color = Color.BLACK
                    // The platform blur filter rejects a radius of 0, so blurRadius 0 is raised to
                    // 0.1, which leaves an almost sharp edge.
                    maskFilter = BlurMaskFilter(max(0.1f, blurRadius.toFloat()), BlurMaskFilter.Blur.NORMAL)
                }

                val shadowRect = RectF(0f, 0f, (width + padding * 2).toFloat(), (height + padding * 2).toFloat())
                canvas.translate(blurRadius.toFloat(), blurRadius.toFloat())
                canvas.drawRect(shadowRect, paint)
                return result
            } catch (e: OutOfMemoryError) {
                return null
            } catch (e: Exception) {
                return null
            }
        }

        /**
         * Returns a blurred alpha shadow of bitmap in a canvas padded by padding on each side. For
         * example, a 50x50 bitmap with padding 10 gives 70x70, with the shape drawn at (10, 10).
         * The shadow takes the paint's default colour. radius goes straight to BlurMaskFilter, so
         * it must be positive. Nothing is caught here, so failures reach the caller. A padding
         * smaller than radius lets the blur be cut off at the edges.
         */
        @JvmStatic
        fun j(bitmap: Bitmap, radius: Float, padding: Int): Bitmap {
            val paddedW = bitmap.width + padding * 2
            val paddedH = bitmap.height + padding * 2
            val result = Bitmap.createBitmap(paddedW, paddedH, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.maskFilter = BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL)
            val shadowAlpha = bitmap.extractAlpha()
            canvas.drawBitmap(shadowAlpha, padding.toFloat(), padding.toFloat(), paint)
            shadowAlpha.recycle()
            return result
        }

        /**
         * Returns a vertically flipped copy of originalImage at the same size, faded by a gradient
         * mask. Between y = reflectionHeight and y = height - offset, the copy's alpha is scaled
         * from 0 at the top to 140/255 at the bottom. Rows outside that band keep the full flipped
         * image. A recycled or empty image, or any Exception, gives null.
         */
        @JvmStatic
        fun l(originalImage: Bitmap, reflectionHeight: Int, offset: Int): Bitmap? {
            if (originalImage.isRecycled) return null
            try {
                val width = originalImage.width
                val height = originalImage.height
                if (width <= 0 || height <= 0) return null

                val reflectionImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(reflectionImage)
                // Scaling by -1 about the vertical centre flips the rows, so the image's bottom
                // edge is drawn at the top.
                canvas.scale(1f, -1f, width / 2f, height / 2f)
                canvas.drawBitmap(originalImage, 0f, 0f, null)

                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                // DST_IN keeps the flipped pixels and multiplies their alpha by the gradient's
                // alpha; the gradient's white colour itself is ignored.
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                val gradient = LinearGradient(
                    0f,
                    reflectionHeight.toFloat(),
                    0f,
                    height.toFloat() - offset,
                    Color.argb(0, 0xFF, 0xFF, 0xFF),
                    Color.argb(140, 0xFF, 0xFF, 0xFF),
                    Shader.TileMode.CLAMP,
                )
                paint.shader = gradient
                canvas.drawRect(
                    0f,
                    reflectionHeight.toFloat(),
                    width.toFloat(),
                    height.toFloat() - offset,
                    paint,
                )
                return reflectionImage
            } catch (e: Exception) {
                return null
            }
        }

        // endregion

        // region --- Window Insets Helpers ---

        /**
         * Returns the index of a single-bit inset type flag.
         *
         * @throws IllegalArgumentException if the type is not one of the supported flags.
         */
        @JvmStatic
        fun q(type: Int): Int {
            // Maps the flags 1, 2, 4 up to 512 to their bit positions 0 to 9; for example, 8 gives
            // 3. A combined mask such as 3, a zero or any higher bit throws
            // IllegalArgumentException with a message built by Messages.withValue.
            when (type) {
                1 -> return 0
                2 -> return 1
                4 -> return 2
                8 -> return 3
                16 -> return 4
                32 -> return 5
                64 -> return 6
                128 -> return 7
                256 -> return 8
                512 -> return 9
                else -> throw IllegalArgumentException(
                    Messages.withValue(type, "type needs to be >= FIRST and <= LAST, type=")
                )
            }
        }

        // endregion

        // --- D-pad / Directional Focus Helpers ---

        @JvmStatic
        fun e(direction: Int, source: Rect, rect1: Rect, rect2: Rect): Boolean {
            // Decides whether rect1 beats rect2 as the next focus target from source in direction,
            // using beam overlap from f. rect1 can win only if it lies in the source's beam and
            // rect2 does not. It then wins outright when rect2 is not fully past the source's
            // leading edge, and for left and right it also wins otherwise. For up and down it must
            // also be nearer than rect2's far edge. Unknown directions throw
            // IllegalArgumentException.
            val candidateInBeam = f(direction, source, rect1)
            val bestInBeam = f(direction, source, rect2)

            if (bestInBeam || !candidateInBeam) return false

            // True when rect2 does not lie completely beyond source in that direction; for
            // FOCUS_LEFT, that means rect2.right is right of source.left.
            val bestNotBeyond = when (direction) {
                View.FOCUS_LEFT -> source.left < rect2.right
                View.FOCUS_UP -> source.top < rect2.bottom
                View.FOCUS_RIGHT -> source.right > rect2.left
                View.FOCUS_DOWN -> source.bottom > rect2.top
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
            if (bestNotBeyond) return true

            if (direction != View.FOCUS_LEFT && direction != View.FOCUS_RIGHT) {
                val candidateDist = t(direction, source, rect1)
                val bestFarEdgeDist = when (direction) {
                    View.FOCUS_LEFT -> source.left - rect2.left
                    View.FOCUS_UP -> source.top - rect2.top
                    View.FOCUS_RIGHT -> rect2.right - source.right
                    View.FOCUS_DOWN -> rect2.bottom - source.bottom
                    else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
                }
                // Example for FOCUS_UP with source.top 100: rect1.bottom 90 gives distance 10, and
                // rect2.top 40 gives 60, so rect1 wins. With rect2.top 95 the far-edge distance is
                // 5 and rect1 loses. max(1, ...) lets a touching rect1 at distance 0 still win
                // when rect2's far edge is level with or behind the source edge.
                if (candidateDist >= max(1, bestFarEdgeDist)) return false
            }
            return true
        }

        /**
         * Beam test: for horizontal moves the target must overlap source's vertical span, and for
         * vertical moves its horizontal span. Edges are inclusive, so rectangles that only touch,
         * such as target.bottom == source.top, count as inside the beam.
         */
        @JvmStatic
        fun f(direction: Int, source: Rect, target: Rect): Boolean {
            return when (direction) {
                View.FOCUS_LEFT, View.FOCUS_RIGHT -> target.bottom >= source.top && target.top <= source.bottom
                View.FOCUS_UP, View.FOCUS_DOWN -> target.right >= source.left && target.left <= source.right
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        /**
         * True when target lies in direction from source. For FOCUS_LEFT, source must reach past
         * target on the right or start at or beyond target's right edge, and source.left must
         * exceed target.left. Example: source 100..200 and target 20..80 give true for left, while
         * target 150..250 gives false.
         */
        @JvmStatic
        fun s(direction: Int, source: Rect, target: Rect): Boolean {
            return when (direction) {
                View.FOCUS_LEFT -> (source.right > target.right || source.left >= target.right) && source.left > target.left
                View.FOCUS_RIGHT -> (source.left < target.left || source.right <= target.left) && source.right < target.right
                View.FOCUS_UP -> (source.bottom > target.bottom || source.top >= target.bottom) && source.top > target.top
                View.FOCUS_DOWN -> (source.top < target.top || source.bottom <= target.top) && source.bottom < target.bottom
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        /**
         * Gap along the movement axis between source's leading edge and the target's near edge,
         * never negative, so overlapping rectangles give 0. Example for FOCUS_RIGHT: r1.right 100
         * and r2.left 130 give 30.
         */
        @JvmStatic
        fun t(direction: Int, r1: Rect, r2: Rect): Int {
            val value1: Int
            val value2: Int
            when (direction) {
                View.FOCUS_LEFT -> {
                    value1 = r2.right
                    value2 = r1.left
                }

                View.FOCUS_RIGHT -> {
                    value1 = r1.right
                    value2 = r2.left
                }

                View.FOCUS_UP -> {
                    value1 = r2.bottom
                    value2 = r1.top
                }

                View.FOCUS_DOWN -> {
                    value1 = r1.bottom
                    value2 = r2.top
                }

                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
            return maxOf(0, value2 - value1)
        }

        /**
         * Distance between the two centres on the axis across the movement. Centres use integer
         * division, so rectangles at top 0 with heights 11 and 10 both have centre 5 and give 0.
         */
        @JvmStatic
        fun u(direction: Int, source: Rect, rect1: Rect): Int {
            when (direction) {
                View.FOCUS_LEFT, View.FOCUS_RIGHT -> {
                    val r1Center = source.top + source.height() / 2
                    val r2Center = rect1.top + rect1.height() / 2
                    return abs(r1Center - r2Center)
                }

                View.FOCUS_UP, View.FOCUS_DOWN -> {
                    val r1Center = source.left + source.width() / 2
                    val r2Center = rect1.left + rect1.width() / 2
                    return abs(r1Center - r2Center)
                }

                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        // --- LocaleList helpers ---

        @JvmStatic
        fun g(first: LocaleListCompat?, second: LocaleListCompat): LocaleListCompat {
            // Merges two locale lists, first's entries followed by second's, keeping only the
            // first occurrence of each locale. Example: [en-US, fr] and [fr, de] give [en-US, fr,
            // de]. A null or empty first list yields an empty list, whatever second holds.
            if (first == null || first.isEmpty) {
                return LocaleListCompat.getEmptyLocaleList()
            }

            // LinkedHashSet preserves order and removes duplicates
            val localeList = LinkedHashSet<Locale>()

            var i = 0
            // One combined index walks both lists: while i is below first.size() it reads first,
            // and after that it reads second at i - first.size().
            while (i < first.size() + second.size()) {
                val locale: Locale? = if (i < first.size())
                    first.get(i)
                else
                    second.get(i - first.size())
                // Null entries are skipped, and the set removes repeats; LocaleList rejects both
                // null and repeated locales.
                if (locale != null) {
                    localeList.add(locale)
                }
                i++
            }

            return LocaleListCompat.wrap(LocaleList(*localeList.toTypedArray()))
        }

        // --- Glide registry ---

        /**
         * Builds the component registry: header parsers, decoders, encoders, model loaders and transcoders.
         */
        @JvmStatic
        fun i(glide: Glide, list: List<*>, registrar: AppGlideModule?): Registry {
            // Registration order matters: for the same model and data classes, entries appended
            // earlier are tried first. So the platform or Downsampler decoders chosen here take
            // precedence over later fallbacks of the same pair.
            val bitmapPool = glide.bitmapPool
            val arrayPool = glide.arrayPool
            val glideContext = glide.glideContext
            val applicationContext = glideContext.applicationContext
            val flags = glideContext.experiments
            val registry = Registry()
            val byteArrayClass = ByteArray::class.java
            val headerReader = DefaultImageHeaderParser()
            // DefaultImageHeaderParser always comes first, ExifInterfaceImageHeaderParser follows only on API 27
            // and later.
            registry.register(headerReader)
            val sdkInt = Build.VERSION.SDK_INT
            if (sdkInt >= 27) {
                val platformHeaderReader = ExifInterfaceImageHeaderParser()
                registry.register(platformHeaderReader)
            }
            val resources = applicationContext.resources
            val headerParsers = registry.imageHeaderParsers
            val gifBufferDecoder = ByteBufferGifDecoder(applicationContext, headerParsers, bitmapPool, arrayPool)
            val parcelDecoder = VideoDecoder.parcel(bitmapPool)
            val downsampler = Downsampler(registry.imageHeaderParsers, resources.displayMetrics, bitmapPool, arrayPool)
            val streamDecoder: ResourceDecoder<InputStream, Bitmap>
            val bufferDecoder: ResourceDecoder<ByteBuffer, Bitmap>
            // The platform ImageDecoder path needs both API 28 and the
            // EnableImageDecoderForBitmaps experiment; otherwise Downsampler decodes both streams
            // and buffers. The chosen pair is reused for the BitmapDrawable decoders below.
            if (sdkInt >= 28 && flags.isEnabled(GlideBuilder.EnableImageDecoderForBitmaps::class.java)) {
                val platformStreamDecoder = InputStreamBitmapImageDecoderResourceDecoder()
                bufferDecoder = ByteBufferBitmapImageDecoderResourceDecoder()
                streamDecoder = platformStreamDecoder
            } else {
                val downsamplerBufferDecoder = ByteBufferBitmapDecoder(downsampler)
                streamDecoder = StreamBitmapDecoder(downsampler, arrayPool)
                bufferDecoder = downsamplerBufferDecoder
            }
            // On API 28 and later, the animated decoders are appended to the "Animation" bucket
            // ahead of the GIF decoders registered further down.
            if (sdkInt >= 28) {
                registry.append("Animation", InputStream::class.java, Drawable::class.java, AnimatedImageDecoder.streamDecoder(headerParsers, arrayPool))
                registry.append("Animation", ByteBuffer::class.java, Drawable::class.java, AnimatedImageDecoder.byteBufferDecoder(headerParsers, arrayPool))
            }
            val drawableDecoder = ResourceDrawableDecoder(applicationContext)
            val bitmapWriter = BitmapEncoder(arrayPool)
            val bitmapBytesTranscoder = BitmapBytesTranscoder()
            val gifBytesTranscoder = GifDrawableBytesTranscoder()
            val contentResolver = applicationContext.contentResolver
            registry.append(ByteBuffer::class.java, ByteBufferEncoder())
            registry.append(InputStream::class.java, StreamEncoder(arrayPool))
            registry.append("Bitmap", ByteBuffer::class.java, Bitmap::class.java, bufferDecoder)
            registry.append("Bitmap", InputStream::class.java, Bitmap::class.java, streamDecoder)
            val fingerprint = Build.FINGERPRINT
            // A device fingerprint equal to "robolectric" skips this ParcelFileDescriptor decoder
            // and, further down, its rewinder.
            if ("robolectric" != fingerprint) {
                registry.append("Bitmap", ParcelFileDescriptor::class.java, Bitmap::class.java, ParcelFileDescriptorBitmapDecoder(downsampler))
            }
            registry.append("Bitmap", AssetFileDescriptor::class.java, Bitmap::class.java, VideoDecoder.asset(bitmapPool))
            // parcelDecoder is a second ParcelFileDescriptor-to-Bitmap decoder; it is appended
            // after the Downsampler one and so is tried after it.
            registry.append("Bitmap", ParcelFileDescriptor::class.java, Bitmap::class.java, parcelDecoder)
            registry.append(Bitmap::class.java, Bitmap::class.java, UnitModelLoader.Factory.getInstance())
            registry.append("Bitmap", Bitmap::class.java, Bitmap::class.java, UnitBitmapDecoder())
            registry.append(Bitmap::class.java, bitmapWriter)
            registry.append("BitmapDrawable", ByteBuffer::class.java, BitmapDrawable::class.java, BitmapDrawableDecoder(resources, bufferDecoder))
            registry.append("BitmapDrawable", InputStream::class.java, BitmapDrawable::class.java, BitmapDrawableDecoder(resources, streamDecoder))
            registry.append("BitmapDrawable", ParcelFileDescriptor::class.java, BitmapDrawable::class.java, BitmapDrawableDecoder(resources, parcelDecoder))
            registry.append(BitmapDrawable::class.java, m4_2(6, bitmapPool, bitmapWriter, false))
            registry.append("Animation", InputStream::class.java, GifDrawable::class.java, StreamGifDecoder(headerParsers, gifBufferDecoder, arrayPool))
            registry.append("Animation", ByteBuffer::class.java, GifDrawable::class.java, gifBufferDecoder)
            registry.append(GifDrawable::class.java, GifDrawableEncoder())
            registry.append(GifDecoder::class.java, GifDecoder::class.java, UnitModelLoader.Factory.getInstance())
            registry.append("Bitmap", GifDecoder::class.java, Bitmap::class.java, GifFrameResourceDecoder(bitmapPool))
            registry.append("legacy_append", Uri::class.java, Drawable::class.java, drawableDecoder)
            registry.append("legacy_append", Uri::class.java, Bitmap::class.java, ResourceBitmapDecoder(drawableDecoder, bitmapPool))
            registry.register(com.bumptech.glide.load.resource.bytes.ByteBufferRewinder.Factory())
            registry.append(File::class.java, ByteBuffer::class.java, ByteBufferFileLoader.Factory())
            registry.append(File::class.java, InputStream::class.java, FileLoader.StreamFactory())
            registry.append("legacy_append", File::class.java, File::class.java, FileDecoder())
            registry.append(File::class.java, ParcelFileDescriptor::class.java, FileLoader.FileDescriptorFactory())
            registry.append(File::class.java, File::class.java, UnitModelLoader.Factory.getInstance())
            registry.register(com.bumptech.glide.load.data.InputStreamRewinder.Factory(arrayPool))
            if ("robolectric" != fingerprint) {
                registry.register(com.bumptech.glide.load.data.ParcelFileDescriptorRewinder.Factory())
            }
            val resourceStreamLoader = DirectResourceLoader.inputStreamFactory(applicationContext)
            val resourceFdLoader = DirectResourceLoader.assetFileDescriptorFactory(applicationContext)
            val resourceDrawableLoader = DirectResourceLoader.drawableFactory(applicationContext)
            // Resource ids can arrive as a primitive int or a boxed Integer, which are distinct
            // Class objects, so each loader is registered for both.
            val intClass = Integer.TYPE
            val integerClass = Int::class.javaObjectType
            registry.append(intClass, InputStream::class.java, resourceStreamLoader)
            registry.append(integerClass, InputStream::class.java, resourceStreamLoader)
            registry.append(intClass, AssetFileDescriptor::class.java, resourceFdLoader)
            registry.append(integerClass, AssetFileDescriptor::class.java, resourceFdLoader)
            registry.append(intClass, Drawable::class.java, resourceDrawableLoader)
            registry.append(integerClass, Drawable::class.java, resourceDrawableLoader)
            registry.append(Uri::class.java, InputStream::class.java, ResourceUriLoader.newStreamFactory(applicationContext))
            registry.append(Uri::class.java, AssetFileDescriptor::class.java, ResourceUriLoader.newAssetFileDescriptorFactory(applicationContext))
            val resourceUriLoader = ResourceLoader.UriFactory(resources)
            val resourceAssetLoader = ResourceLoader.AssetFileDescriptorFactory(resources)
            val resourceIdStreamLoader = ResourceLoader.StreamFactory(resources)
            registry.append(integerClass, Uri::class.java, resourceUriLoader)
            registry.append(intClass, Uri::class.java, resourceUriLoader)
            registry.append(integerClass, AssetFileDescriptor::class.java, resourceAssetLoader)
            registry.append(intClass, AssetFileDescriptor::class.java, resourceAssetLoader)
            registry.append(integerClass, InputStream::class.java, resourceIdStreamLoader)
            registry.append(intClass, InputStream::class.java, resourceIdStreamLoader)
            registry.append(String::class.java, InputStream::class.java, DataUrlLoader.StreamFactory<String>())
            registry.append(Uri::class.java, InputStream::class.java, DataUrlLoader.StreamFactory<Uri>())
            registry.append(String::class.java, InputStream::class.java, StringLoader.StreamFactory())
            registry.append(String::class.java, ParcelFileDescriptor::class.java, StringLoader.FileDescriptorFactory())
            registry.append(String::class.java, AssetFileDescriptor::class.java, StringLoader.AssetFileDescriptorFactory())
            registry.append(Uri::class.java, InputStream::class.java, AssetUriLoader.StreamFactory(applicationContext.assets))
            registry.append(Uri::class.java, AssetFileDescriptor::class.java, AssetUriLoader.FileDescriptorFactory(applicationContext.assets))
            registry.append(Uri::class.java, InputStream::class.java, MediaStoreImageThumbLoader.Factory(applicationContext))
            registry.append(Uri::class.java, InputStream::class.java, MediaStoreVideoThumbLoader.Factory(applicationContext))
            if (sdkInt >= 29) {
                registry.append(Uri::class.java, InputStream::class.java, QMediaStoreUriLoader.InputStreamFactory(applicationContext))
                registry.append(Uri::class.java, ParcelFileDescriptor::class.java, QMediaStoreUriLoader.FileDescriptorFactory(applicationContext))
            }
            // One flag lookup drives all three content-resolver loaders, so they always agree.
            // The served Glide has no experiment for this, so it is off.
            val containsKey = false
            registry.append(Uri::class.java, InputStream::class.java, UriLoader.StreamFactory(contentResolver))
            registry.append(Uri::class.java, ParcelFileDescriptor::class.java, UriLoader.FileDescriptorFactory(contentResolver))
            registry.append(Uri::class.java, AssetFileDescriptor::class.java, UriLoader.AssetFileDescriptorFactory(contentResolver))
            registry.append(Uri::class.java, InputStream::class.java, UrlUriLoader.StreamFactory())
            registry.append(URL::class.java, InputStream::class.java, UrlLoader.StreamFactory())
            registry.append(Uri::class.java, File::class.java, MediaStoreFileLoader.Factory(applicationContext))
            registry.append(GlideUrl::class.java, InputStream::class.java, HttpGlideUrlLoader.Factory())
            registry.append(byteArrayClass, ByteBuffer::class.java, ByteArrayLoader.ByteBufferFactory())
            registry.append(byteArrayClass, InputStream::class.java, ByteArrayLoader.StreamFactory())
            registry.append(Uri::class.java, Uri::class.java, UnitModelLoader.Factory.getInstance())
            registry.append(Drawable::class.java, Drawable::class.java, UnitModelLoader.Factory.getInstance())
            registry.append("legacy_append", Drawable::class.java, Drawable::class.java, UnitDrawableDecoder())
            registry.register(Bitmap::class.java, BitmapDrawable::class.java, BitmapDrawableTranscoder(resources))
            registry.register(Bitmap::class.java, byteArrayClass, bitmapBytesTranscoder)
            registry.register(Drawable::class.java, byteArrayClass, DrawableBytesTranscoder(bitmapPool, bitmapBytesTranscoder, gifBytesTranscoder))
            registry.register(GifDrawable::class.java, byteArrayClass, gifBytesTranscoder)
            val bufferFrameDecoder = VideoDecoder.byteBuffer(bitmapPool)
            registry.append("legacy_append", ByteBuffer::class.java, Bitmap::class.java, bufferFrameDecoder)
            registry.append("legacy_append", ByteBuffer::class.java, BitmapDrawable::class.java, BitmapDrawableDecoder(resources, bufferFrameDecoder))
            // list must be empty: any element makes this throw the error built by
            // Messages.errorFor before the registrar runs.
            val iterator = list.iterator()
            if (iterator.hasNext()) {
                throw Messages.errorFor(iterator)
            }
            // Runs after every default is in place, so an app module sees the full registry and
            // can add to it or replace entries.
            registrar?.registerComponents(applicationContext, glide, registry)
            return registry
        }

        // --- Coroutine helpers ---

        /**
         * Runs [block] with [value] in [context], installing the thread context for the duration of the call.
         */
        @JvmStatic
        fun G(
            context: CoroutineContext,
            value: Any?,
            countOrElement: Any?,
            block: Function2<Any?, Continuation<Any?>, Any?>?,
            completion: Continuation<Any?>,
        ): Any? {
            // ThreadContextState.update returns the previous state, and the finally block hands it
            // back to restore. The thread context is therefore put back even when starting block
            // throws. A null block starts nothing and returns null; otherwise whatever
            // CoroutineStarter.startWrapped returns is passed on.
            val oldValue = ThreadContextState.update(context, countOrElement)
            return try {
                val continuation = FrameContinuation(completion, context)
                if (block != null) {
                    CoroutineStarter.startWrapped(block, value, continuation)
                } else {
                    null
                }
            } finally {
                ThreadContextState.restore(context, oldValue)
            }
        }

        // --- Utils ---

        @JvmStatic
        fun p(): String? {
            // Returns the current process name and caches it in a_4. API 28 and later ask
            // Application.getProcessName, while older versions read the first line of
            // /proc/<pid>/cmdline. A null result leaves a_4 null, so a failed read is tried again
            // on the next call.
            if (a_4 == null) {
                if (Build.VERSION.SDK_INT >= 28) {
                    a_4 = Application.getProcessName()
                } else {
                    var pid = b
                    // The pid is cached in b, where 0 means it has not been read yet, so later
                    // calls skip Process.myPid.
                    if (pid == 0) {
                        pid = Process.myPid()
                        b = pid
                    }
                    var processName: String? = null
                    if (pid > 0) {
                        var cmdline: BufferedReader? = null
                        try {
                            val path = "/proc/" + pid + "/cmdline"
                            // Disk reads are permitted only while the file is opened; the previous
                            // StrictMode policy is restored in the finally block before the line
                            // is read.
                            val policy = StrictMode.allowThreadDiskReads()
                            val reader = try {
                                BufferedReader(FileReader(path))
                            } finally {
                                StrictMode.setThreadPolicy(policy)
                            }
                            cmdline = reader
                            val line = reader.readLine()
                            com.google.android.gms.common.internal.ArgumentChecks.h(line)
                            // cmdline ends its entries with NUL characters, and the <= ' ' trim
                            // removes them along with any spaces.
                            processName = line!!.trim { it <= ' ' }
                        } catch (e: IOException) {
                            // Do nothing.
                        } finally {
                            // Closes the reader whether or not reading succeeded; cmdline is still
                            // null if opening failed.
                            UiUtils.closeQuietly(cmdline)
                        }
                    }
                    a_4 = processName
                }
            }
            return a_4
        }

        /**
         * Creates a new n1_2 from result on every call; nothing is cached.
         */
        @JvmStatic
        fun H(result: BillingResult): n1_2 {
            return n1_2(result)
        }

        /**
         * Reports whether this process is isolated and caches the answer in c after the first
         * call. Below API 28 the hidden Process.isIsolated method is called by reflection. Any
         * ReflectiveOperationException is taken as false, and that answer is cached too.
         */
        @JvmStatic
        fun I(): Boolean {
            var isolated = c
            if (isolated == null) {
                if (Build.VERSION.SDK_INT >= 28) {
                    isolated = Process.isIsolated()
                } else {
                    try {
                        val method = Process::class.java.getDeclaredMethod("isIsolated")
                        val result = method.invoke(null)
                            ?: throw UncheckedWrapperException("expected a non-null reference", 0)
                        isolated = result as Boolean
                    } catch (ignored: ReflectiveOperationException) {
                        isolated = false
                    }
                }
                c = isolated
            }
            return isolated
        }

        /**
         * Asks the platform on each call, so the answer reflects whichever network is active at
         * that moment.
         */
        @JvmStatic
        fun r(connectivityManager: ConnectivityManager): Boolean {
            return connectivityManager.isActiveNetworkMetered
        }

        /**
         * A null context gives null; otherwise DirectoryCache.resolveDirectory is asked for
         * "sticker_dir" with a new DataConverter built from context and 5.
         */
        @JvmStatic
        fun b(context: Context?): File? {
            if (context == null) return null
            return DirectoryCache.resolveDirectory(context, "sticker_dir", DataConverter(context, 5))
        }

        /**
         * Same as b, but for "font_dir" with a DataConverter built from context and 4.
         */
        @JvmStatic
        fun a(context: Context?): File? {
            if (context == null) return null
            return DirectoryCache.resolveDirectory(context, "font_dir", DataConverter(context, 4))
        }

        /**
         * Looks up attr in the platform style android.R.style.Animation_Activity and returns the
         * resource id it names, or -1 when the style does not set it. The TypedArray is recycled
         * before returning.
         */
        @JvmStatic
        fun F(context: Context, attr: Int): Int {
            val typedArray = context.obtainStyledAttributes(
                android.R.style.Animation_Activity,
                intArrayOf(attr),
            )
            val resId = typedArray.getResourceId(0, -1)
            typedArray.recycle()
            return resId
        }

        /**
         * Returns true if [current] equals [other], or if it is [other] wrapped in one outer pair of parentheses.
         */
        @JvmStatic
        fun m(current: String, other: String?): Boolean {
            // The scan checks that the opening '(' closes only at the last character, so "(a)+(b)"
            // fails at index 2 and "(a" fails the final count. Example: "( a+b )" against "a+b" is
            // true after trimming. "((a))" against "a" is false, since only one pair is removed.
            // An empty current matches only an empty other.
            if (current == other) return true
            if (current.length == 0) return false
            var openCount = 0
            for (index in current.indices) {
                val ch = current[index]
                // Text that does not start with '(' can match only through the plain equality
                // checked above.
                if (index == 0 && ch != '(') return false
                if (ch == '(') {
                    openCount++
                } else if (ch == ')') {
                    openCount--
                    if (openCount == 0 && index != current.length - 1) return false
                }
            }
            if (openCount != 0) return false
            return current.substring(1, current.length - 1).trim() == other
        }
    }
}
