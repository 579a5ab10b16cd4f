package app.colorpicker;

import android.view.View;

import com.talnedor.birthdayinvitation.view.GradientPreview;

/**
 * A preset swatch of the gradient maker. Kind 1 puts the swatch's colours into the current
 * gradient (its type and direction stay) and refreshes the preview and the slider.
 */
public final class SwatchClickListener implements View.OnClickListener {
    public final GradientMakerDialog dialog;
    public final int kind;
    public final int[] colors;

    public SwatchClickListener(GradientMakerDialog dialog, int kind, int[] colors) {
        this.dialog = dialog;
        this.kind = kind;
        this.colors = colors;
    }

    @Override
    public final void onClick(View v) {
        GradientPreview p = dialog.preview;
        if (p == null) {
            return;
        }
        p.gradient.colors = colors.clone();
        p.gradient.stops = new float[]{0f, 1f};
        p.gradient.normalize();
        p.syncHandles();
        p.invalidate();
        if (dialog.slider != null) {
            dialog.slider.post(new app.ui.DeferredAction(dialog.slider, p.gradient.colors.clone(), p.gradient.stops.clone(), 2));
        }
    }
}
