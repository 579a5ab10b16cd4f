/*
 * Handles every button in the image crop dialog, and the action code given at construction picks
 * the button. Code 0 hands the crop result to the dialog's listener and closes the dialog. Codes 1
 * to 7 rotate, flip, close, or toggle guides or circle mode on the shared crop preview. Toggle
 * buttons are restyled from the preview's new state, so the preview field must be flipped first.
 * Any other code resets the crop to the whole image.
 */
package app.svg;

import android.graphics.RectF;
import android.view.View;

import com.talnedor.birthdayinvitation.utils.ImageCropPreview;
import com.talnedor.birthdayinvitation.utils.ImageCropperDialog;

public final class CropActionListener implements View.OnClickListener {

	public final int action;
	public final ImageCropperDialog dialog;

	public CropActionListener(ImageCropperDialog dialog, int action) {
		this.action = action;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		switch (action) {
			case 0:
				ImageCropperDialog dlg = this.dialog;
				RectF rect = dlg.cropPreview.getCropBounds();
				// The listener is skipped when there is none, or when the crop rect is missing or
				// has zero width or height. The dialog still closes in every case.
				if (dlg.cropListener != null && rect != null && rect.width() > 0 && rect.height() > 0) {
					// viewLocation is passed as the new dimensions only when the checkbox is
					// ticked, and null is passed otherwise.
					int[] newDims = dlg.useNewDimsCheckBox.isChecked() ? dlg.viewLocation : null;
					dlg.cropListener.cropDone(
						rect,
						dlg.cropPreview.getImageRotation(),
						dlg.cropPreview.circleCrop,
						dlg.cropPreview.flipHorizontal,
						dlg.cropPreview.flipVertical,
						newDims);
				}
				dlg.dismiss();
				return;
			case 1:
				this.dialog.cropPreview.rotateCrop(true);
				return;
			case 2:
				this.dialog.cropPreview.rotateCrop(false);
				return;
			case 3:
				ImageCropperDialog dlg2 = this.dialog;
				ImageCropPreview preview = dlg2.cropPreview;
				preview.flipHorizontal = !preview.flipHorizontal;
				preview.invalidate();
				ImageCropperDialog.setToggleButtonState(dlg2.flipHorizontalButton, dlg2.cropPreview.flipHorizontal);
				return;
			case 4:
				ImageCropperDialog dlg3 = this.dialog;
				ImageCropPreview preview2 = dlg3.cropPreview;
				preview2.flipVertical = !preview2.flipVertical;
				preview2.invalidate();
				ImageCropperDialog.setToggleButtonState(dlg3.flipVerticalButton, dlg3.cropPreview.flipVertical);
				return;
			case 5:
				this.dialog.dismiss();
				return;
			case 6:
				ImageCropperDialog dlg4 = this.dialog;
				ImageCropPreview preview3 = dlg4.cropPreview;
				// When guides become visible again, the highlighted aspect-ratio button is cleared
				// and forgotten.
				preview3.setGuidesHidden(!preview3.guidesHidden);
				ImageCropperDialog.setToggleButtonState(dlg4.lockButton, dlg4.cropPreview.guidesHidden);
				if (!dlg4.cropPreview.guidesHidden && dlg4.selectedAspectButton != null) {
					dlg4.selectedAspectButton.setSelected(false);
					dlg4.selectedAspectButton = null;
				}
				return;
			case 7:
				ImageCropperDialog dlg5 = this.dialog;
				ImageCropPreview preview4 = dlg5.cropPreview;
				preview4.circleCrop = !preview4.circleCrop;
				preview4.invalidate();
				ImageCropperDialog.setToggleButtonState(dlg5.circleButton, dlg5.cropPreview.circleCrop);
				return;
			default:
				ImageCropPreview preview5 = this.dialog.cropPreview;
				{
					// Errors while resetting the crop rect are swallowed, so the dimension text
					// and the redraw still run.
					try {
						preview5.cropRect.set(preview5.imageBounds);
						preview5.syncCropFromRect();
					} catch (Error | Exception ignored) {
					}
					preview5.updateDimensionsText();
					preview5.invalidate();
					return;
				}
		}
	}
}
