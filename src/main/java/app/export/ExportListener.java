/*
 * Callbacks for an export's success with path and bitmap, its failure, or progress.
 */
package app.export;

import android.graphics.Bitmap;

public interface ExportListener {
 void onExportSuccess(String path, Bitmap bitmap);

 void onExportError(Exception e);

 void onExportProgress(int percent);
}
