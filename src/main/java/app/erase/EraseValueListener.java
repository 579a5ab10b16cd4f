/*
 * Applies one eraser slider to the dialog, picked by kind: kind 0 rounds the value and passes it
 * to setSizeUnder, kind 1 sets the eraser radius, and any other kind sets the stroke blur. Each
 * case also shows the rounded value in its label when that label exists.
 */
package app.erase;

import android.widget.TextView;

import com.talnedor.birthdayinvitation.widgets.EraseBitmapDialog;

/**
 * Applies eraser slider values: kind 0 sets the offset, kind 1 the size,
 * any other kind the blur.
 */
public final class EraseValueListener implements SliderValueListener
{
    public final EraseBitmapDialog dialog;
    public final int kind;

    public EraseValueListener(EraseBitmapDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void onValueChanged(float value, boolean fromUser)
    {

        switch (kind)
        {
            case 0:
                // Rounded without a lower bound, unlike the other two cases.
                int max = Math.round(value);
                dialog.eraseView.setSizeUnder(max);
                if (dialog.offsetValueText != null) {
                    dialog.offsetValueText.setText(String.valueOf(max));
                }
                break;
            case 1:
                // The radius is at least 1, and the eraser gets twice the radius: 7.4 rounds to 7,
                // so the indicator shows 7 and the eraser gets 14; 0.2 rounds to 0 and becomes 1.
                int radius = Math.max(Math.round(value), 1);
                dialog.radiusIndicator.setRadius(radius);
                dialog.eraseView.setCurrentEraserRadius(radius * 2);
                if (dialog.sizeValueText != null) {
                    dialog.sizeValueText.setText(String.valueOf(radius));
                }
                break;
            default:
                // Negative values become 0: -0.6 rounds to -1, which is clamped to 0.
                int i = Math.max(Math.round(value), 0);
                dialog.eraseView.setCurrStrokeBlur(i);
                dialog.radiusIndicator.setBlur(i);
                if (dialog.blurValueText != null) {
                    dialog.blurValueText.setText(String.valueOf(i));
                }
                break;
        }


    }

    @Override
    public void onStartTracking()
    {
        // Nothing to do when tracking starts.
    }
}
