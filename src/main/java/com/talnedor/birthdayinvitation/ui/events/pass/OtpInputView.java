/*
 * Builds a horizontal row of six single-line number boxes in code and assembles the entered code
 * from them. Each box gets its own focus, text and key listeners, which receive the box, its index
 * and this view. getOtp joins the trimmed box texts. setOtp writes the boxes with
 * suppressCallbacks raised, then runs notifyIfComplete once; a full six-character code is passed
 * to VerifyPassBottomSheet.verifyOtp through the CallbackRouter's target.
 */
package com.talnedor.birthdayinvitation.ui.events.pass;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.seldara.CallbackRouter;
import app.pass.listeners.OtpBackspaceListener;
import app.pass.listeners.PassListener;

import com.talnedor.birthdayinvitation.R;
import com.google.android.material.datepicker.FieldFocusListener;
import com.google.android.material.textfield.PassCodeDigitWatcher;

/**
 * A horizontal row of {@link #DIGIT_COUNT} EditText boxes for entering a verification code.
 */
public class OtpInputView extends LinearLayout {

    /**
     * Sizes digitFields and every loop, and the completion check compares against it, so changing
     * it changes the code length that gets verified.
     */
    static final int DIGIT_COUNT = 6;

    public final EditText[] digitFields = new EditText[DIGIT_COUNT];
    /**
     * True only while setOtp is writing the boxes; it is public so code holding this view can tell
     * programmatic writes from typed ones.
     */
    public boolean suppressCallbacks = false;
    public PassListener completionListener;

    // ─── Construction ────────────────────────────────────────────────────────

    public OtpInputView(Context context) {
        this(context, null);
    }

    public OtpInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OtpInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(android.view.Gravity.CENTER);
        buildFields(context);
    }

    // ─── UI construction ─────────────────────────────────────────────────────

    private void buildFields(Context context) {
        // Sizes are given in dp and converted once, so every box gets the same pixel size and gap.
        int boxW = dpToPx(44);
        int boxH = dpToPx(52);
        int gap  = dpToPx(4);

        for (int i = 0; i < DIGIT_COUNT; i++) {
            EditText field = new EditText(context);
            LayoutParams p = new LayoutParams(boxW, boxH);
            p.setMargins(gap, 0, gap, 0);
            field.setLayoutParams(p);
            field.setGravity(android.view.Gravity.CENTER);
            field.setInputType(InputType.TYPE_CLASS_NUMBER);
            field.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(6) });
            field.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 20);
            field.setTextColor(0xFF111111);
            field.setBackgroundResource(R.drawable.bg_otp_unselected_item);
            field.setCursorVisible(false);
            field.setSingleLine(true);
            field.setIncludeFontPadding(false);

            final int index = i;
            // Each listener is built with the box's position and the box itself, so one listener
            // class can serve all six boxes.
            field.setOnFocusChangeListener(new FieldFocusListener(4, field));
            field.addTextChangedListener(new PassCodeDigitWatcher(index, field, this));
            field.setOnKeyListener(new OtpBackspaceListener(index, field, this));

            // Storing the box before addView keeps digitFields in the same order as the children
            // on screen.
            digitFields[i] = field;
            addView(field);
        }
    }

    // ─── Public API ──────────────────────────────────────────────────────────

    /** Returns the OTP string assembled from all filled digit fields. */
    public String getOtp() {
        StringBuilder sb = new StringBuilder();
        for (EditText f : digitFields) {
            // Empty boxes add nothing, so the result's length counts filled boxes, not positions:
            // boxes "1", "", "3" give "13".
            sb.append(f.getText().toString().trim());
        }
        return sb.toString();
    }

    /** Pre-fills the fields with the given OTP string. */
    public void setOtp(String otp) {
        // A null code leaves the boxes as they are.
        if (otp == null) return;
        suppressCallbacks = true;
        for (int i = 0; i < DIGIT_COUNT; i++) {
            // Characters past the sixth are dropped and boxes past the string's end are cleared.
            // For example, "12" fills two boxes and clears four, and the length-2 result does not
            // start verification.
            if (i < otp.length()) {
                digitFields[i].setText(String.valueOf(otp.charAt(i)));
                digitFields[i].setBackgroundResource(R.drawable.bg_otp_selected_item);
            } else {
                digitFields[i].setText("");
                digitFields[i].setBackgroundResource(R.drawable.bg_otp_unselected_item);
            }
        }
        suppressCallbacks = false;
        // The completion check runs once, after all writes, so a full six-character value goes
        // straight to verification.
        notifyIfComplete();
    }

    public void setOtpCompletionListener(PassListener listener) {
        this.completionListener = listener;
    }

    /** Shows or clears the error state on all fields. */
    public void setError(boolean error) {
        for (EditText f : digitFields) {
            if (error) {
                f.setBackgroundResource(R.drawable.bg_otp_error_item);
            } else {
                // Clearing the error restores each box's filled or empty background according to
                // its own text.
                boolean filled = f.getText().length() > 0;
                f.setBackgroundResource(filled
                        ? R.drawable.bg_otp_selected_item
                        : R.drawable.bg_otp_unselected_item);
            }
        }
    }

    // ─── Internal helpers ────────────────────────────────────────────────────

    public final void notifyIfComplete() {
        String otp = getOtp();
        // Only a result of exactly six characters, with a listener set, starts verification.
        if (otp.length() == DIGIT_COUNT && completionListener != null) {
            ((VerifyPassBottomSheet) ((CallbackRouter) completionListener).target).verifyOtp(otp);
        }
    }

    public final int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 52 dp at density 2.625 is
        // 136.5, which becomes 137.
        return (int) (dp * density + 0.5f);
    }
}
