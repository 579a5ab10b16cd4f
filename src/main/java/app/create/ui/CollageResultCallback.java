/*
 * Receives picked images for collage slots and loads them into the slot the activity recorded in
 * pendingSlotIndex before the picker was launched. Type 1 handles an ActivityResult from an
 * activity that returns either an img_path extra or a data Uri; any other type handles a bare Uri.
 * In both paths a Uri is copied into a local file through saveUriToFile, and the resulting path is
 * passed to loadSlotImage.
 */
package app.create.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;

import com.talnedor.birthdayinvitation.ui.create.CollageMakerActivity;

import androidx.activity.result.ActivityResultCallback;
import app.svg.ToastHelper;

public final class CollageResultCallback implements ActivityResultCallback {

    public final int type;

    public CollageResultCallback(CollageMakerActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    public final CollageMakerActivity activity;

    @Override
    public void onActivityResult(final Object value) {
        switch (type) {
            case 1 -> {
                ActivityResult result = (ActivityResult) value;
                if (result != null) {
                    Intent data = result.getData();
                    // A cancelled result or one with no Intent is dropped silently.
                    if (result.getResultCode() == Activity.RESULT_OK && data != null) {
                        int slot = activity.pendingSlotIndex;
                        // A pendingSlotIndex outside slots, e.g. -1, drops the result without a
                        // message.
                        if (slot >= 0 && slot < activity.slots.size()) {
                            String path = data.getStringExtra("img_path");
                            Uri uri = data.getData();
                            // The img_path extra wins when it holds non-blank text; only otherwise
                            // is the data Uri copied. For example, an extra of "  " with a Uri
                            // falls back to the Uri, and with no Uri the result is dropped.
                            if (path == null || path.trim().isEmpty()) {
                                if (uri != null) {
                                    path = activity.saveUriToFile(uri);
                                } else {
                                    path = null;
                                }
                            }
                            // A null path, from a failed copy or from no source at all, loads
                            // nothing and shows no message, unlike the branch below.
                            if (path != null) {
                                activity.loadSlotImage(activity.pendingSlotIndex, path);
                            }
                        }
                    }
                }
            }
            default -> {
                Uri uri = (Uri) value;
                if (uri != null) {
                    int slot = activity.pendingSlotIndex;
                    // The slot index is bounds-checked against slots before any file is written.
                    if (slot >= 0 && slot < activity.slots.size()) {
                        String path = activity.saveUriToFile(uri);
                        // A null from saveUriToFile is the only failure reported to the user here.
                        if (path == null) {
                            ToastHelper.showToast(activity, "Unable to load image", Toast.LENGTH_SHORT);
                        } else {
                            activity.loadSlotImage(activity.pendingSlotIndex, path);
                        }
                    }
                }
            }
        }
    }
}
