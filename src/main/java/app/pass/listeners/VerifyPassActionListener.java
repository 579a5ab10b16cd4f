/*
 * Click handler for a pass verification sheet: action 0 submits the entered code, and any other
 * action asks the server to send a new code. The resend path marks the sheet busy and posts a JSON
 * body to the sendOtpForViewPass endpoint, with the reply going to a callback built from the sheet
 * and its context.
 */
package app.pass.listeners;

import android.view.View;

import com.google.android.gms.internal.measurement.m4_2;

public final class VerifyPassActionListener implements android.view.View.OnClickListener {

    public final com.talnedor.birthdayinvitation.ui.events.pass.VerifyPassBottomSheet sheet;
    public final int action;

    public VerifyPassActionListener(com.talnedor.birthdayinvitation.ui.events.pass.VerifyPassBottomSheet sheet, int action) {
        this.action = action;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                com.talnedor.birthdayinvitation.ui.events.pass.VerifyPassBottomSheet sheet = this.sheet;
                String code = sheet.otpInputView.getOtp();
                // Only a full six-character code is verified; 12345 shows the error text instead.
                if (code.length() == 6) {
                    sheet.verifyOtp(code);
                } else {
                    sheet.otpErrorView.setText("Please enter the complete 6-digit code");
                    sheet.otpErrorView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                final com.talnedor.birthdayinvitation.ui.events.pass.VerifyPassBottomSheet sheet2 = this.sheet;
                android.content.Context context = sheet2.getContext();
                // A missing context means the sheet is no longer attached, and the verifying flag
                // skips repeat clicks while a request is running.
                if (context != null && !sheet2.verifying) {
                    // Busy state is set and any earlier error cleared before the request goes out.
                    sheet2.setBusy(true);
                    sheet2.otpErrorView.setVisibility(View.GONE);
                    sheet2.otpInputView.setError(false);

                    String shareLinkId = sheet2.shareLinkId;
                    String guestId = sheet2.guestId;
                    m4_2 callback = new m4_2(sheet2, 19, context);

                    org.json.JSONObject body = com.talnedor.birthdayinvitation.data.remote.EventApi.newRequestBody(context);
                    try {
                        // Keys are eid for the share link id and gid for the guest id; a failed
                        // put is ignored and the request goes out without that key.
                        body.put("eid", shareLinkId);
                    } catch (org.json.JSONException e) {
                    }
                    try {
                        body.put("gid", guestId);
                    } catch (org.json.JSONException e) {
                    }

                    com.talnedor.birthdayinvitation.data.remote.EventApi.post(context, null, "sendOtpForViewPass",
                            body, new com.talnedor.birthdayinvitation.data.remote.EventResponseParser(6), callback);
                }
                break;
        }
    }
}
