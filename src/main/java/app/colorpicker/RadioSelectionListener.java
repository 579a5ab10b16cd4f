/*
 * Reacts to the fill-mode toggle of a UnifiedColorSelector. The automatic button hides both the
 * colour and gradient panels and notifies a change. The colour and gradient buttons set fillType
 * to 1 or 2, turn automatic off and show the matching panel through setPanel.
 */
package app.colorpicker;

import android.view.View;

import app.res.ViewIds;
import com.talnedor.birthdayinvitation.view.UnifiedColorSelector;

public final class RadioSelectionListener implements com.google.android.material.button.MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final UnifiedColorSelector selector;

    public RadioSelectionListener(UnifiedColorSelector unifiedColorSelector) {
        this.selector = unifiedColorSelector;
    }

    @Override
    public final void onButtonChecked(com.google.android.material.button.MaterialButtonToggleGroup group, int i, boolean z) {
        // Only checked events are handled, so unchecking the previous button does nothing. Nothing
        // happens either while the selector's updatingToggle flag is set.
        if (z) {
            UnifiedColorSelector unifiedColorSelector = this.selector;
            if (unifiedColorSelector.updatingToggle) {
                return;
            }
            // Any open eyedropper is released before the mode switches, even for a button id none
            // of the branches matches.
            unifiedColorSelector.releaseEyedropper();
            if (i == ViewIds.autoRadioButton) {
                View view = unifiedColorSelector.colorsPanel;
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                View view2 = unifiedColorSelector.gradientsPanel;
                if (view2 != null) {
                    view2.setVisibility(View.GONE);
                }
                unifiedColorSelector.setIsAutomatic(true);
                unifiedColorSelector.notifyColorChanged();
                return;
            }
            // Unlike the automatic branch, these two branches don't call notifyColorChanged here.
            if (i == ViewIds.colorRadioButton) {
                unifiedColorSelector.fillType = 1;
                unifiedColorSelector.setIsAutomatic(false);
                unifiedColorSelector.setPanel(unifiedColorSelector.fillType);
            } else if (i == ViewIds.gradientRadioButton) {
                unifiedColorSelector.fillType = 2;
                unifiedColorSelector.setIsAutomatic(false);
                unifiedColorSelector.setPanel(unifiedColorSelector.fillType);
            }
        }
    }
}
