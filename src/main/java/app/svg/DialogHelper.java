/*
 * Shows a simple OK alert dialog for an error or a preview message, and can be called from any
 * thread. The caller's context is unwrapped to its Activity. On the main thread the dialog is
 * built at once; on any other thread the work is handed to a shared main-looper Handler. Nothing
 * is shown when no Activity is found, the message is null, or the activity is finishing or
 * destroyed.
 */
package app.svg;

import androidx.appcompat.app.AlertDialog;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.preview.DialogShowListener;
import app.res.StringIds;
import app.res.StyleIds;

import com.talnedor.birthdayinvitation.ui.preview.LogoPreviewActivity;

import db.AlertDialogBuilder;

public abstract class DialogHelper {

    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    public static final Handler mainHandler =
            new Handler(Looper.getMainLooper());

    public static void showErrorDialog(FragmentActivity activity, String message) {
        Activity      host  = resolveActivity(activity);
        // Read before the null checks. A null activity gives a null title, but host is then null
        // too, so nothing is shown.
        CharSequence  title = activity != null ? activity.getString(StringIds.error) : null;
        if (host == null || message == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showAlertDialog(host, title, message);
        } else {
            // Off the main thread, the host, title and message are posted to mainHandler instead
            // of touching views here.
            mainHandler.post(new androidx.fragment.app.l_2(host, title, message, 27));
        }
    }

    public static void showPreviewDialog(LogoPreviewActivity activity,
                                         String title, String message) {
        Activity host = resolveActivity(activity);
        if (host == null || message == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showAlertDialog(host, title, message);
        } else {
            mainHandler.post(new androidx.fragment.app.l_2(host, title, message, 28));
        }
    }

    public static void showAlertDialog(Activity host,
                                       CharSequence title, CharSequence message) {
        // Checked on the thread that shows the dialog, so a posted call still stops if the
        // activity finished in the meantime.
        if (host.isFinishing() || host.isDestroyed()) return;
        // Any failure while building or showing the dialog is swallowed, and the caller gets no
        // signal.
        try {
            AlertDialogBuilder builder =
                    new AlertDialogBuilder(host, StyleIds.ThemeOverlay_App_MaterialAlertDialog_Dark);
            builder.setTitle(title);
            builder.setMessage(message);
            // With a null listener, the OK button keeps its default action of simply dismissing
            // the dialog.
            builder.setPositiveButton(android.R.string.ok, null);
            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogShowListener(dialog, 3));
            dialog.show();
        } catch (Throwable ignored) {}
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until an Activity turns up. Returns
     * null for null input, or when the chain ends at a context that is not a wrapper.
     */
    private static Activity resolveActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
