/*
 * Shows a terms-of-use sheet that, unlike the paywall and rate-us sheets, remains cancelable.
 * showIfNotShown guards against saved state, a destroyed manager and an existing "TermsOfUseSheet"
 * before showing. The close and OK buttons share one SwitchClickListener built with the constant 4
 * and this fragment, and onCreateDialog attaches a BottomSheetShowListener.
 */
package com.talnedor.birthdayinvitation.inapp;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import app.res.LayoutIds;
import app.res.StyleIds;
import app.res.ViewIds;

import com.talnedor.birthdayinvitation.editor.fragments.SwitchClickListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Terms of Use bottom sheet.
 */
public class TermsOfUseBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Skips when fm.isStateSaved() or fm.isDestroyed() is true, or when "TermsOfUseSheet" is already shown. Not wrapped
     * in try, so exceptions from show reach the caller.
     */
    public static void showIfNotShown(FragmentManager fm) {
        if (fm.isStateSaved()
                || fm.isDestroyed()
                || fm.findFragmentByTag("TermsOfUseSheet") != null) {
            return;
        }
        // show() commits a transaction, which is not allowed after state is saved; that is why the
        // guard above runs first.
        new TermsOfUseBottomSheetFragment().show(fm, "TermsOfUseSheet");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setCancelable(false) is not called, so back press and outside taps dismiss this sheet.
        setStyle(STYLE_NORMAL, StyleIds.AppBottomSheetDialogTheme);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new BottomSheetShowListener());
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_terms_of_use_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A single listener instance is shared by both buttons, so they behave the same.
        View.OnClickListener dismiss = new SwitchClickListener(4, this);
        view.findViewById(ViewIds.btn_terms_close).setOnClickListener(dismiss);
        view.findViewById(ViewIds.btn_terms_ok).setOnClickListener(dismiss);
    }
}
