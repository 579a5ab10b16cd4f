/*
 * Handles taps on a font row, with mode choosing the action: 0 asks before removing a user font
 * directory, 1 asks before deleting the font file, and any other value records the font as recent
 * and reports it. Both confirmations hand the real work to dialog listeners,
 * UserFontRemoveListener and DialogActionListener, which read the same adapter and font entry.
 */
package app.fonts.ui;

import android.app.AlertDialog;
import android.view.View;

import com.talnedor.birthdayinvitation.data.local.SessionManager;

import java.util.ArrayList;

import app.colorpicker.PreferenceStore;
import app.res.StringIds;

public final class FontItemClickListener implements View.OnClickListener {

    public final FontCatalogEntry fontItem;
    public final AppContext fontAdapter;
    public final int mode;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                AlertDialog.Builder builder = new AlertDialog.Builder(fontAdapter.getContext());
                // The message is the confirm_removal text followed directly by the entry's
                // directory, with no separator added here.
                builder.setMessage(fontAdapter.getContext().getString(StringIds.confirm_removal) + fontItem.directory).setTitle(StringIds.confirm_operation).setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.yes, new UserFontRemoveListener(fontAdapter, fontItem)).show();
                return;
            }
            case 1: {
                AlertDialog.Builder builder = new AlertDialog.Builder(fontAdapter.getContext());
                builder.setTitle(StringIds.operation_confirmation);
                builder.setMessage(StringIds.question_delete_font);
                // Passing this lets DialogActionListener type 0 reach fontAdapter and fontItem
                // when the delete button is pressed.
                builder.setPositiveButton(StringIds.delete_font, new DialogActionListener(0, this));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                return;
            }
            default: {
                String fontPath = fontItem.path;
                AppContext adapterItem = fontAdapter;
                // Only adapter modes 0 and 1 keep a recent list, stored under "last_fonts" and
                // "last_userFonts" respectively; other modes go straight to the listener.
                if (adapterItem.mode == 0 || adapterItem.mode == 1) {
                    PreferenceStore tDB = SessionManager.getInstance().getTinyDB();
                    String key = adapterItem.mode == 0 ? "last_fonts" : "last_userFonts";
                    ArrayList stringList = tDB.getStringList(key);
                    // Moves the path to the front by removing its first earlier copy: picking b
                    // from [a, b, c] gives [b, a, c]. Trimming then keeps at most 10 entries, so
                    // an 11th path drops the last one.
                    stringList.remove(fontPath);
                    stringList.add(0, fontPath);
                    while (stringList.size() > 10) {
                        stringList.remove(stringList.size() - 1);
                    }
                    tDB.putStringList(stringList, key);
                }
                FontClickListener fontclickListener = adapterItem.listener;
                if (fontclickListener != null) {
                    fontclickListener.onFontClicked(fontPath);
                }
            }

        }
    }

    public FontItemClickListener(AppContext appContext, FontCatalogEntry fontCatalogEntry, int i) {
        mode = i;
        fontAdapter = appContext;
        fontItem = fontCatalogEntry;
    }
}
