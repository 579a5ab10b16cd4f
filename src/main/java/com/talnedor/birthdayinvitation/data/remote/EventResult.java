package com.talnedor.birthdayinvitation.data.remote;

import com.google.gson.annotations.SerializedName;

/** Reply of sendOtpForViewPass: whether the pass code was sent, and where to. */
public class EventResult {
    @SerializedName("otp_sent") public boolean otpSent;
    @SerializedName("sent_to") public String sentTo;
}
