/*
 * Maps the checked style button to a gradient type, keeps the current coordinates, and writes both
 * into the preview's gradient. It then renormalises the gradient, moves the drag handles and
 * redraws.
 */
package app.colorpicker;

/**
 * Gradient style buttons of the gradient maker dialog: switches the preview's gradient type.
 */
public final class GradientStyleListener implements com.google.android.material.button.MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final GradientMakerDialog dialog;
    public final int firstButtonId;
    public final int secondButtonId;
    public GradientStyleListener(GradientMakerDialog dialog, int firstButton, int secondButton) {
        this.dialog = dialog;
        this.firstButtonId = firstButton;
        this.secondButtonId = secondButton;
    }
    @Override
    public final void onButtonChecked(com.google.android.material.button.MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        // The toggle group also reports the button being unchecked; only the newly checked button
        // acts, so one switch is applied once.
        if (!isChecked || dialog.preview == null) {
            return;
        }
        GradientSpec g2 = dialog.preview.getCurrentGradient();
        if (g2 == null) {
            return;
        }
        int[] coords2 = g2.getCoords();
        // Coordinates are percent of the preview; any array without four values falls back to {50,
        // 0, 50, 100}, top centre to bottom centre.
        if (coords2 == null || coords2.length != 4) {
            coords2 = new int[] {50, 0, 50, 100};
        }
        // 4 = radial, 5 = sweep, 3 = linear.
        int type;
        if (checkedId == firstButtonId) {
            type = 4;
        } else if (checkedId == secondButtonId) {
            type = 5;
        } else {
            type = 3;
        }
        dialog.preview.gradient.type = type;
        // Stored as a copy, so the preview does not write into the array getCoords returned.
        dialog.preview.gradient.coords = coords2.clone();
        dialog.preview.gradient.normalize();
        // Handles follow normalize so they sit on the adjusted coordinates.
        dialog.preview.syncHandles();
        dialog.preview.postInvalidate();
        dialog.preview.invalidate();
    }
}
