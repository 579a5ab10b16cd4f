/*
 * Writes a switch's new state to the SessionManager singleton, with kind choosing the setting.
 * Nothing is stored while no SessionManager instance exists.
 */
package toggles;

import android.widget.CompoundButton;

import com.talnedor.birthdayinvitation.data.local.SessionManager;

/** Stores one editor switch of the settings screen: 0 grid lines, 1 haptic feedback, 2 safe area. */
public final class EditorToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;

    public EditorToggleListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SessionManager sm = SessionManager.getInstance();
        if (sm == null) return;
        switch (kind) {
            case 0:
                sm.setCanvasGridlinesEnabled(isChecked);
                break;
            case 1:
                sm.setHapticFeedbackEnabled(isChecked);
                break;
            // Any kind other than 0 or 1, not only 2, sets the safe area.
            default:
                sm.setSafeAreaEnabled(isChecked);
                break;
        }
    }
}
