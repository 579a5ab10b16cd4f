package app.colorpicker;

import com.talnedor.birthdayinvitation.colorpicker.view.CanvasEyedropperView;

/**
 * Outside touch of the eyedropper on the gradient maker dialog: closes the eyedropper
 * and shows the dialog again.
 */
public final class DialogOutsideTouchListener implements EventListAdapter, CanvasEyedropperView.OnOutsideTouchListener {
    public final GradientMakerDialog dialog;
    public DialogOutsideTouchListener(GradientMakerDialog dialog) { this.dialog = dialog; }
    @Override
    public void onOutsideTouch() {
        // Same order as a picked color: the eyedropper is detached, then the dialog shown.
        dialog.detachEyedropper();
        dialog.show();
    }
}
