/*
 * Forwards eyedropper events into a UnifiedColorSelector. A drag updates the selector's solid
 * colour live. A final pick also commits the selection and moves the colour to the front of a
 * stored recent-colours list capped at five entries.
 */
package app.colorpicker;

import com.talnedor.birthdayinvitation.colorpicker.view.CanvasEyedropperView;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.view.UnifiedColorSelector;

import java.util.ArrayList;

public final class ColorPickerCallback implements CanvasEyedropperView.OnColorPickerListener {
    public final UnifiedColorSelector selector;

    public ColorPickerCallback(UnifiedColorSelector unifiedColorSelector) {
        this.selector = unifiedColorSelector;
    }

    @Override // com.talnedor.birthdayinvitation.colorpicker.view.CanvasEyedropperView.OnColorPickerListener
    public final void onColorMoving(int i, String str) {
        UnifiedColorSelector unifiedColorSelector = this.selector;
        // Fill type 1 is the value the colour radio button sets, and automatic mode is switched
        // off, so a live preview always shows as a manual solid colour.
        unifiedColorSelector.fillType = 1;
        unifiedColorSelector.currColor = i;
        unifiedColorSelector.setIsAutomatic(false);
        unifiedColorSelector.notifyColorChanged();
    }

    @Override // com.talnedor.birthdayinvitation.colorpicker.view.CanvasEyedropperView.OnColorPickerListener
    public final void onColorPicked(int i, String str) {
        UnifiedColorSelector unifiedColorSelector = this.selector;
        unifiedColorSelector.fillType = 1;
        unifiedColorSelector.currColor = i;
        unifiedColorSelector.setIsAutomatic(false);
        // Unlike onColorMoving, a pick also calls updateSelection before notifying.
        unifiedColorSelector.updateSelection();
        unifiedColorSelector.notifyColorChanged();
        PreferenceStore tinyDB = SessionManager.getInstance().getTinyDB();
        ArrayList arrayList = tinyDB.loadLastColors();
        // remove(Object) drops an existing copy of the colour, not the element at index i, so the
        // colour moves to the front instead of appearing twice. Picking C in [A, B, C, D, E] gives
        // [C, A, B, D, E]; picking a new F then gives [F, C, A, B, D, E], which the loop trims to
        // [F, C, A, B, D].
        arrayList.remove(Integer.valueOf(i));
        arrayList.add(0, Integer.valueOf(i));
        while (arrayList.size() > 5) {
            arrayList.remove(arrayList.size() - 1);
        }
        tinyDB.saveLastColors(arrayList);
        // Runs only after saveLastColors, so the reload sees the new order.
        unifiedColorSelector.lastColorsLoaded = false;
        unifiedColorSelector.loadLastColors(true);
    }

    @Override // com.talnedor.birthdayinvitation.colorpicker.view.CanvasEyedropperView.OnColorPickerListener
    public final void onTrackingStarted() {
    }
}
