package com.google.android.material.datepicker;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talnedor.birthdayinvitation.R;

/**
 * Focus listeners, picked by kind: 3 restyles a form card, 4 marks a pass code digit while it has focus or a digit,
 * 5 and 6 open the keyboard for a search field while it has focus and close it after.
 */
public final class FieldFocusListener implements View.OnFocusChangeListener {

    public final int kind;
    public final Object target;

    public FieldFocusListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (kind) {
            case 3:
                ((Runnable) target).run();
                return;
            case 4:
            {
                // A digit box stays marked while it has focus or holds a digit.
                android.widget.TextView field = (android.widget.TextView) target;
                boolean marked = hasFocus || field.getText().length() > 0;
                field.setBackgroundResource(marked ? R.drawable.bg_otp_selected_item : R.drawable.bg_otp_unselected_item);
            }
                return;
            default: {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm == null) return;
                if (hasFocus) {
                    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
    }
}
