package db;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.compat.HiddenMembers;

/**
 * Material alert dialog builder whose callers also fill the alert parameters (title, message,
 * custom view, list items) straight through {@link #params}.
 */
public class AlertDialogBuilder extends MaterialAlertDialogBuilder {
    /**
     * The builder's own AlertController.AlertParams, so what callers set here shows in the dialog.
     */
    public final Object params;

    public AlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
        this.params = HiddenMembers.field(AlertDialog.Builder.class, this, "P");
    }

    /**
     * A negative button without a listener: it only dismisses the dialog.
     */
    public AlertDialogBuilder setNegativeButton(int textId) {
        setNegativeButton(textId, null);
        return this;
    }
}
