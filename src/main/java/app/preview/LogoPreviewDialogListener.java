/*
 * Handles clicks on several LogoPreviewActivity dialogs, with the mode given at construction
 * choosing the action. Mode 0 uses the tapped item index: item 0 saves the images, and any other
 * item shares them. Mode 1 opens the app's store listing, and any other mode records a "never"
 * flag in the activity's preferences. The listener keeps no state of its own and reads the
 * activity's fields at click time.
 */
package app.preview;

import com.talnedor.birthdayinvitation.ui.preview.LogoPreviewActivity;

import java.util.ArrayList;

// LogoPreviewActivity 다이얼로그 클릭 리스너: 0 이미지 선택 처리, 1 스토어 평가 페이지, 그 외 "never" 설정 저장
public final class LogoPreviewDialogListener implements android.content.DialogInterface.OnClickListener {
    /**
     * Fixed per instance; one listener class serves several dialogs by choosing a different branch
     * of onClick.
     */
    public final int mode;
    public final LogoPreviewActivity activity;
    public LogoPreviewDialogListener(LogoPreviewActivity activity, int mode) { this.mode = mode; this.activity = activity; }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        LogoPreviewActivity activity = this.activity;
        switch (mode) {
            case 0: // 첫 항목이 아니면 이미지 공유
                // The list is read from the activity at click time, so it reflects the paths
                // present when the dialog button is pressed.
                ArrayList<String> imagePaths = activity.imagePaths;
                if (which != 0) {
                    // With two or more paths the whole list is shared together; with exactly one,
                    // that path is wrapped in a File and shared alone.
                    if (imagePaths.size() > 1) {
                        activity.shareImages(imagePaths);
                    } else {
                        activity.shareImage(new java.io.File((String) imagePaths.get(0)));
                    }
                } else {
                    // Tapping item 0 saves rather than shares, passing true to saveImages.
                    activity.saveImages(true);
                }
                break;

            case 1: // 스토어 앱이 없으면 웹 페이지로 연다
                // The activity's own package name becomes the listing id in both URIs, so the page
                // shown is always this app's.
                String packageName = activity.getPackageName();
                try {
                    activity.startActivity(new android.content.Intent(
                            "android.intent.action.VIEW",
                            android.net.Uri.parse("market://details?id=" + packageName)));
                } catch (Exception e) {
                    activity.startActivity(new android.content.Intent(
                            "android.intent.action.VIEW",
                            android.net.Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
                break;
            default:
                // apply() commits the edit to memory at once and writes it to storage in the
                // background, so the click returns without waiting on disk.
                activity.preferences.edit().putBoolean("never", true).apply();
                break;
        }
    }
}
