package app.export;

import android.graphics.Bitmap;

/**
 * Posted to the main thread when an export has been written: hands the saved path and the
 * preview bitmap to the listener. Kind 0 follows an image export, kind 1 a PDF export.
 */
public final class ExportCompletion implements Runnable {
    public final ExportListener listener;
    public final String path;
    public final Bitmap preview;
    public final int kind;

    public ExportCompletion(ExportListener listener, String path, Bitmap preview, int kind) {
        this.listener = listener;
        this.path = path;
        this.preview = preview;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onExportSuccess(path, preview);
        }
    }
}
