/*
 * Click handler for the two color swatches in QrCodeDialog. It opens a ColorPickerDialog seeded
 * with the dialog's current color, paired with a ColorPickListener whose index uses the opposite
 * numbering, so the picked value is written back to the same color the button shows.
 */
package app.qrcode;

import android.content.Context;
import android.view.View;

import app.colorpicker.ColorPickerDialog;

/** Opens the color picker for the code's foreground (0) or background (other) color. */
public final class ColorButtonClickListener implements View.OnClickListener {
    public ColorButtonClickListener(QrCodeDialog qrCodeDialog, Context context, int i) {
        this.which = i;
        this.dialog = qrCodeDialog;
        this.context = context;
    }

    @Override public void onClick(View v) {
        switch (this.which) {
            case 0:
                QrCodeDialog qrCodeDialog = this.dialog;
                // Index 1 makes ColorPickListener write foregroundColor, because that class uses 0
                // for background.
                new ColorPickerDialog(this.context, qrCodeDialog.foregroundColor, new ColorPickListener(qrCodeDialog, 1), 0).show();
                return;
            default:
                QrCodeDialog qrCodeDialog2 = this.dialog;
                // Index 0 makes ColorPickListener write backgroundColor.
                new ColorPickerDialog(this.context, qrCodeDialog2.backgroundColor, new ColorPickListener(qrCodeDialog2, 0), 0).show();
                return;
        }
    }


      public final  int which;

      public final  QrCodeDialog dialog;

      public final  Context context;

}
