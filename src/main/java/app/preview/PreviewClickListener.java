/*
 * Handles the buttons of the logo preview screen: one listener class serves many buttons, and the
 * action code given at construction decides what a click does on the stored LogoPreviewActivity.
 * Several codes share a behaviour: 0 shows progress while 9 and unknown codes hide it, 3, 5 and 10
 * export, 7 and 11 finish, 4 and 12 share the selected files, 1 and 6 share the image, and 2
 * shares the video. Code 8 removes the watermark for ad-free users and otherwise opens a dialog
 * whose buttons use WatchAdClickListener and DismissClickListener, sized by DialogShowListener.
 */
package app.preview;

import androidx.appcompat.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import app.res.LayoutIds;
import app.res.ViewIds;

import com.talnedor.birthdayinvitation.inapp.BillingManager;
import com.talnedor.birthdayinvitation.ui.preview.LogoPreviewActivity;

import java.io.File;
import java.util.ArrayList;

public final class PreviewClickListener implements android.view.View.OnClickListener {
    public final LogoPreviewActivity activity;
    public final int action;

    public PreviewClickListener(LogoPreviewActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        LogoPreviewActivity logoPreviewActivity = activity;
        switch (action) {
            case 0: {
                logoPreviewActivity.showProgress(true);
                break;
            }
            case 1: {
                // The single path is wrapped in a one-item list of its absolute path; if imagePath
                // is null the click does nothing.
                String str = logoPreviewActivity.imagePath;
                if (str != null) {
                    File file = new File(str);
                    java.util.ArrayList<String> arrayList = new java.util.ArrayList<>();
                    arrayList.add(file.getAbsolutePath());
                    logoPreviewActivity.shareFiles(arrayList);
                    break;
                }
                break;
            }
            case 2: {
                // Same as image sharing but for videoPath; a null path means nothing happens.
                String str2 = logoPreviewActivity.videoPath;
                if (str2 != null) {
                    File file2 = new File(str2);
                    java.util.ArrayList<String> arrayList2 = new java.util.ArrayList<>();
                    arrayList2.add(file2.getAbsolutePath());
                    logoPreviewActivity.shareFiles(arrayList2);
                    break;
                }
                break;
            }
            case 3: {
                logoPreviewActivity.exportLogo();
                break;
            }
            case 4: {
                // selectedFiles is copied into a new list, so shareFiles gets a snapshot that
                // later changes to the selection do not alter.
                logoPreviewActivity.shareFiles(new ArrayList<>(logoPreviewActivity.selectedFiles));
                break;
            }
            case 5: {
                logoPreviewActivity.exportLogo();
                break;
            }
            case 6: {
                String str3 = logoPreviewActivity.imagePath;
                if (str3 != null) {
                    File file3 = new File(str3);

                    ArrayList<String> arrayList3 = new ArrayList<>();
                    arrayList3.add(file3.getAbsolutePath());
                    logoPreviewActivity.shareFiles(arrayList3);
                    break;
                }
                break;
            }
            case 7: {
                logoPreviewActivity.finish();
                break;
            }
            case 8: {
                // Ad-free users, as reported by BillingManager, skip the dialog entirely.
                if (BillingManager.getInstance(logoPreviewActivity).isAdFree()) {
                    logoPreviewActivity.removeWatermark();
                    break;
                } else {
                    // The layout is inflated without a parent, and the dialog is created before
                    // the listeners because each listener keeps a reference to this exact dialog.
                    final View inflate = logoPreviewActivity.getLayoutInflater().inflate(LayoutIds.dialog_remove_watermark, null);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(logoPreviewActivity);
                    builder.setView(inflate);
                    final AlertDialog create = builder.create();
                    if (create.getWindow() != null) {
                        // Color 0 is fully transparent, so only the inflated layout's own
                        // background shows.
                        create.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    }
                    final View btnWatchAd = inflate.findViewById(ViewIds.btn_watch_ad);
                    final View btnGoPremium = inflate.findViewById(ViewIds.btn_go_premium);
                    final View btnCancel = inflate.findViewById(ViewIds.btn_cancel);
                    // Action 0 on the watch-ad button dismisses the dialog and shows a rewarded
                    // ad; action 1 on the premium button dismisses it and calls unlockAfterAd.
                    btnWatchAd.setOnClickListener(new WatchAdClickListener(logoPreviewActivity, create, 0));
                    btnGoPremium.setOnClickListener(new WatchAdClickListener(logoPreviewActivity, create, 1));
                    btnCancel.setOnClickListener(new DismissClickListener(create, 0));
                    // The show listener is set before show() so that the width adjustment runs
                    // when the dialog first appears.
                    create.setOnShowListener(new DialogShowListener(create, 0));
                    create.show();
                    break;
                }
            }
            case 9: {
                logoPreviewActivity.showProgress(false);
                break;
            }
            case 10: {
                logoPreviewActivity.exportLogo();
                break;
            }
            case 11: {
                logoPreviewActivity.finish();
                break;
            }
            case 12: {
                logoPreviewActivity.shareFiles(new ArrayList<>(logoPreviewActivity.selectedFiles));
                break;
            }
            default: {
                logoPreviewActivity.showProgress(false);
                break;
            }
        }
    }
}
