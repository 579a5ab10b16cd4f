package app.colorpicker;

import com.talnedor.birthdayinvitation.colorpicker.view.CanvasEyedropperView;
import com.talnedor.birthdayinvitation.view.GradientControls;

/**
 * Eyedropper listener of the gradient maker dialog: a picked color closes the eyedropper,
 * shows the dialog again and applies the color to the gradient controls.
 */
public final class ColorPickedListener implements CanvasEyedropperView.OnColorPickerListener {
    public final GradientMakerDialog dialog;
    public ColorPickedListener(GradientMakerDialog dialog) { this.dialog = dialog; }
    /**
     * Tracking and moving events are ignored, so only a final pick closes the eyedropper.
     */
    @Override
    public final void onTrackingStarted() { }
    @Override
    public final void onColorMoving(int which, String hex) { }
    @Override
    public final void onColorPicked(int which, String hex) {
        dialog.detachEyedropper();
        // The dialog is shown again even when controls is null.
        dialog.show();
        GradientControls controls = dialog.controls;
        if (controls != null) {
            controls.applyColor(which);
        }
    }
}
