/*
 * Reacts to a toggle group button being checked or unchecked by switching a 3D element between two
 * projection modes and showing the matching rotation container. With type 0, target is an
 * EffectRenderer and fragment a ThreeDStickerMenuFragment; any other type makes them a TextItem
 * and a ThreeDTextMenuFragment. The oblique button sets mode 3 and the perspective button mode 1,
 * and the other container is hidden with GONE.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.view.View;

import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;

import app.editor.element.EffectRenderer;
import app.editor.element.TextItem;
import app.res.ViewIds;

public final class ThreeDToggleListener implements com.google.android.material.button.MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final BaseOptionFragment fragment;
    public final Object target;
    /**
     * Set once; 0 selects the sticker branch and any other value the text branch, and target and
     * fragment must match that branch's casts.
     */
    public final int type;

    public ThreeDToggleListener(BaseOptionFragment variable, Object obj, int index) {
        this.type = index;
        this.fragment = variable;
        this.target = obj;
    }

    /**
     * The int argument is the button id, and the boolean tells whether it became checked. The
     * toggle group calls this for unchecks too, which is why both branches test it.
     */
    @Override
    public final void onButtonChecked(com.google.android.material.button.MaterialButtonToggleGroup group, int list, boolean isOk) {
        switch (this.type) {
            case 0:
                int stickerButtonId = list;
                EffectRenderer element4 = (EffectRenderer) this.target;
                ThreeDStickerMenuFragment tdStickerRotBoss = (ThreeDStickerMenuFragment) this.fragment;
                // The sticker branch applies the mode only when isOk is true, then always
                // refreshes.
                if (isOk && stickerButtonId == ViewIds.oblique_button) {
                    element4.setProjectionMode(3);
                    ThreeDStickerMenuFragment.getPerspectiveRotationContainer(tdStickerRotBoss).setVisibility(View.GONE);
                    ThreeDStickerMenuFragment.getObliqueRotationContainer(tdStickerRotBoss).setVisibility(View.VISIBLE);
                } else if (isOk && stickerButtonId == ViewIds.perspective_button) {
                    element4.setProjectionMode(1);
                    ThreeDStickerMenuFragment.getPerspectiveRotationContainer(tdStickerRotBoss).setVisibility(View.VISIBLE);
                    ThreeDStickerMenuFragment.getObliqueRotationContainer(tdStickerRotBoss).setVisibility(View.GONE);
                }

                ThreeDStickerMenuFragment.refresh(tdStickerRotBoss);
                return;
            default:
                int textButtonId = list;
                TextItem element = (TextItem) this.target;
                ThreeDTextMenuFragment tdMenuFragmentBulk = (ThreeDTextMenuFragment) this.fragment;

                // Unlike the sticker branch, the text branch invalidates only when the boolean is
                // true, including for an id that matches neither button.
                if (isOk) {
                    if (textButtonId == ViewIds.oblique_button) {
                        element.setProjectionMode(3);
                        ThreeDTextMenuFragment.getPerspectiveRotationContainer(tdMenuFragmentBulk).setVisibility(View.GONE);
                        ThreeDTextMenuFragment.getObliqueRotationContainer(tdMenuFragmentBulk).setVisibility(View.VISIBLE);
                    } else if (textButtonId == ViewIds.perspective_button) {
                        element.setProjectionMode(1);
                        ThreeDTextMenuFragment.getPerspectiveRotationContainer(tdMenuFragmentBulk).setVisibility(View.VISIBLE);
                        ThreeDTextMenuFragment.getObliqueRotationContainer(tdMenuFragmentBulk).setVisibility(View.GONE);
                    }

                    ThreeDTextMenuFragment.invalidateView(tdMenuFragmentBulk);
                    break;
                }
                break;
        }
    }
}
