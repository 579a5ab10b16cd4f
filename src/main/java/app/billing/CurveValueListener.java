package app.billing;

import android.view.View;

/**
 * Format card of the export-guests sheet: kind 0 picks CSV, kind 1 picks PDF, then the cards are
 * restyled.
 */
public final class CurveValueListener implements View.OnClickListener {
    public final boolean[] csvSelected;
    public final BitmapLoader updater;
    public final int kind;

    public CurveValueListener(boolean[] csvSelected, BitmapLoader updater, int kind) {
        this.csvSelected = csvSelected;
        this.updater = updater;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        csvSelected[0] = kind == 0;
        updater.run();
    }
}
