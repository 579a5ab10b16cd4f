package com.google.android.gms.internal.measurement;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.talnedor.birthdayinvitation.data.model.event.EventModel;
import com.talnedor.birthdayinvitation.data.model.event.GuestModel;
import com.talnedor.birthdayinvitation.data.remote.ApiCallback;
import com.talnedor.birthdayinvitation.data.remote.CapabilityInfo;
import com.talnedor.birthdayinvitation.inapp.PlanCallback;
import com.talnedor.birthdayinvitation.inapp.PurchaseManager;
import com.talnedor.birthdayinvitation.ui.events.AddGuestsActivity;
import com.talnedor.birthdayinvitation.ui.events.CreateEventActivity;
import com.talnedor.birthdayinvitation.ui.events.EventDetailActivity;
import com.talnedor.birthdayinvitation.ui.events.InvitePackagesBottomSheet;
import com.talnedor.birthdayinvitation.ui.events.pass.VerifyPassBottomSheet;
import com.talnedor.birthdayinvitation.view.BezierTools;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import app.billing.CallbackDispatcher;
import app.colorpicker.ArrowStyleCallback;
import app.colorpicker.BezierOptionListener;
import app.colorpicker.EditMode;
import app.compat.ActivityHolder;
import app.pass.listeners.ResendCountDownTimer;
import app.res.StringIds;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Merged callback. Built with (target, kind, extra) it answers the events and invites requests:
 * 8 restores owned invite packs for a PurchaseManager, 14 loads an event's guests into
 * AddGuestsActivity, 15 finishes a cover upload for CreateEventActivity, 16 confirms guests added
 * on EventDetailActivity, 17 confirms an invite-pack purchase, 19 resends the guest-pass code.
 * Built with BezierTools and its fragment it turns the mode selector's segment into an EditMode.
 * Built with (kind, g, d, flag): 6 writes a BitmapDrawable through the bitmap writer in d, 27
 * runs the flow in g on the context in d; as a retry bus (p) it feeds the state flow in g; other
 * roles only carry g and d for their owners.
 */
public final class m4_2 implements ApiCallback, PlanCallback, ArrowStyleCallback, Flow<Object>, ResourceEncoder<BitmapDrawable> {
    public final int kind;
    public final Object target;
    public final Object extra;
    public Object g;
    public Object d;

