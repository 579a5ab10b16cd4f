/*
 * An AlertDialog that collects a feedback type and a message and passes them to an email app. The
 * constructor inflates the layout, wires OK and Cancel to ViewClickHandler kinds 0 and 1, and
 * fills the type spinner with three localized labels. It then focuses the message field and asks
 * for the keyboard. When the OK handler accepts the message length, it calls sendFeedbackEmail,
 * which builds a body from the chosen type, the message and deviceInfo, then starts a SENDTO
 * mailto intent.
 */
package com.talnedor.birthdayinvitation.editor;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import app.svg.DialogUtils;
import app.svg.ToastUtils;

public final class FeedbackDialog extends AlertDialog {
    public final EditText contentInput;
    /**
     * deviceInfo is appended to every email body under a label asking the user not to remove it.
     */
    public final String deviceInfo;
    public final Spinner typeSpinner;

    public FeedbackDialog(EditorActivity editorActivity, String string2) {
        super(editorActivity);
        this.deviceInfo = string2;
        View view = this.getLayoutInflater().inflate(LayoutIds.contact_dialog, null);
        this.setView(view);
        view.findViewById(ViewIds.contact_dialog_ok).setOnClickListener(new ViewClickHandler(this, 0));
        view.findViewById(ViewIds.contact_dialog_cancel).setOnClickListener(new ViewClickHandler(this, 1));
        this.typeSpinner = (Spinner)view.findViewById(ViewIds.contact_dialog_type);
        // The order of these labels must match the position switch in sendFeedbackEmail: position
        // 0 is bug, 1 is idea and 2 is question.
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(view.getContext().getString(StringIds.feedback_bug));
        arrayList.add(view.getContext().getString(StringIds.feedback_idea));
        arrayList.add(view.getContext().getString(StringIds.feedback_question));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_spinner_item, arrayList.toArray(new String[0]));
        this.typeSpinner.setAdapter(adapter);
        this.contentInput = (EditText)view.findViewById(ViewIds.contact_dialog_content);
        this.contentInput.setPadding(15, 15, 15, 15);
        // ContactFocusListener forces the keyboard visible whenever this field gains focus. The
        // explicit showSoftInput below also requests it at construction, and any exception from
        // that request is swallowed so building the dialog still completes.
        this.contentInput.setOnFocusChangeListener(new ContactFocusListener(this));
        this.contentInput.setFocusable(true);
        this.contentInput.requestFocus();
        try {
            InputMethodManager inputMethodManager = (InputMethodManager)this.getContext().getSystemService("input_method");
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput((View)this.contentInput, 1);
            }
        }
        catch (Exception exception) {
        }
    }

    public final void sendFeedbackEmail() {
        String string2 = "message";
        // A position outside 0 to 2, such as -1 when nothing is selected, leaves the type label as
        // "message".
        switch (this.typeSpinner.getSelectedItemPosition()) {
            default: {
                break;
            }
            case 2: {
                string2 = "question";
                break;
            }
            case 1: {
                string2 = "idea";
                break;
            }
            case 0: {
                string2 = "bug";
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Feedback (");
        stringBuilder.append(string2);
        stringBuilder.append("):\n-");
        String string3 = this.contentInput.getText() != null ? this.contentInput.getText().toString() : "";
        stringBuilder.append(string3);
        stringBuilder.append("\n\n\n\nDevice info (don't remove): ");
        stringBuilder.append(this.deviceInfo);
        string2 = stringBuilder.toString();
        // SENDTO with a bare mailto: URI limits the match to email apps, and the recipient,
        // subject and body travel as extras. Checking resolveActivity first means a device with no
        // email app gets a toast instead of an ActivityNotFoundException.
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@app.example"});
        intent.putExtra("android.intent.extra.SUBJECT", "Feedback For");
        intent.putExtra("android.intent.extra.TEXT", string2);
        if (intent.resolveActivity(this.getContext().getPackageManager()) != null) {
            this.getContext().startActivity(intent);
            return;
        }
        ToastUtils.showToast(this.getContext(), this.getContext().getString(StringIds.no_email_app), Toast.LENGTH_SHORT);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Mode 16 is adjustResize, so the dialog resizes around the keyboard. Flag 1024 is
        // FLAG_FULLSCREEN, which hides the status bar while the dialog is shown.
        this.getWindow().setSoftInputMode(16);
        this.getWindow().setFlags(1024, 1024);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // On tablets, 500 is passed to DialogUtils.setDialogWidth. This is done in onStart because
        // the window exists by then.
        if (DialogUtils.isTablet(this.getContext())) {
            DialogUtils.setDialogWidth(this, 500);
        }
    }
}
