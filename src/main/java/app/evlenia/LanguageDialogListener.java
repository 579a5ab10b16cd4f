/*
 * A dialog click listener for HomeFragment: action 0 opens the language picker, and any other
 * action handles a pick inside that picker, where which indexes f.languages. A pick that has a
 * code stores it as the template locale and reloads posters for it.
 */
package app.evlenia;

import android.content.DialogInterface;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.model.PosterLanguageItem;
import com.talnedor.birthdayinvitation.ui.home.HomeFragment;

public final class LanguageDialogListener implements DialogInterface.OnClickListener {

    public final int action;
    public final HomeFragment fragment;

    public LanguageDialogListener(HomeFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        HomeFragment f = fragment;
        switch (action) {
            case 0:
                // ── Open the language picker ─────────────────────────────────
                f.showLanguagePicker();
                break;
            default:
                // ── Language picker dialog selection ─────────────────────────
                dialog.dismiss();
                // which is used directly as an index into languages, so the dialog's items must be
                // listed in the same order.
                PosterLanguageItem pl = (PosterLanguageItem) f.languages.get(which);
                // A null code leaves the locale and posters as they were, although the dialog is
                // still closed.
                if (pl.getCode() != null) {
                    SessionManager.getInstance(f.requireContext())
                            .setTemplateLocale(pl.getCode());
                    // The loaded categories are of the old language: drop them so loadPosters fetches.
                    f.posters = null;
                    f.loadPosters(f.aspectRatio, f.previewType);
                }
                break;
        }
    }
}
