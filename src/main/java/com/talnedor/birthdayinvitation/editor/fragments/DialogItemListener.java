package com.talnedor.birthdayinvitation.editor.fragments;

import android.content.DialogInterface;

import com.talnedor.birthdayinvitation.ui.settings.SettingFragment;

/**
 * Dialog button and list listener: kind 6 stores the picked row in the int[] holder, kind 7 opens
 * the privacy policy from the settings screen.
 */
public final class DialogItemListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogItemListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 6:
                ((int[]) target)[0] = which;
                return;
            default:
                dialog.dismiss();
                ((SettingFragment) target).openPrivacyPolicyInWebView();
        }
    }
}
