/*
 * Handles the image picked from the create options sheet: it copies the Uri into the cache, sets
 * g_2 to use that file, chooses a portrait or landscape canvas from the image's shape and opens
 * the editor. A null Uri, or a sheet with no context, does nothing. A failed copy shows a toast,
 * while failure to read the size or orientation only leaves the canvas at its portrait default.
 */
package app.create.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.Toast;

import com.talnedor.birthdayinvitation.ui.create.CreateOptionsBottomSheet;
import com.bumptech.glide.g_2;

import androidx.activity.result.ActivityResultCallback;
import app.res.StringIds;
import app.svg.ToastHelper;

public final class SheetImageResultCallback implements ActivityResultCallback {

    public final CreateOptionsBottomSheet sheet;

    public SheetImageResultCallback(CreateOptionsBottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onActivityResult(final Object value) {
        Uri uri = (Uri) value;
        if (uri != null) {
            CreateOptionsBottomSheet sheet = this.sheet;
            // getContext is null once the fragment is detached, so the result is then ignored.
            Context ctx = sheet.getContext();
            if (ctx != null) {
                try {
                    String localPath = CreateOptionsBottomSheet.saveUriToCache(ctx, uri);
                    if (localPath != null && !localPath.isEmpty()) {
                        // The canvas defaults to 1080 by 1350 and keeps that size whenever the
                        // image dimensions cannot be read.
                        int canvasWidth = 1080;
                        int canvasHeight = 1350;
                        g_2.c();
                        g_2.b = 4;
                        g_2.e = localPath;
                        g_2.f = true;
                        g_2.a = true;
                        try {
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            // With inJustDecodeBounds only the dimensions are read and no pixels
                            // are decoded; a file that cannot be decoded leaves outWidth and
                            // outHeight at -1.
                            opts.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(localPath, opts);
                            int imgW = opts.outWidth;
                            int imgH = opts.outHeight;
                            int orientation = new ExifInterface(localPath).getAttributeInt(
                                    ExifInterface.TAG_ORIENTATION, 1);
                            // EXIF orientations 6 and 8 mean the image is stored rotated by 90 or
                            // 270 degrees, so width and height are swapped to get the shape as
                            // displayed. For example, a stored 4000 by 3000 photo with orientation
                            // 6 becomes 3000 by 4000 and gets the 1080 by 1350 canvas.
                            if (orientation == 6 || orientation == 8) {
                                int swap = imgW;
                                imgW = imgH;
                                imgH = swap;
                            }
                            // A square image counts as portrait, since only a strictly wider image
                            // gets 1350 by 1080.
                            if (imgW > 0 && imgH > 0) {
                                if (imgW > imgH) {
                                    canvasWidth = 1350;
                                    canvasHeight = 1080;
                                } else {
                                    canvasWidth = 1080;
                                    canvasHeight = 1350;
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        sheet.openEditor(canvasWidth, canvasHeight);
                    } else {
                        ToastHelper.showToast(
                                ctx,
                                sheet.getString(StringIds.something_went_wrong),
                                Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    // Any exception from copying, from the g_2 calls or from openEditor lands here
                    // and shows the same toast as an empty path.
                    ToastHelper.showToast(
                            ctx,
                            sheet.getString(StringIds.something_went_wrong),
                            Toast.LENGTH_SHORT);
                }
            }
        }
    }
}
