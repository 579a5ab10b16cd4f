package app.listeners;

import android.widget.CompoundButton;

import com.talnedor.birthdayinvitation.editor.fragments.AlignmentMenuFragment;
import com.talnedor.birthdayinvitation.editor.fragments.TextureMenuCallback;
import com.talnedor.birthdayinvitation.editor.fragments.TextureMenuFragment;
import com.talnedor.birthdayinvitation.ui.events.InviteGuestsActivity;
import com.talnedor.birthdayinvitation.view.TextureSelector;

/**
 * One checked-change listener for several switches; kind picks the target. 1: the justify switch
 * of the alignment menu. 3: the consent box of the invite screen, which enables the send button.
 * 4: the keep-aspect switch of the texture selector, passed on to the texture menu.
 */
public final class JustifyToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public JustifyToggleListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 1:
                AlignmentMenuFragment.invokeJustifyChanged((AlignmentMenuFragment) target, buttonView, isChecked);
                return;
            case 3:
                ((InviteGuestsActivity) target).updateSendButton();
                return;
            default: {
                // Changes made by setMaintainAspect run with the listener cleared and are not sent.
                TextureSelector selector = (TextureSelector) target;
                if (selector.listener != null) {
                    TextureMenuFragment.callSetTextureMaintainAspect(((TextureMenuCallback) selector.listener).fragment, isChecked);
                }
            }
        }
    }
}
