/*
 * Handles a dialog button press in one of two ways picked by type: 0 deletes a font file and
 * updates the list that showed it, and any other value passes a fixed Uri to zzs.zzU. What data
 * holds depends on type, so callers must pair them correctly.
 */
package app.fonts.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.google.android.gms.ads.internal.util.zzs;
import com.google.android.gms.ads.internal.zzv;

import java.io.File;

import app.res.StringIds;
import app.svg.ToastUtils;

public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final int type;
    public final Object data;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (type) {
            case 0: {
                // Type 0 expects data to be the FontItemClickListener whose confirmation dialog
                // owns this button; its adapter and font entry drive the rest.
                FontItemClickListener fontItemClickListener = (FontItemClickListener) data;
                AppContext adapterItem = fontItemClickListener.fontAdapter;
                FontCatalogEntry fontItem = fontItemClickListener.fontItem;
                // File.delete returns false when the file is missing or cannot be removed; the
                // entry then stays in the list and only a failure toast shows.
                if (new File(fontItem.path).delete()) {
                    ToastUtils.showToastRes(adapterItem.getContext(), StringIds.font_deleted);
                    adapterItem.remove(fontItem);
                    adapterItem.notifyDataSetChanged();
                } else {
                    ToastUtils.showToastRes(adapterItem.getContext(), StringIds.font_delete_fail);
                }
                return;
            }
            default: {
                // Here data must be a Context, otherwise the cast throws ClassCastException.
                zzv.zzq();
                zzs.zzU((Context) data, Uri.parse("https://support.google.com/dfp_premium/answer/7160685#push"));
            }

        }
    }

    public DialogActionListener(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
