/*
 * Confirmation button handler that drops a font directory from the stored "userFontDirs" list and
 * then tells the adapter's ExportProgress, if one is set, through onRemoved.
 */
package app.fonts.ui;

import android.content.DialogInterface;

import com.talnedor.birthdayinvitation.data.local.SessionManager;

import java.util.ArrayList;

import app.colorpicker.PreferenceStore;

public final class UserFontRemoveListener implements DialogInterface.OnClickListener {
    public final FontCatalogEntry fontItem;
    public final AppContext fontAdapter;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PreferenceStore tinyDB = SessionManager.getInstance().getTinyDB();
        ArrayList stringList = tinyDB.getStringList("userFontDirs");
        // ArrayList.remove drops only the first matching entry; when the directory is absent, the
        // list is written back unchanged and onRemoved is still called.
        stringList.remove(fontItem.directory);
        tinyDB.putStringList(stringList, "userFontDirs");
        ExportProgress exportProgress = fontAdapter.progress;
        if (exportProgress != null) {
            exportProgress.onRemoved();
        }
    }

    public UserFontRemoveListener(AppContext appContext, FontCatalogEntry fontCatalogEntry) {
        fontAdapter = appContext;
        fontItem = fontCatalogEntry;
    }
}
