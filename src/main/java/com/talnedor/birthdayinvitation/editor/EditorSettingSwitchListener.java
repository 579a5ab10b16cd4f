/*
 * Saves each change of one editor settings switch to the SessionManager instance, using kind to
 * pick which setting's setter receives the new checked state.
 */
package com.talnedor.birthdayinvitation.editor;

import android.widget.CompoundButton;

import com.talnedor.birthdayinvitation.data.local.SessionManager;

/**
 * Stores one editor setting switch: 0 drag-to-select, 1 grid lines, 2 haptic feedback, 3 safe
 * area, 4 snapping.
 */
public final class EditorSettingSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final EditorSettingDialogFragment fragment;
    public final int kind;

    public EditorSettingSwitchListener(EditorSettingDialogFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SessionManager sm = SessionManager.getInstance();
        switch (kind) {
            case 0:
                sm.setDragToSelectEnabled(isChecked);
                break;
            case 1:
                sm.setCanvasGridlinesEnabled(isChecked);
                break;
            case 2:
                sm.setHapticFeedbackEnabled(isChecked);
                break;
            case 3:
                sm.setSafeAreaEnabled(isChecked);
                break;
            // Any kind other than 0 to 3 lands here, so kind 4 and any out-of-range value, such as
            // 7 or -1, both write the snapping setting rather than being ignored.
            default:
                sm.setCanvasSnappingEnabled(isChecked);
                break;
        }
    }
}