    public m4_2(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    public m4_2(BezierTools tools, BezierOptionListener fragment) {
        this.kind = 0;
        this.target = tools;
        this.extra = fragment;
    }

    public m4_2(int kind, Object g, Object d, boolean flag) {
        this.kind = kind;
        this.target = null;
        this.extra = null;
        this.g = g;
        this.d = d;
    }

    @Override
    public void onSuccess(Object result) {
        switch (kind) {
            case 14: {
                AddGuestsActivity activity = (AddGuestsActivity) target;
                EventModel event = (EventModel) result;
                // Guests already on the event are remembered by lowercased email, so the lists
                // can mark them as invited.
                if (!activity.isFinishing() && event != null && event.guests != null) {
                    for (GuestModel guest : event.guests) {
                        if (guest.email != null) activity.uniqueGuests.add(guest.email.toLowerCase(Locale.ROOT));
                    }
                }
                ((Runnable) extra).run();
                return;
            }
            case 15: {
                CreateEventActivity activity = (CreateEventActivity) target;
                JSONObject payload = (JSONObject) extra;
                String imageUrl = (String) result;
                // The uploaded card is kept, so a second save sends it without uploading again.
                activity.cardImageName = imageUrl;
                try {
                    payload.put("cover_image", imageUrl);
                } catch (JSONException ignored) {
                }
                activity.createEvent(payload);
                return;
            }
            case 16: {
                EventDetailActivity activity = (EventDetailActivity) target;
                Toast.makeText(activity, (String) extra, Toast.LENGTH_SHORT).show();
                activity.loadGuests();
                return;
            }
            case 17: {
                CapabilityInfo response = (CapabilityInfo) result;
                InvitePackagesBottomSheet sheet = (InvitePackagesBottomSheet) ((CallbackDispatcher) target).target;
                // The server has credited the pack, so the purchase is consumed and can be bought
                // again. Nothing waits for the consume result.
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken((String) extra).build();
                sheet.billingManager.billingClient.consumeAsync(params, new ActivityHolder(19));
                int balance = response != null ? response.availableInvites : sheet.invitesBalance;
                sheet.purchaseInProgress = false;
                sheet.invitesBalance = balance;
                if (sheet.isAdded()) {
                    sheet.showToast("Invites added! Balance: " + balance);
                    sheet.dismissAllowingStateLoss();
                }
                return;
            }
            case 19: {
                VerifyPassBottomSheet sheet = (VerifyPassBottomSheet) target;
                if (!sheet.isAdded()) return;
                sheet.setBusy(false);
                Toast.makeText((android.content.Context) extra, "A new code has been sent.", Toast.LENGTH_SHORT).show();
                // Resend waits another full countdown.
                sheet.resendLayout.setEnabled(false);
                if (sheet.resendCountDownTimer != null) sheet.resendCountDownTimer.cancel();
                sheet.resendCountDownTimer = new ResendCountDownTimer(sheet).start();
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void onError(String message) {
        switch (kind) {
            case 8: {
                InvitePackagesBottomSheet sheet = (InvitePackagesBottomSheet) ((CallbackDispatcher) extra).target;
                sheet.purchaseInProgress = false;
                sheet.showToast(message);
                return;
            }
            case 14:
                // The guest lists load even when the event could not be read.
                ((Runnable) extra).run();
                return;
            case 15:
                ((CreateEventActivity) target).showSaveError(message);
                return;
            case 16: {
                EventDetailActivity activity = (EventDetailActivity) target;
                Toast.makeText(activity, message != null ? message : activity.getString(StringIds.generic_error), Toast.LENGTH_LONG).show();
                return;
            }
            case 17: {
                InvitePackagesBottomSheet sheet = (InvitePackagesBottomSheet) ((CallbackDispatcher) target).target;
                sheet.purchaseInProgress = false;
                sheet.showToast("Purchase failed: " + message);
                return;
            }
            case 19: {
                VerifyPassBottomSheet sheet = (VerifyPassBottomSheet) target;
                if (!sheet.isAdded()) return;
                sheet.setBusy(false);
                sheet.otpErrorView.setText(TextUtils.isEmpty(message) ? "Couldn't send a new code." : message);
                sheet.otpErrorView.setVisibility(View.VISIBLE);
                return;
            }
            default:
                return;
        }
    }

    /** Kind 8: the packs the account already owns are handled again, as new purchases are. */
    @Override
    public void onPlansLoaded(ArrayList plans) {
        PurchaseManager manager = (PurchaseManager) target;
        CallbackDispatcher callback = (CallbackDispatcher) extra;
        if (plans.isEmpty()) {
            ((InvitePackagesBottomSheet) callback.target).purchaseInProgress = false;
            ((InvitePackagesBottomSheet) callback.target).showToast("Nothing to restore.");
            return;
        }
        for (Object purchase : plans) {
            manager.handlePurchase((Purchase) purchase, callback);
        }
    }

    /** The selector shows add, drag and move; in compact mode only drag and move. */
    @Override
    public void onSegmentSelected(int index) {
        BezierTools tools = (BezierTools) target;
        EditMode[] modes = EditMode.values();
        int at = tools.compact ? index + 1 : index;
        ((BezierOptionListener) extra).setCurrMode(modes[Math.min(Math.max(at, 0), modes.length - 1)]);
    }

    /**
     * As a retry bus: each value sent becomes a new (count, value) state of the flow in g, so a
     * repeated value still reaches collectors.
     */
    public void p(Object value) {
        MutableStateFlow<Object> state = (MutableStateFlow<Object>) g;
        Pair<?, ?> last = (Pair<?, ?>) state.getValue();
        int count = last == null ? Integer.MIN_VALUE : (Integer) last.getFirst();
        state.setValue(new Pair<>(count + 1, value));
    }

    /** Kind 27: the flow in g, run on the context in d. */
    @Override
    public Object collect(@NonNull FlowCollector<? super Object> collector, @NonNull Continuation<? super Unit> continuation) {
        return FlowKt.flowOn((Flow<?>) g, (CoroutineContext) d).collect(collector, continuation);
    }

    /** Kind 6: the drawable's bitmap goes through the bitmap writer in d. */
    @NonNull
    @Override
    public EncodeStrategy getEncodeStrategy(@NonNull Options options) {
        return ((ResourceEncoder) d).getEncodeStrategy(options);
    }

    @Override
    public boolean encode(@NonNull Resource<BitmapDrawable> data, @NonNull File file, @NonNull Options options) {
        return ((ResourceEncoder) d).encode(BitmapResource.obtain(data.get().getBitmap(), (BitmapPool) g), file, options);
    }
}
