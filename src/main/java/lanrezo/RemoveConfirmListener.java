/*
 * Carries out a confirmed removal: type 0 drops a color string from brandColors, and any other
 * type drops a logo path from logoImages. Each branch then redraws its row.
 */
package lanrezo;

import android.content.DialogInterface;

import com.talnedor.birthdayinvitation.data.local.DocumentImporter;
import com.talnedor.birthdayinvitation.ui.brand.LanreZoActivity;

public final class RemoveConfirmListener implements DialogInterface.OnClickListener {

    public final int type;
    public final LanreZoActivity activity;
    public final String value;

    public RemoveConfirmListener(LanreZoActivity lanreZoActivity, String str, int i) {
        this.type = i;
        this.activity = lanreZoActivity;
        this.value = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i3) {
        switch (this.type) {
            case 0:
                String color = this.value;
                LanreZoActivity lanreZoActivity = this.activity;
                // Removes by value, matching the string stored by LanreZoCallback.accept.
                lanreZoActivity.brandColors.remove(color);
                lanreZoActivity.renderColorRow();
                return;
            default:
                LanreZoActivity lanreZoActivity2 = this.activity;
                String path = this.value;
                // The path leaves the list in every case; the file on disk is deleted only when
                // the path was still unsaved.
                lanreZoActivity2.logoImages.remove(path);
                // A path still in extraItems was added since the last save, so its
                // stored file is deleted as well.
                if (lanreZoActivity2.extraItems.remove(path)) {
                    DocumentImporter.deleteBrandImage(lanreZoActivity2, path);
                }
                lanreZoActivity2.renderLogoRow();
                return;
        }
    }
}
