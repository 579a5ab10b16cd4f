/*
 * Runs the deferred loading step of a UnifiedColorSelector: kind 0 fills its gradient lists and
 * any other kind fills its color lists. Defaults load before the last-used entries, and only then
 * are the buttons rebuilt and the selection reapplied.
 */
package app.colorpicker;

import android.os.SystemClock;

import com.talnedor.birthdayinvitation.view.UnifiedColorSelector;

/**
 * Posted loading work of UnifiedColorSelector: default and last gradients (kind 0) or
 * default and last colors (other kinds), then refreshes buttons and selection.
 */
public final class UnifiedColorSelectorTask implements Runnable {
    public final int kind;
    public final UnifiedColorSelector selector;
    public UnifiedColorSelectorTask(UnifiedColorSelector selector, int kind) {
        this.kind = kind;
        this.selector = selector;
    }
    @Override
    public final void run() {
        int i = this.kind;
        UnifiedColorSelector ucs = this.selector;
        switch (i) {
            case 0: {
                ucs.getClass();
                SystemClock.elapsedRealtime();
                ucs.loadDefaultGradients();
                SystemClock.elapsedRealtime();
                SystemClock.elapsedRealtime();
                ucs.loadLastGradients(false);
                SystemClock.elapsedRealtime();
                // Buttons are refreshed only after both lists are loaded, and the selection is
                // updated after the buttons so it applies to the new set.
                ucs.refreshButtons();
                ucs.updateSelection();
                // The posted flag is cleared last, after all loading and refreshing, so the
                // selector treats the task as pending until its work is done.
                ucs.defaultGradientsPosted = false;
                return;
            }
            default: {
                ucs.getClass();
                SystemClock.elapsedRealtime();
                ucs.loadDefaultColors();
                SystemClock.elapsedRealtime();
                SystemClock.elapsedRealtime();
                ucs.loadLastColors(false);
                SystemClock.elapsedRealtime();
                ucs.refreshButtons();
                ucs.updateSelection();
                ucs.defaultColorsPosted = false;
            }
        }
    }
}
