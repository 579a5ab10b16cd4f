package com.google.android.material.textfield;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.talnedor.birthdayinvitation.R;
import com.talnedor.birthdayinvitation.ui.events.pass.OtpInputView;

/**
 * Watches one pass code digit box: a typed digit moves focus to the next box, a pasted code is
 * spread over all boxes, and a full code starts verification.
 */
public final class PassCodeDigitWatcher implements TextWatcher {

    public final int index;
    public final EditText field;
    public final OtpInputView otpView;

    public PassCodeDigitWatcher(int index, EditText field, OtpInputView otpView) {
        this.index = index;
        this.field = field;
        this.otpView = otpView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (otpView.suppressCallbacks) return;
        String text = s.toString().trim();
        if (text.length() > 1) {
            // A pasted code fills the boxes from the first one.
            otpView.setOtp(text);
            return;
        }
        field.setBackgroundResource(text.isEmpty() ? R.drawable.bg_otp_unselected_item : R.drawable.bg_otp_selected_item);
        if (!text.isEmpty() && index + 1 < otpView.digitFields.length) {
            otpView.digitFields[index + 1].requestFocus();
        }
        otpView.notifyIfComplete();
    }
}
