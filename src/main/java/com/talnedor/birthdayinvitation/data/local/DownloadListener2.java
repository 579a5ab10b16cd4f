/*
 * Receives download events: each ready file with its variant index, the finish, or an error.
 */
package com.talnedor.birthdayinvitation.data.local;

import java.io.File;

public interface DownloadListener2 {

    void onFinished(int totalFiles, String fileDirPath);

    void onFileReady(File file, int variantIndex);

    void onError(String message);
}
