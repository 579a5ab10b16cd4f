package app.shapes;

import android.content.Context;
import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.svg.DialogUtils;

/**
 * Kind 0: the shape picker opens as a full-screen sheet once it is shown.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int kind;
    public final Context context;

    public DialogShowListener(int kind, Context context) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        DialogUtils.setupFullScreenSheet(context, (BottomSheetDialog) dialogInterface);
    }
}
