/*
 * Dispatches the brand kit screen's buttons by the type fixed at construction. Save stores the
 * activity's collectLanreZo result through SessionManager, clears extraItems and closes the
 * screen. Each font button pairs a FontPickerDialog with a LanreZoCallback whose type picks the
 * font field, and passes a DispatchRunnable with code 23 and that callback as the cancel action.
 * The logo button launches the activity's registered image picker limited to images.
 */
package lanrezo;

import android.graphics.Color;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import compat.SdkVersions;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.ui.brand.LanreZoActivity;

import app.actions.DispatchRunnable;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.ActivityResultLauncher;
import app.colorpicker.ColorPickerDialog;
import app.res.StringIds;
import app.svg.ToastUtils;

import androidx.activity.result.contract.ActivityResultContracts;

/** Click actions of the brand kit screen, selected by {@code type}: back, save,
 *  add color, the three font pickers and the logo image picker. */
public final class LanreZoClickListener implements View.OnClickListener {

    public final int type;
    public final LanreZoActivity activity;

    public LanreZoClickListener(LanreZoActivity lanreZoActivity, int i) {
        this.type = i;
        this.activity = lanreZoActivity;
    }

    @Override
    public final void onClick(View view) {
        final LanreZoCallback callback2;
        switch (this.type) {
            case 0:
                String[] strArr = LanreZoActivity.fontMimeTypes;
                // Goes through the dispatcher so any registered back callbacks run, just as with
                // the system back button.
                this.activity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 1:
                String[] strArr2 = LanreZoActivity.fontMimeTypes;
                // The kit is collected and saved before extraItems is cleared; once cleared,
                // removing one of those logos no longer deletes its file.
                SessionManager.getInstance(this.activity)
                    .saveLanreZo(this.activity.collectLanreZo());
                // Newly added logo images are now part of the saved kit.
                this.activity.extraItems.clear();
                ToastUtils.showToastRes(this.activity, StringIds.brand_saved);
                // The screen closes right after the confirmation toast.
                this.activity.finish();
                return;
            case 2:
                final LanreZoActivity activity3 = this.activity;
                String[] strArr3 = LanreZoActivity.fontMimeTypes;
                // Starts the picker at #5A67D8. LanreZoCallback type 1 appends the chosen color
                // via accept.
                new ColorPickerDialog(activity3, Color.parseColor("#5A67D8"),
                        new LanreZoCallback(activity3, 1),
                        0).show();
                return;
            case 3:
                final LanreZoActivity activity2 = this.activity;
                // Type 4 reaches the default branch of onValuePicked, which writes headerFont.
                final LanreZoCallback callback1 = new LanreZoCallback(activity2, 4);
                new FontPickerDialog(activity2, activity2.headerFont, callback1,
                    new DispatchRunnable(activity2, 23, callback1)).show();
                return;
            case 4:
                final LanreZoActivity activity1 = this.activity;
                // Type 2 writes subHeaderFont.
                callback2 = new LanreZoCallback(activity1, 2);
                new FontPickerDialog(activity1, activity1.subHeaderFont, callback2,
                    new DispatchRunnable(activity1, 23, callback2)).show();
                return;
            case 5:
                final LanreZoActivity activity = this.activity;
                // Type 3 writes bodyFont.
                callback2 = new LanreZoCallback(activity, 3);
                new FontPickerDialog(activity, activity.bodyFont, callback2,
                    new DispatchRunnable(activity, 23, callback2)).show();
                return;
            default:
                final LanreZoActivity activity4 = this.activity;
                ActivityResultLauncher register = activity4.imagePicker;

                // System photo picker is available on SDK 33+, or SDK 30+ with extension version 2.
                int mi = Build.VERSION.SDK_INT;
                if (mi >= 33 || (mi >= 30 && SdkVersions.extensionVersion() >= 2)) {
                    MediaStore.getPickImagesMaxLimit();
                }
                PickVisualMediaRequest.Builder listener = new PickVisualMediaRequest.Builder();
                listener.setMediaType(ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE);
                if (mi >= 33 || (mi >= 30 && SdkVersions.extensionVersion() >= 2)) {
                    MediaStore.getPickImagesMaxLimit();
                }
                // This second setMediaType replaces the ImageAndVideo value set above, so the
                // request asks for images only.
                listener.setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE);
                // The activity library in the build has no default-tab setting; the picker opens on its own first tab.

                register.launch(listener.build());
                return;
        }
    }
}
