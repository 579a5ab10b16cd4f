/*
 * Handles the two buttons of the image source sheet for a collage slot: type 0 opens the document
 * picker for images, and any other type opens BackgroundActivityPortrait through the
 * activity-result launcher. Both dismiss the sheet first.
 */
package app.create.ui;

import android.content.Intent;
import android.view.View;

import com.talnedor.birthdayinvitation.background.BackgroundActivityPortrait;
import com.talnedor.birthdayinvitation.ui.create.CollageMakerActivity;

public final class ImagePickDialogClickListener implements View.OnClickListener {

    public final int type;

    public ImagePickDialogClickListener(CollageMakerActivity activity, com.google.android.material.bottomsheet.BottomSheetDialog dialog, int index, int type) {
        this.type = type;
        this.activity = activity;
        this.dialog = dialog;
        this.index = index;
    }

    public final CollageMakerActivity activity;
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;
    public final int index;

    @Override
    public void onClick(final View view) {
        switch (type) {
            case 0 -> {
                dialog.dismiss();
                // The index is stored on the activity before launching because the result arrives
                // later, and CollageResultCallback reads pendingSlotIndex rather than this
                // listener's index.
                activity.pendingSlotIndex = index;
                activity.documentPickerLauncher.launch("image/*");
            }
            default -> {
                dialog.dismiss();
                activity.pendingSlotIndex = index;
                Intent intent = new Intent(activity, BackgroundActivityPortrait.class);
                activity.imagePickerLauncher.launch(intent);
            }
        }
    }
}
