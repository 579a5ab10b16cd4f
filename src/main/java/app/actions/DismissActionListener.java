/*
 * Closes the current dialog and opens the link input dialog for the same editor, link option, text
 * and element. It is the click handler for a button inside an AlertDialog.
 */
package app.actions;

import androidx.appcompat.app.AlertDialog;
import android.view.View;

import app.ui.UiUtils;

import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.editor.EditorListenerHub;

public final class DismissActionListener implements View.OnClickListener {

    public final AlertDialog dialog;
    public final EditorActivity activity;
    public final OptionItem validator;
    public final String text;
    public final EditorListenerHub element;

    public DismissActionListener(AlertDialog dialog, EditorActivity activity, OptionItem validator, String text, EditorListenerHub element){
        this.dialog = dialog;
        this.activity = activity;
        this.validator = validator;
        this.text = text;
        this.element = element;
    }

    @Override
    public final void onClick(View view) {
        // The first dialog is dismissed before the next one opens, so they never show at the same
        // time.
        dialog.dismiss();

        UiUtils.showLinkInputDialog(activity, validator, text, element);
    }
}
