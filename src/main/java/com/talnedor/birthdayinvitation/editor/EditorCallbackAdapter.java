/*
 * Implements an SVG load listener, a window-insets listener and a lifecycle Observer in one class
 * over a single untyped target. Each callback casts that target to what it needs: slot data for
 * the SVG mask, a slot holder for insets, and the setting dialog for the premium flag.
 */
package com.talnedor.birthdayinvitation.editor;

import android.view.View;

import com.caverock.androidsvg.SVG;

import app.svg.SvgLoadListener;

// One adapter for three callbacks; the target's type depends on which callback is used.
public final class EditorCallbackAdapter implements SvgLoadListener, androidx.core.view.OnApplyWindowInsetsListener, androidx.lifecycle.Observer {
    public final Object target;

    public EditorCallbackAdapter(Object obj) {
        this.target = obj;
    }

    @Override
    public void onSvgLoaded(SVG svg) {
        EditorActivity.applySlotMaskSvg((EditorActivity.SlotData) this.target, svg);
    }

    @Override
    public androidx.core.view.WindowInsetsCompat onApplyWindowInsets(View view, androidx.core.view.WindowInsetsCompat windowInsets) {
        return EditorActivity.applyPageManagerInsets((EditorSlotHolder) this.target, view, windowInsets);
    }

    @Override
    public void onChanged(Object obj) {
        EditorSettingDialogFragment editorSettingDialogFragment = (EditorSettingDialogFragment) this.target;
        Boolean bool = (Boolean) obj;
        View view = editorSettingDialogFragment.cardPremium;
        // A null card view turns the update into a no-op.
        if (view != null) {
            // Shows the card (0 is View.VISIBLE) when the value is null or false, and hides it (8
            // is View.GONE) when it is true.
            view.setVisibility((bool == null || !bool.booleanValue()) ? 0 : 8);
        }
    }
}
