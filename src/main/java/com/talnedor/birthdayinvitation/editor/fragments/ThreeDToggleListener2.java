/*
 * Handles a switch's checked change for two owners, chosen by kind. Kind 0 passes the change to
 * ThreeDTextMenuFragment.handleThreeDToggle, and any other value drives a
 * TemplatePreviewActivity's downloader. In that branch, turning the switch on while
 * refreshAdFreeState returns false unchecks it again and calls
 * PaywallBottomSheetFragment.showIfNotShown with the brand_autofill tag. Otherwise the
 * downloader's busy flag follows the switch, any pending selectedIndex is cleared and queued on
 * the repository executor, and startDownload is called.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment;
import com.talnedor.birthdayinvitation.ui.preview.TemplatePreviewActivity;

import app.editor.element.TextItem;
import app.ui.UiUtils;
import app.invitation.TemplateEditorHelper;

import com.talnedor.birthdayinvitation.data.local.ProjectRepository;
import com.talnedor.birthdayinvitation.data.local.ProjectRunnable;

public final class ThreeDToggleListener2 implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object owner;
    public final Object view;

    public ThreeDToggleListener2(Object shiyar, int shit, Object mda) {
        this.kind = shit;
        this.owner = shiyar;
        this.view = mda;
    }

    @Override
    public final void onCheckedChanged(CompoundButton myloda, boolean ch) {
        switch (this.kind) {
            case 0:
                ThreeDTextMenuFragment.handleThreeDToggle((ThreeDTextMenuFragment) this.owner, (TextItem) this.view, myloda, ch);
                break;
            default:
                TemplatePreviewActivity hh = (TemplatePreviewActivity) this.owner;
                SwitchCompat uz = (SwitchCompat) this.view;

                // While downloader is null nothing happens, and the switch is not reverted either.
                if (hh.downloader != null) {
                    if (ch && !UiUtils.refreshAdFreeState(hh)) {
                        // If this listener is attached to uz, setChecked(false) calls it again
                        // with ch false, and that call runs the else branch.
                        uz.setChecked(false);
                        PaywallBottomSheetFragment.showIfNotShown(hh.getSupportFragmentManager(), "brand_autofill");
                    } else {
                        hh.downloader.busy = ch;
                        TemplateEditorHelper myBasicas = hh.downloader;
                        int id = myBasicas.selectedIndex;

                        // -1 means no pending index. The field is reset to -1 before the work is
                        // queued, so each index is queued once.
                        if (id != -1) {
                            myBasicas.selectedIndex = -1;
                            String valueYes = String.valueOf(id);

                            ProjectRepository rep = myBasicas.localStore;
                            com.google.gson.internal.StatelessCallbacks my_kangra_d2 = new com.google.gson.internal.StatelessCallbacks(10);
                            rep.getClass();
                            String valu = valueYes;
                            com.google.gson.internal.StatelessCallbacks basty = my_kangra_d2;

                            // Queues a ProjectRunnable with the index as a string, a
                            // StatelessCallbacks(10) and action code 1 on the static
                            // ProjectRepository.EXECUTOR.
                            ProjectRepository.EXECUTOR.execute(new ProjectRunnable(rep, valu, basty, 1));

                        }
                        hh.startDownload();
                    }
                }
        }
    }
}
