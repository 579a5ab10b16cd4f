/*
 * Reports a download job's failure message, progress count and label, or finished response.
 */
package app.logo.download;

import com.talnedor.birthdayinvitation.editor.network.LogoApiResponse;

public interface DownloadCallback {
    void onFailure(String str);

    void onProgress(int i, int i2, String str);

    void onSuccess(LogoApiResponse logoApiResponse);
}
