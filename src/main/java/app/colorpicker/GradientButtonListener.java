package app.colorpicker;

import android.view.View;

import app.res.ViewIds;

import com.talnedor.birthdayinvitation.view.GradientPreview;
import com.google.android.material.button.MaterialButtonToggleGroup;

/**
 * Click actions of the gradient maker dialog: cancel (kind 0), apply (kind 1) and swap (other kinds).
 */
public final class GradientButtonListener implements View.OnClickListener {
    public final int kind;
    public final GradientMakerDialog dialog;
    /**
     * Kind 0 cancels, kind 1 applies, and every other kind swaps the gradient.
     */
    public GradientButtonListener(GradientMakerDialog d, int kind) { this.kind = kind; this.dialog = d; }
    @Override
    public final void onClick(View v) {
        switch (kind) {
        case 0:
        {
            dialog.dismiss();
            return;
        }
        case 1:
        {
            // Apply: hand a copy of the current gradient to the callback.
            if (dialog.callback != null && dialog.preview != null) {
                GradientSpec g = dialog.preview.getCurrentGradient();
                dialog.callback.onGradientChanged(g == null ? null : g.copy());
            }
            // The dialog closes on apply even when no callback or preview is set, so nothing is
            // reported in that case.
            dialog.dismiss();
            return;
        }
        default:
        {
            // Swap the start and end of the gradient on the preview.
            GradientPreview p = dialog.preview;
            if (p != null) {
                GradientSpec g = p.getCurrentGradient();
                if (g != null) {
                    int[] coords = g.getCoords();
                    if (coords == null || coords.length != 4) {
                        // If the coordinates are missing or not exactly four values, this falls
                        // back to a vertical line from (50, 0) to (50, 100) on the 0..100 grid.
                        coords = new int[] { 50, 0, 50, 100 };
                    }
                    int newType = g.type;
                    int[] nc;
                    if (newType == 5) {
                        // Sweep uses centre and end point [cx, cy, ex, ey]: keep the centre
                        // and mirror the end point around it, clamped to 0..100.
                        int cx = coords[0], cy = coords[1];
                        int ex = coords[2], ey = coords[3];
                        // Mirroring a centre (50, 50) with end (80, 20) gives (20, 80). A centre
                        // (70, 50) with end (10, 50) gives x = 130, which is clamped to 100.
                        int mirrorX = cx * 2 - ex;
                        int mirrorY = cy * 2 - ey;
                        if (mirrorX < 0) {
                            mirrorX = 0;
                        } else if (mirrorX > 100) {
                            mirrorX = 100;
                        }
                        if (mirrorY < 0) {
                            mirrorY = 0;
                        } else if (mirrorY > 100) {
                            mirrorY = 100;
                        }
                        nc = new int[] { cx, cy, mirrorX, mirrorY };
                    } else {
                        // Other types use start and end points [x1, y1, x2, y2]; swapping
                        // them reverses the color direction.
                        nc = new int[] { coords[2], coords[3], coords[0], coords[1] };
                    }
                    // The type is written back unchanged. Only the coordinates differ after a
                    // swap.
                    p.gradient.type = newType;
                    p.gradient.coords = (int[]) nc.clone();
                    // Coordinates are stored and normalized before syncHandles and the redraw run.
                    p.gradient.normalize();
                    p.syncHandles();
                    p.postInvalidate();
                    // Resync the slider with the swapped coordinates.
                    if (dialog.slider != null) {
                        dialog.slider.post(new app.ui.DeferredAction(dialog.slider, p.gradient.colors.clone(), p.gradient.stops.clone(), 2));
                    }
                    // Sync the style buttons with the gradient type.
                    MaterialButtonToggleGroup tg = dialog.contentView.findViewById(ViewIds.gradient_style_group);
                    if (tg != null) {
                        int targetId;
                        // Type 4 maps to radial and 5 to sweep. Every other type, including 3,
                        // maps to the linear button.
                        if (newType == 4) {
                            targetId = ViewIds.gradient_style_radial;
                        } else if (newType == 5) {
                            targetId = ViewIds.gradient_style_sweep;
                        } else {
                            targetId = ViewIds.gradient_style_linear;
                        }
                        // Only check the button if it is not already checked.
                        if (tg.getCheckedButtonId() != targetId) {
                            tg.check(targetId);
                        }
                    }
                    dialog.preview.invalidate();
                }
            }
            return;
        }}
    }
}
