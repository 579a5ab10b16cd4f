/*
 * Carries out one deferred action picked by kind, so a single Runnable type can stand in for
 * several posted callbacks. The four fields are fixed at construction. run() casts target and
 * payload to the types that kind needs, so a pair that does not match the kind ends in a
 * ClassCastException when it runs. The actions cover handing off an editor task, delivering
 * activity results, updating the thumbnail cache, showing a search page and progress, resizing a
 * project thumbnail, forwarding to ads and a store, and applying one colour channel typed into a
 * picker field. Any kind outside 0 to 8 takes the colour branch.
 */
package com.talnedor.birthdayinvitation.editor

import android.content.Intent
import android.content.IntentSender
import android.graphics.Bitmap
import android.graphics.Color
import android.text.Editable
import android.view.View
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import com.talnedor.birthdayinvitation.data.local.ProjectEntity
import com.talnedor.birthdayinvitation.networking.model.PopularTagsResponse
import com.talnedor.birthdayinvitation.ui.home.HomeSearchFragment
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment
import app.colorpicker.DelayedEditWatcher
import ads.AdEventListener
import store.ValueStore
import guide.AnchorPoints
import app.projects.actions.ProjectViewHolder
import thumbnails.ThumbnailTask
import shapes.ShapeAdapter
import imagecache.ThumbnailCache
import shapeitems.ShapeItem
import com.google.android.gms.internal.ads.we0

class DispatchRunnable(@JvmField val target: Any, @JvmField val arg: Int, @JvmField val payload: Any?, @JvmField val kind: Int) : Runnable {

    /**
     * Takes payload before arg, for callers that pass them in that order; both constructors fill
     * the same fields.
     */
    constructor(target: Any, payload: Any?, arg: Int, kind: Int) : this(target, arg, payload, kind)

    override fun run() {
        when (kind) {
            0 -> EditorActivity.runPostedTask(target as EditorActivity, payload as Runnable, arg)
            // The registry fires the key's callback at most once; with no callback registered the
            // result is kept until one is.
            1 -> (target as ActivityResultRegistry).dispatchResult(arg, (payload as ActivityResultContract.SynchronousResult<*>).value)
            2 -> {
                val registry = target as ActivityResultRegistry
                val e = payload as IntentSender.SendIntentException
                // Reports a failed IntentSender launch as result code 0
                // (Activity.RESULT_CANCELED), with the exception attached under the androidx
                // intent-sender contract's extra, so the waiting callback gets the failure rather
                // than no result.
                registry.dispatchResult(arg, 0, Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", e))
            }
            3 -> {
                val task = target as ThumbnailTask
                val bitmap = payload as Bitmap
                val adapter = task.adapter as ShapeAdapter
                val items = adapter.items as ArrayList<*>
                val cache = adapter.thumbnailCache as ThumbnailCache
                // The id leaves the pending set before its bitmap is stored, so the cache no
                // longer counts it as in flight once the bitmap is there.
                cache.pendingIds.remove(arg); cache.bitmaps.put(arg, bitmap)
                // Only the first row whose item id equals arg is redrawn. If no row matches, the
                // bitmap stays cached but nothing is refreshed now.
                for (i in items.indices) if ((items[i] as ShapeItem).id == arg) { adapter.notifyItemChanged(i); break }
            }
            4 -> (target as HomeSearchFragment).onPageResponse(payload as PopularTagsResponse, arg)
            5 -> {
                val fragment = target as ProjectsFragment
                val message = payload as String
                fragment.progressOverlay.visibility = View.VISIBLE; fragment.progressLabel.text = message
                // arg is the percentage, so arg 42 sets the bar to 42 and the label to 42%. The
                // overlay is made visible on every update.
                fragment.progressBar.progress = arg; fragment.progressPercentView.text = "${arg}%"
            }
            6 -> {
                val holder = target as ProjectViewHolder
                val project = payload as ProjectEntity
                val thumbContainer = holder.thumbnailContainer
                val adapter = holder.adapter
                // The holder may have been rebound meanwhile; only resize while it still shows this project
                if (holder.adapterPosition >= 0) {
                    val position = holder.adapterPosition
                    val projects = (adapter.data as ProjectsFragment).projects
                    if (position < projects.size && (projects[holder.adapterPosition] as ProjectEntity).id == arg) {
                       // Falls back to the item view's width when the container has not been
                       // measured yet. If both widths are 0, the height is left as it is.
                       var width = thumbContainer.width
                       if (width <= 0) width = holder.itemView.width
                       if (width > 0) {
                               // Height-to-width ratio, capped at 4:3. For example, a 1080x1920
                               // canvas gives 1.78 and is cut to 1.333, while a 1080x1080 canvas
                               // keeps 1.0.
                               val ratio = minOf(project.canvasHeight.toFloat() / project.canvasWidth, 1.3333334f)
                               val newHeight = AnchorPoints.scaledSize(ProjectsFragment.dp(holder.itemView.context, 80), width.toFloat(), ratio)
                               val lp = thumbContainer.layoutParams
                               // Layout params are reassigned only when the height actually
                               // changes, so an identical result does not request a new layout.
                               if (lp != null && lp.height != newHeight) { lp.height = newHeight; thumbContainer.layoutParams = lp }
                       }
                    }
                }
            }
            7 -> ((target as we0).r as AdEventListener).onEvent(arg, payload)
            8 -> (target as ValueStore).write(arg, payload)
            else -> {
                // arg selects the channel: 1 red, 2 green, 3 blue, 4 alpha
                val watcher = target as DelayedEditWatcher
                val s = payload as Editable
                val picker = watcher.dialog
                val str = s.toString().trim()
                // Blank text, as while the field is being cleared, leaves the colour untouched.
                if (str.isEmpty()) return
                try {
                    // Clamps to 0..255, so 300 gives 255 and -5 gives 0. Text that is not an
                    // integer throws, and the colour stays as it was.
                    val v = maxOf(0, minOf(255, str.toInt()))
                    val red = if (arg == 1) v else Color.red(picker.selectedColor)
                    val green = if (arg == 2) v else Color.green(picker.selectedColor)
                    val blue = if (arg == 3) v else Color.blue(picker.selectedColor)
                    // Only the chosen channel is replaced and the rest come from the current
                    // colour. For example, 0xFF102030 with arg 2 and text 200 becomes argb(255,
                    // 16, 200, 48).
                    val c = Color.argb(if (arg != 4) Color.alpha(picker.selectedColor) else v, red, green, blue)
                    picker.setDialogColor(c, false)
                } catch (e: Exception) {}
            }
        }
    }
}
