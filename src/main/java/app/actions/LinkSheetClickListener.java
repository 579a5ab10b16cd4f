/*
 * Handles taps on the link sheet's buttons, picking by action code between clearing the input,
 * closing the sheet, showing an info dialog or submitting.
 */
package app.actions;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.res.StringIds;

import com.talnedor.birthdayinvitation.editor.link.LinkOptionsSheet;

public final class LinkSheetClickListener implements View.OnClickListener {

    //  0 — linkInput.setText("")
    //  1 — dismiss()
    //  2 — link info dialog
    //  otherwise — submit()
    public final int action;
    public final LinkOptionsSheet sheet;

    public LinkSheetClickListener(LinkOptionsSheet sheet, int action) {
        this.action = action;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 2:
                // The OK button has no listener, so it only closes the dialog.
                AlertDialog.Builder infoDialog = new AlertDialog.Builder(sheet.requireContext());
                infoDialog.setTitle(StringIds.tool_link);
                infoDialog.setMessage(StringIds.link_info_message);
                infoDialog.setPositiveButton(android.R.string.ok, null);
                infoDialog.show();
                break;
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the host's
            // state has been saved.
            case 1: sheet.dismissAllowingStateLoss(); break;
            case 0: sheet.linkInput.setText(""); break;
            default: sheet.submit();
        }
    }
}
