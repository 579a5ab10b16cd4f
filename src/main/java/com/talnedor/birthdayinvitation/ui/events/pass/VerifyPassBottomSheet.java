/*
 * Asks a guest for the six-digit code sent to their email before the pass is shown, and sends it
 * for checking. onCreate reads the share link id, guest id, name and email, falling back to
 * defaults. onViewCreated binds the views, fills the welcome text, routes a complete OtpInputView
 * entry to verifyOtp through a CallbackRouter, starts the resend countdown and posts a delayed
 * task. verifyOtp and setBusy share the verifying flag, which blocks further requests until
 * setBusy(false) runs. onDestroyView cancels the countdown.
 */
package com.talnedor.birthdayinvitation.ui.events.pass;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.o_2;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;

import app.seldara.CallbackRouter;
import app.billing.CallbackDispatcher;
import app.pass.listeners.VerifyPassActionListener;
import app.pass.listeners.ResendCountDownTimer;

import insets.PaddingListener;

import com.talnedor.birthdayinvitation.R;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.data.remote.EventResponseParser;
import com.talnedor.birthdayinvitation.inapp.BottomSheetShowListener3;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPassBottomSheet extends BottomSheetDialogFragment {

    private static final String ARG_SHARE_LINK_ID = "extra_share_link_id";
    private static final String ARG_GUEST_ID = "extra_guest_id";
    private static final String ARG_GUEST_NAME = "extra_guest_name";
    private static final String ARG_GUEST_EMAIL = "extra_guest_email";

    /**
     * Filled in onCreate; these stay null when the sheet has no arguments.
     */
    public String shareLinkId;
    public String guestId;
    public String guestName;
    public String guestEmail;
    /**
     * True from setBusy(true) until setBusy(false); verifyOtp returns early while it is set.
     */
    public boolean verifying = false;

    // Views
    public OtpInputView otpInputView;
    public TextView titleView;
    public TextView descriptionView;
    public TextView otpErrorView;
    public TextView resendOtpView;
    public LinearLayout resendLayout;
    public CardView ctaCard;
    public ProgressBar ctaProgressBar;
    /**
     * Keeps the running countdown so that a new view or onDestroyView can cancel it.
     */
    public CountDownTimer resendCountDownTimer;

    /**
     * Only strings go into the arguments, and they come back in onCreate whenever the fragment is
     * recreated.
     */
    public static VerifyPassBottomSheet newInstance(String shareLinkId, String guestId,
                                                    String guestName, String guestEmail) {
        VerifyPassBottomSheet f = new VerifyPassBottomSheet();
        Bundle args = new Bundle();
        args.putString(ARG_SHARE_LINK_ID, shareLinkId);
        args.putString(ARG_GUEST_ID, guestId);
        args.putString(ARG_GUEST_NAME, guestName);
        args.putString(ARG_GUEST_EMAIL, guestEmail);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
        if (getArguments() != null) {
            // getString with a default also returns the default for a stored null, so a null name
            // shows as "Guest" and null ids become empty strings.
            shareLinkId = getArguments().getString(ARG_SHARE_LINK_ID, "");
            guestId = getArguments().getString(ARG_GUEST_ID, "");
            guestName = getArguments().getString(ARG_GUEST_NAME, "Guest");
            guestEmail = getArguments().getString(ARG_GUEST_EMAIL, "");
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        com.google.android.material.bottomsheet.BottomSheetDialog dialog =
                (com.google.android.material.bottomsheet.BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new BottomSheetShowListener3(dialog, 5));
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bsd_verify_guest_pass, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops the countdown from running against views that are gone; the field
        // is cleared so the next view starts a fresh one.
        if (resendCountDownTimer != null) {
            resendCountDownTimer.cancel();
            resendCountDownTimer = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewCompat.setOnApplyWindowInsetsListener(view, new PaddingListener(
                view.getPaddingLeft(),
                view.getPaddingTop(),
                view.getPaddingRight(),
                view.getPaddingBottom(),
                6));

        otpInputView = view.findViewById(R.id.otpVerifyRsvpPassView);
        titleView = view.findViewById(R.id.txtVerifyRsvpPassTitle);
        descriptionView = view.findViewById(R.id.txtVerifyRsvpPassDesc);
        otpErrorView = view.findViewById(R.id.txtOtpVerifyRsvpPassError);
        resendOtpView = view.findViewById(R.id.txtResendVerifyRsvpPassOtp);
        resendLayout = view.findViewById(R.id.layResendVerifyRsvpPassOtp);
        ctaCard = view.findViewById(R.id.cvVerifyRsvpPassCTA);
        TextView ctaText = view.findViewById(R.id.txtVerifyRsvpPassCTA);
        ImageView ctaIcon = view.findViewById(R.id.imgVerifyRsvpPassCTA);
        ctaProgressBar = view.findViewById(R.id.progressBarCTA);

        // An empty name or email keeps the layout's own title or description text.
        if (!TextUtils.isEmpty(guestName)) titleView.setText("Welcome " + guestName + "!");
        if (!TextUtils.isEmpty(guestEmail)) {
            descriptionView.setText(
                    "We've sent a 6-digit code to " + guestEmail
                            + ".\nEnter it below to view your RSVP pass.");
        }

        // A complete code entry reaches verifyOtp through this router, so typing the sixth digit
        // starts verification without a button press.
        otpInputView.setOtpCompletionListener(new CallbackRouter(23, this));
        ctaCard.setOnClickListener(new VerifyPassActionListener(this, 0));
        resendLayout.setOnClickListener(new VerifyPassActionListener(this, 1));
        // The resend area starts disabled, and nothing in this class enables it again.
        resendLayout.setEnabled(false);

        // Any older timer is cancelled first, so a second countdown does not run alongside the new
        // one.
        if (resendCountDownTimer != null) resendCountDownTimer.cancel();
        resendCountDownTimer = new ResendCountDownTimer(this).start();
        // The task from o_2 is posted to run 200 ms later on the view's thread.
        view.postDelayed(new o_2(28, this), 200L);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // OTP verification
    // ─────────────────────────────────────────────────────────────────────────
    public final void verifyOtp(String otp) {
        // A second call, for example from both the button and the sixth digit, is dropped while a
        // request is pending.
        if (verifying) return;
        Context ctx = getContext();
        // A detached fragment returns before setBusy, so it is not left busy with no request sent.
        if (ctx == null) return;
        setBusy(true);
        // The previous error display is cleared before each attempt.
        otpErrorView.setVisibility(View.GONE);
        otpInputView.setError(false);

        CallbackDispatcher callback = new CallbackDispatcher(3, this);
        // The share link id goes in under "eid", along with "gid" and the entered code; put does
        // not throw for these string values.
        JSONObject requestInput = EventApi.buildBaseRequest(ctx);
        try {
            requestInput.put("eid", shareLinkId);
        } catch (JSONException e) {
        }
        try {
            requestInput.put("gid", guestId);
        } catch (JSONException e) {
        }
        try {
            requestInput.put("verification_code", otp);
        } catch (JSONException e) {
        }
        // The reply is parsed by EventResponseParser(7) and handed to the CallbackDispatcher that
        // holds this sheet.
        EventApi.callApi(ctx, null, "verifyOtpForViewPass", requestInput,
                new EventResponseParser(7),
                callback);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Busy state
    // ─────────────────────────────────────────────────────────────────────────
    public final void setBusy(boolean busy) {
        verifying = busy;
        // INVISIBLE rather than GONE keeps the bar's space, so the CTA content does not shift when
        // the busy state toggles.
        ctaProgressBar.setVisibility(busy ? View.VISIBLE : View.INVISIBLE);
        ctaCard.setEnabled(!busy);
        ctaCard.setAlpha(busy ? 0.7f : 1.0f);
        // While busy, the dialog cannot be dismissed by the back key or an outside tap; getDialog
        // is null when the fragment is not shown as a dialog.
        if (getDialog() != null) getDialog().setCancelable(!busy);
    }
}
