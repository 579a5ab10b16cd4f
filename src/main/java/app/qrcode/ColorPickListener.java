/*
 * Receives the color picked in ColorPickerDialog and writes it into QrCodeDialog. The stored color
 * field, the swatch on the color button and the preview bitmap are updated together, so they stay
 * in step.
 */
package app.qrcode;

import app.colorpicker.IntValueListener;

/** Applies a picked color to the code's background (0) or foreground (other). */
public final class ColorPickListener implements IntValueListener {
    @Override
    public void accept(int i) {
        switch (this.which) {
            case 0:
                QrCodeDialog qrCodeDialog = this.dialog;
                // The field must be set before refreshPreview, which reads backgroundColor and
                // foregroundColor to draw the bitmap; in the other order the preview would show
                // the old color.
                qrCodeDialog.backgroundColor = i;
                qrCodeDialog.backgroundButton.setDisplayColor(i);
                qrCodeDialog.refreshPreview();
                return;
            default:
                QrCodeDialog qrCodeDialog2 = this.dialog;
                qrCodeDialog2.foregroundColor = i;
                qrCodeDialog2.foregroundButton.setDisplayColor(i);
                qrCodeDialog2.refreshPreview();
                return;
        }
    }

    public ColorPickListener(QrCodeDialog qrCodeDialog, int i) {
        this.which = i;
        this.dialog = qrCodeDialog;
    }


      public final  QrCodeDialog dialog;

      public final  int which;

}
