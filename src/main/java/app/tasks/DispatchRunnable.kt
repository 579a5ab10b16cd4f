/*
 * Runs one deferred action chosen by caseIndex, casting target and payload to the types that case
 * expects; a mismatched pair throws ClassCastException when run. The cases cover UI binding,
 * worker completion, export errors, image and PDF work, and a logging upload. Activity cases
 * return early if the screen is finishing or destroyed. The image and PDF cases do their work on
 * the calling thread and post results back through the preview view. Any other index drives a
 * logging upload and then releases a latch.
 */
package app.tasks

import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import androidx.work.impl.workers.ConstraintTrackingWorker
import app.billing.BillingOwner
import com.google.common.util.concurrent.ListenableFuture
import androidx.work.ListenableWorker
import androidx.work.impl.utils.futures.SettableFuture
import com.google.android.datatransport.Priority
import app.export.ExportListener
import app.export.PageSize
import app.export.PrintSheetUpdateTask
import app.outcome.Outcome
import app.pdf.PdfCardUtils
import app.purchase.PurchaseHandle
import app.questions.Question
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.TransportRuntime
import androidx.work.ListenableWorker.Result.Failure as FailureResult
import settings.SettingsRequest
import app.ui.onboarding.IntroCompletionListener
import app.ui.onboarding.IntroPreparedListener
import com.talnedor.birthdayinvitation.data.local.BackgroundTask
import com.talnedor.birthdayinvitation.editor.export.PrintSheetBottomSheetFragment
import com.talnedor.birthdayinvitation.onboarding.IntroVideoActivity
import com.talnedor.birthdayinvitation.onboarding.OnboardingQuestionsActivity
import com.talnedor.birthdayinvitation.onboarding.TrustScreenActivity
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.ArrayList
import java.util.concurrent.CountDownLatch

