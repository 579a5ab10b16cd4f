/*
 * Click handler for the save-as sheet, with action choosing the effect. Actions 2, 4 and 5 set the
 * format to 0, 1 and 2. Action 6 sets quality 0 directly, and 7 to 9 set qualities 1 to 3 through
 * selectQuality with a label. Actions 1 and 3 call the listener and dismiss, 0 only dismisses, and
 * any other value toggles the export checkbox.
 */
package app.export;

import android.view.View;

import com.talnedor.birthdayinvitation.editor.export.SaveAsBottomSheetFragment;

public final class SaveAsClickListener implements View.OnClickListener
{
    public final int action;
    public final SaveAsBottomSheetFragment fragment;

    public SaveAsClickListener(SaveAsBottomSheetFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        switch (action) {
            case 8: {
                fragment.selectQuality(2, "Ultra HD");
                return;
            }
            case 7: {
                fragment.selectQuality(1, "HD");
                return;
            }
            case 9: {
                fragment.selectQuality(3, "Print");
                return;
            }
            case 6: {
                final SaveAsBottomSheetFragment fragment = this.fragment;
                fragment.selectedQuality = 0;
                fragment.updateQualitySelection();
                return;
            }
            case 5: {
                final SaveAsBottomSheetFragment fragment2 = this.fragment;
                fragment2.selectedFormat = 2;
                fragment2.updateFormatSelection();
                return;
            }
            case 4: {
                final SaveAsBottomSheetFragment fragment3 = this.fragment;
                fragment3.selectedFormat = 1;
                fragment3.updateFormatSelection();
                return;
            }
            case 3: {
                final SaveAsBottomSheetFragment fragment4 = this.fragment;
                if (fragment4.listener != null) {
                    // The sheet closes even when no listener is set.
                    fragment4.listener.onUpdateToServer();
                }
                fragment4.dismiss();
                return;
            }
            case 2: {
                final SaveAsBottomSheetFragment fragment5 = this.fragment;
                fragment5.selectedFormat = 0;
                fragment5.updateFormatSelection();
                return;
            }
            case 1: {
                final SaveAsBottomSheetFragment fragment6 = this.fragment;
                if (fragment6.listener != null) {
                    // Passes the current format, quality and export flag, then dismisses even when
                    // there is no listener.
                    fragment6.listener.onSave(fragment6.selectedFormat, fragment6.selectedQuality, fragment6.exportChecked);
                }
                fragment6.dismiss();
                return;
            }
            case 0: {
                this.fragment.dismiss();
                return;
            }
            default: {
                final SaveAsBottomSheetFragment fragment7 = this.fragment;
                // The flag is flipped first; the checkbox view, if present, only mirrors it
                // through its selected state.
                fragment7.exportChecked = !fragment7.exportChecked;
                if (fragment7.checkboxView != null) {
                    fragment7.checkboxView.setSelected(fragment7.exportChecked);
                }
            }
        }
    }
}
