/*
 * Handles a texture selector click by its fixed action code: 0 clicks the select button, 1 asks
 * the menu fragment's callback to pick a new texture, and any other code removes the texture
 * through TextureMenuFragment.
 */
package app.colorpicker;

import android.view.View;

import com.talnedor.birthdayinvitation.editor.fragments.TextureMenuCallback;
import com.talnedor.birthdayinvitation.editor.fragments.TextureMenuFragment;
import com.talnedor.birthdayinvitation.view.TextureSelector;

public final class TextureSelectorClickListener implements  View.OnClickListener {
    public final int action;
    public final TextureSelector selector;

    public TextureSelectorClickListener(TextureSelector selector, int action) {
        this.action = action;
        this.selector = selector;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                if (selector.selectButton != null) {
                    selector.selectButton.performClick();
                }
                return;
            case 1:
                ChangeListener listener = selector.listener;
                // The listener must be a TextureMenuCallback, whose fragment receives the request;
                // with a null listener the click does nothing.
                if (listener != null) {
                    ((TextureMenuCallback) listener).fragment.callback.pickNewTexture(false);
                }
                return;
            default:
                ChangeListener removeListener = selector.listener;
                if (removeListener != null) {
                    TextureMenuFragment.callRemoveTexture(((TextureMenuCallback) removeListener).fragment);
                }
        }
    }
}
