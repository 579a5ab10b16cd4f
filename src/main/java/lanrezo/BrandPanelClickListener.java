/*
 * Click handler for the brand panel bottom sheet. One class serves two buttons, told apart by the
 * type passed in at construction. Both paths start LanreZoActivity from the sheet's context,
 * except when a saved kit exists and the button is not type 0.
 */
package lanrezo;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.ui.brand.LanreZoActivity;
import com.talnedor.birthdayinvitation.ui.brand.BrandPanelBottomSheet;

/** Opens the Brand Kit setup ({@code type} 0), or applies the saved brand to the
 *  open editor; when no kit is saved, the Brand Kit setup opens instead. */
public final class BrandPanelClickListener implements View.OnClickListener {

    /**
     * 0 always opens the setup screen; any other value takes the apply-or-setup path below.
     */
    public final int type;
    public final BrandPanelBottomSheet sheet;

    public BrandPanelClickListener(BrandPanelBottomSheet brandPanelBottomSheet, int i) {
        this.type = i;
        this.sheet = brandPanelBottomSheet;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                Context context = sheet.requireContext();
                String[] strArr = LanreZoActivity.fontMimeTypes;
                context.startActivity(new Intent(context, LanreZoActivity.class));
                return;
            }
            default:
                // The sheet's lanreZoEmpty flag decides whether there is a saved kit to apply.
                if (this.sheet.lanreZoEmpty) {
                    Context context = this.sheet.requireContext();
                    String[] strArr = LanreZoActivity.fontMimeTypes;
                    context.startActivity(new Intent(context, LanreZoActivity.class));
                } else {
                    // The host activity is read before dismissing, because a dismissed fragment
                    // may detach and getActivity can then return null.
                    FragmentActivity activity = this.sheet.getActivity();
                    // dismissAllowingStateLoss lets the dismissal go through even after the host
                    // has saved its state. Hosts other than EditorActivity get no brand applied.
                    this.sheet.dismissAllowingStateLoss();
                    // Apply the brand to the open editor.
                    if (activity instanceof EditorActivity) {
                        ((EditorActivity) activity).applyBrandFromPanel();
                    }
                }
                return;
        }
    }
}