class DispatchRunnable(val target: Any?, val caseIndex: Int, val payload: Any?) : Runnable {
    @Override
    override fun run() {
        when (caseIndex) {
            0 -> {
                val t = target as ChoiceRow
                val r = payload as SettingsRequest
                t.bind(r)
            }
            1 -> {
                val t = target as Outcome<Any>
                val cb = payload as PurchaseHandle
                // Reading t.value happens inside the try as well, so a failure there or inside
                // onSuccess is reported to onError instead of escaping run.
                try {
                    cb.onSuccess(t.value)
                } catch (e: Exception) {
                    cb.onError(e)
                }
            }
            2 -> {
                val t = target as ConstraintTrackingWorker
                @Suppress("UNCHECKED_CAST") val listener = payload as ListenableFuture<ListenableWorker.Result>
                // The worker keeps its lock, flag and future private, so they are read reflectively.
                val field = { name: String -> ConstraintTrackingWorker::class.java.getDeclaredField(name).apply { isAccessible = true } }
                @Suppress("UNCHECKED_CAST") val future = field("future").get(t) as SettableFuture<ListenableWorker.Result>
                // The flag is read and the future is set while holding the worker's own lock, so
                // this step cannot interleave with other code that synchronizes on that lock. If
                // the constraints are unmet, the work ends with a failure result; otherwise the
                // worker's future follows the given listener.
                synchronized(field("lock").get(t)!!) {
                    if (field("areConstraintsUnmet").getBoolean(t)) {
                        future.set(FailureResult())
                    } else {
                        future.setFuture(listener)
                    }
                }
            }
            3 -> {
                val t = target as IntroVideoActivity
                val uri = payload as Uri
                val idx = IntroVideoActivity.UNSET_VALUE
                // The video may arrive after the activity has begun tearing down, so binding is
                // skipped then to avoid touching its views.
                if (t.isFinishing || t.isDestroyed) return
                t.videoView.setVideoURI(uri)
                t.videoView.setOnPreparedListener(IntroPreparedListener(t))
                t.videoView.setOnCompletionListener(IntroCompletionListener(t))
            }
            4 -> {
                val t = target as OnboardingQuestionsActivity
                val q = payload as Question?
                val idx = OnboardingQuestionsActivity.DEFAULT_VALUE
                if (t.isFinishing || t.isDestroyed) return
                t.questionnaire = q
                if (q != null) {
                    val phases = q.phases
                    if (!phases.isNullOrEmpty()) {
                        // Progress is scaled to 100 units per phase, so three phases give a
                        // maximum of 300.
                        t.progressIndicator.max = phases.size * 100
                        val saved = t.savedState
                        val map = t.selectedOptions
                        // Restores the phase and answers kept in the saved state, if any
                        if (saved != null) {
                            val ph = saved.getInt("onb_phase_index", -1)
                            // An out-of-range phase, including the default -1 when nothing was
                            // stored, skips restoring and moves forward through advancePhase.
                            if (ph < 0 || ph >= phases.size) {
                                t.advancePhase()
                            } else {
                                val mapArr = saved.getIntArray("onb_selected_map")
                                if (mapArr != null) {
                                    // The map is cleared only when an array was saved; otherwise
                                    // earlier selections are kept.
                                    map.clear()
                                    var mi = 0
                                    // The array holds key/value pairs one after another
                                    while (mi + 1 < mapArr.size) { map[mapArr[mi]] = mapArr[mi + 1]; mi += 2 }
                                }
                                val aj = saved.getString("onb_answers_json")
                                // If the saved text does not parse, the exception is ignored and
                                // answers stay as they were. Keys already present are overwritten
                                // by the saved values.
                                if (!TextUtils.isEmpty(aj)) {
                                    try {
                                        val jo = JSONObject(aj)
                                        val it = jo.keys()
                                        while (it.hasNext()) { val k = it.next(); t.answersJson.put(k, jo.opt(k)) }
                                    } catch (e: JSONException) {}
                                }
                                val ph0 = phases[ph]
                                // If the saved phase no longer yields a matching question,
                                // restoring is abandoned and the flow moves on through
                                // advancePhase.
                                val qu0 = t.findMatchingQuestion(ph0)
                                if (qu0 != null) {
                                    t.phaseIndex = ph
                                    t.showQuestion(ph0, qu0)
                                    val picks = saved.getIntArray("onb_current_picks")
                                    // Saved picks are reapplied by option id. Every option is
                                    // cleared first, so only ids found in picks end up selected,
                                    // and the adapter and continue state are then refreshed from
                                    // that selection.
                                    if (picks != null && picks.size > 0) {
                                        val options = qu0.options
                                        if (options != null) {
                                            for (o in options) {
                                                o.selected = false
                                                for (p in picks) { if (o.id == p) { o.selected = true; break } }
                                            }
                                            t.optionAdapter.setItems(qu0.options, qu0.multiSelect)
                                            t.updateContinueState(t.optionAdapter.getSelectedItems().size)
                                        }
                                    }
                                } else {
                                    t.advancePhase()
                                }
                            }
                        } else {
                            t.advancePhase()
                        }
                        // The saved state is dropped after any of the paths above, so a later call
                        // does not restore it a second time.
                        t.savedState = null
                        return
                    }
                }
                // A null questionnaire, or one with no phases, ends onboarding straight away.
                t.completeOnboarding()
            }
            5 -> {
                val t = target as TrustScreenActivity
                val items = payload as ArrayList<Any?>
                val idx = TrustScreenActivity.cachedTrustItems
                if (t.isFinishing || t.isDestroyed) return
                // The items are stored on the class rather than the instance, so they are shared
                // beyond this activity object.
                TrustScreenActivity.cachedTrustItems = items
                t.populateCarousels(items)
            }
            6 -> {
                val t = target as TrustScreenActivity
                val value = payload as String
                t.titleView.setText(value)
                t.titleView.animate().alpha(1f).setDuration(150L).start()
            }
            7 -> {
                val t = target as ExportListener
                val th = payload as Throwable
                // Fatal and out-of-memory errors are wrapped in a RuntimeException with a fixed
                // message, keeping the original as its cause; plain exceptions in case 9 are
                // passed through unwrapped.
                t.onExportError(RuntimeException("Fatal export error", th))
            }
            8 -> {
                val t = target as ExportListener
                val e = payload as OutOfMemoryError
                t.onExportError(RuntimeException("Out of memory during export", e))
            }
            9 -> {
                val t = target as ExportListener
                val e = payload as Exception
                t.onExportError(e)
            }
            10 -> {
                val t = target as PrintSheetBottomSheetFragment
                val path = payload as String
                try {
                    // A bounds-only decode reads the image size without allocating pixels.
                    val probe = BitmapFactory.Options()
                    probe.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(path, probe)
                    // An unreadable file leaves non-positive dimensions, so the aspect falls back
                    // to 1.75.
                    var aspect = if (probe.outWidth > 0 && probe.outHeight > 0) probe.outWidth.toFloat() / probe.outHeight else 1.75f
                    val opts = BitmapFactory.Options()
                    var scale = 1
                    // The sample size doubles until both sides fit within 320 px. For a 1600 by
                    // 900 image, scale 4 still gives 400 wide, so it settles on 8 and decodes
                    // about 200 by 112. With unknown dimensions the loop does not run and the
                    // scale stays 1.
                    while (probe.outWidth / scale > 320 || probe.outHeight / scale > 320) scale *= 2
                    opts.inSampleSize = scale
                    val bmp = BitmapFactory.decodeFile(path, opts)
                    // The result is posted to the preview view so that updating it runs on that
                    // view's thread.
                    t.previewView.post(PrintSheetUpdateTask(t, aspect, bmp))
                } catch (e: Throwable) { /* preview is best-effort */ }
            }
            11 -> {
                val t = target as PrintSheetBottomSheetFragment
                val size = payload as PageSize
                var pdf: File? = null
                var uri: String? = null
                var error: String? = null
                try {
                    // Any failure while composing or saving is caught and only its message is
                    // kept. pdf may be set while uri stays null if saving failed, and the result
                    // task is posted either way.
                    pdf = PdfCardUtils.composePdf(t.requireContext(), t.pages, size)
                    // The name combines the page size's name with the current time in
                    // milliseconds, so exports made at different times get distinct names.
                    val name = "Invitation_${size.name}_${System.currentTimeMillis()}.pdf"
                    uri = PdfCardUtils.saveToDownloads(t.requireContext(), pdf, name)
                } catch (e: Throwable) {
                    error = e.message
                }
                t.previewView.post(BackgroundTask(t, pdf, uri, error, 15))
            }
            else -> {
                val t = target as BillingOwner
                val latch = payload as CountDownLatch
                try {
                    // Raises the runtime's transport context to the highest priority and asks the
                    // uploader to log and update state for it. Any exception is ignored.
                    val filtered = (t.transportRuntime.source as TransportContext).withPriority(Priority.HIGHEST)
                    TransportRuntime.getInstance().uploader.logAndUpdateState(filtered, 1)
                } catch (e: Exception) {
                }
                // countDown runs after the try in every case, so a thread waiting on the latch is
                // released even when the upload call fails.
                latch.countDown()
            }
        }
    }
}
