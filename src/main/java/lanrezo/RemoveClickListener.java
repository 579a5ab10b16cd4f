/*
 * Each click opens a dark confirmation dialog. Only the positive button acts, by handing the value
 * to a RemoveConfirmListener. The type numbers are swapped between the two classes: a logo here
 * (0) becomes type 1 there, and a color becomes type 0.
 */
package lanrezo;

import android.view.View;

import com.talnedor.birthdayinvitation.ui.brand.LanreZoActivity;

import db.AlertDialogBuilder;

import app.res.StringIds;
import app.res.StyleIds;

/** Asks for confirmation before removing a brand logo ({@code type} 0) or a brand color. */
public final class RemoveClickListener implements View.OnClickListener {

    public final int type;
    public final LanreZoActivity activity;
    public final String value;

    public RemoveClickListener(LanreZoActivity lanreZoActivity, String str, int i) {
        this.type = i;
        this.activity = lanreZoActivity;
        this.value = str;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                String str = this.value;
                LanreZoActivity lanreZoActivity = this.activity;
                String[] strArr = LanreZoActivity.fontMimeTypes;
                AlertDialogBuilder builder = new AlertDialogBuilder(lanreZoActivity, StyleIds.ThemeOverlay_App_MaterialAlertDialog_Dark);
                builder.setMessage(StringIds.brand_remove_logo_q);
                // Type 1 reaches RemoveConfirmListener's default branch, which removes the logo
                // path.
                builder.setPositiveButton(StringIds.remove, new RemoveConfirmListener(lanreZoActivity, str, 1));
                // No listener is given, so Cancel only closes the dialog.
                builder.setNegativeButton(StringIds.cancel);
                builder.show();
                return;
            default:
                String str2 = this.value;
                LanreZoActivity lanreZoActivity2 = this.activity;
                String[] strArr2 = LanreZoActivity.fontMimeTypes;
                AlertDialogBuilder builder2 = new AlertDialogBuilder(lanreZoActivity2, StyleIds.ThemeOverlay_App_MaterialAlertDialog_Dark);
                builder2.setMessage(StringIds.brand_remove_color_q);
                // Type 0 is RemoveConfirmListener's color branch.
                builder2.setPositiveButton(StringIds.remove, new RemoveConfirmListener(lanreZoActivity2, str2, 0));
                builder2.setNegativeButton(StringIds.cancel);
                builder2.show();
                return;
        }
    }
}
