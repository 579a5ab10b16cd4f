/*
 * Key listener for one digit field of an OTP input that moves backwards on delete: pressing delete
 * in an empty field clears the previous field and focuses it.
 */
package app.pass.listeners;

import android.view.View;
import android.widget.EditText;

public final class OtpBackspaceListener implements android.view.View.OnKeyListener {

    public final com.talnedor.birthdayinvitation.ui.events.pass.OtpInputView otpView;
    public final EditText input;
    public final int index;

    public OtpBackspaceListener(int index, EditText input, com.talnedor.birthdayinvitation.ui.events.pass.OtpInputView otpView) {
        this.otpView = otpView;
        this.input = input;
        this.index = index;
    }

    @Override
    public final boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
        android.widget.EditText[] inputs = this.otpView.digitFields;
        EditText input = this.input;
        int index = this.index;
        // Only key-down counts, so one press acts once; index 0 is excluded because it has no
        // previous field. Example: delete in empty field 3 clears and focuses field 2.
        if (event.getAction() == android.view.KeyEvent.ACTION_DOWN
                && keyCode == android.view.KeyEvent.KEYCODE_DEL
                && input.getText().length() == 0
                && index > 0) {
            inputs[index - 1].setText("");
            inputs[index - 1].requestFocus();
            return true;
        }
        // Returning false lets the field handle every other key itself.
        return false;
    }
}
