/*
 * Routes button taps on TemplatePreviewActivity by the mode fixed at construction. Modes 0 and any
 * unlisted value close the activity, and mode 2 starts the download. Mode 1 first turns the edit
 * button off and then asks the activity's downloader to show an ad and continue. The listener
 * holds no state besides the activity and its mode.
 */
package app.preview;

import com.talnedor.birthdayinvitation.ui.preview.TemplatePreviewActivity;

// TemplatePreviewActivity 버튼 클릭 핸들러
public final class TemplatePreviewClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final TemplatePreviewActivity activity;
    public TemplatePreviewClickListener(TemplatePreviewActivity activity, int mode) { this.mode = mode; this.activity = activity; }

    @Override
    public final void onClick(android.view.View view) {
        TemplatePreviewActivity activity = this.activity;
        switch (mode) {
            case 0:
                activity.finish();
                break;

            case 1:
                // The button is disabled before the prepared project is opened.
                activity.setEditButtonEnabled(false);
                activity.downloader.showAdThenContinue();
                break;
            case 2:
                activity.startDownload();
                break;
            // Any mode other than 1 or 2 ends up here, so an unknown mode behaves like mode 0.
            default:
                activity.finish();
                break;
        }
    }
}
