package com.talnedor.birthdayinvitation.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.svg.DialogUtils;

/// Base dialog fragment.
/// On tablets, dialog width is capped to a reasonable size.
public abstract class BaseDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Final, so every subclass builds its dialog through createDialog with the host activity.
     * Whatever createDialog returns is the dialog this fragment shows.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Delegate to createDialog so the child class builds the dialog.
        return createDialog(getActivity());
    }

    /// Child classes implement this to build the Material-styled dialog.
    public abstract AlertDialog createDialog(FragmentActivity activity);

    @Override
    public final void onStart() {
        // The width is set after super.onStart, because the dialog's window is shown there.
        // Setting the window layout before that call would be replaced when it is shown.
        super.onStart();
        // Cap dialog width on tablets
        if (getDialog() != null && DialogUtils.isTablet(getContext())) {
            DialogUtils.setDialogWidth(getDialog(), 440);
        }
    }
}
