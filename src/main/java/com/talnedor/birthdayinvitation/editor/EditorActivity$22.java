package com.talnedor.birthdayinvitation.editor;

import android.widget.Toast;

import app.export.ImageSlotRequest;

/** An export's outcome: the saved file is announced, or the progress dialog closes with the error. */
public final class EditorActivity$22 {
    public final EditorActivity this$0;

    public EditorActivity$22(EditorActivity activity) {
        this.this$0 = activity;
    }

    public static void handleExportResultPath(EditorActivity$22 self, String path, String name) {
        if (path != null) Toast.makeText(self.this$0, "Saved: " + path, Toast.LENGTH_LONG).show();
    }

    public static void notifyExportError(EditorActivity$22 self, ImageSlotRequest progress, Exception e) {
        if (progress != null) progress.dismiss();
        Toast.makeText(self.this$0, "Export failed", Toast.LENGTH_SHORT).show();
    }
}
