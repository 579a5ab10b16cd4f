/*
 * Builds a non-cancelable alert dialog from five strings (title, message and up to three button
 * labels) carried in the fragment's arguments bundle. Each `newInstance` overload funnels into
 * `createWithButtons`, which packs the strings under fixed keys. `createDialog` later unpacks them
 * into the public fields and adds a button only for each non-empty label, with every button
 * reporting its click to this fragment's `onClick`.
 */
package com.talnedor.birthdayinvitation.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.res.StyleIds;

import db.AlertDialogBuilder;

/// Reusable Material-styled dialog with customizable title, message, and buttons.
public class CustomDialogFragment extends BaseDialogFragment {

    /**
     * These fields are overwritten from the arguments each time `createDialog` runs, so values
     * assigned directly before the dialog is built do not reach it.
     */
    public String title = "";
    public String msg = "";
    public String btnOk = "";
    public String btnCancel = "";
    public String btnNeutral = "";

    /// Create a dialog with up to 3 buttons (OK, Cancel, Neutral).
    /// Pass empty string for any button you don't want.
    public static CustomDialogFragment newInstance(String title, String msg, String btnOk) {
        // The shorter overloads pass "" for the missing labels, and `createDialog` treats an empty
        // label as no button.
        return createWithButtons(title, msg, btnOk, "", "");
    }

    public static CustomDialogFragment newInstance(String title, String msg, String btnOk, String btnCancel) {
        return createWithButtons(title, msg, btnOk, btnCancel, "");
    }

    public static CustomDialogFragment newInstance(String title, String msg, String btnOk, String btnCancel, String btnNeutral) {
        return createWithButtons(title, msg, btnOk, btnCancel, btnNeutral);
    }

    /**
     * The strings go into the arguments bundle rather than fields, so the fragment framework keeps
     * them when it recreates the fragment, and `createDialog` reads them back from there.
     */
    public static CustomDialogFragment createWithButtons(String title, String msg, String btnOk, String btnCancel, String btnNeutral) {
        CustomDialogFragment f = new CustomDialogFragment();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("MSG", msg);
        args.putString("OK", btnOk);
        args.putString("CANCEL", btnCancel);
        args.putString("NEUTRAL", btnNeutral);
        f.setArguments(args);
        return f;
    }

    @Override
    public final AlertDialog createDialog(FragmentActivity activity) {
        Bundle args = getArguments();
        // A fragment made with the plain constructor has no arguments, so no dialog is built and
        // the fields keep their values.
        if (args == null) return null;

        // `Bundle.getString` with a default returns "" both for a missing key and for a stored
        // null, so a null label passed to the factory ends up as "no button".
        title = args.getString("TITLE", "");
        msg = args.getString("MSG", "");
        btnOk = args.getString("OK", "");
        btnCancel = args.getString("CANCEL", "");
        btnNeutral = args.getString("NEUTRAL", "");

        AlertDialogBuilder builder = new AlertDialogBuilder(activity,
                StyleIds.ThemeOverlay_App_MaterialAlertDialog);


        // Set title and message
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);

        // `TextUtils.isEmpty` is true for null or "", so `newInstance(t, m, "OK")` yields a dialog
        // with only a positive button.
        if (!TextUtils.isEmpty(btnOk)) {
            builder.setPositiveButton(btnOk, this);
        }
        if (!TextUtils.isEmpty(btnCancel)) {
            builder.setNegativeButton(btnCancel, this);
        }
        if (!TextUtils.isEmpty(btnNeutral)) {
            builder.setNeutralButton(btnNeutral, this);
        }

        return builder.create();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
