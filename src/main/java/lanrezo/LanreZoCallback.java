/*
 * Handles the results sent back to the brand kit screen, choosing the action by the type fixed at
 * construction. onValuePicked stores a font choice in the activity's subheader (2), body (3) or
 * header (any other) field and shows it. accept appends a picked color as a hex string.
 * onActivityResult copies a picked logo image (type 0) or font file (other types) into app-private
 * storage. The font import reads and clears the activity's pendingFont, then ends by calling that
 * callback's onValuePicked with the saved file path.
 */
package lanrezo;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.activity.result.ActivityResultCallback;
import app.colorpicker.IntValueListener;
import app.res.StringIds;
import app.svg.ToastUtils;

import com.talnedor.birthdayinvitation.ui.brand.LanreZoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/** Brand Kit results, selected by {@code type}: picked fonts, picked colors,
 *  and imported logo images or font files. */
public final class LanreZoCallback implements ActivityResultCallback, IntValueListener {

    public final int type;
    public final LanreZoActivity activity;

    public LanreZoCallback(LanreZoActivity lanreZoActivity, int i) {
        this.type = i;
        this.activity = lanreZoActivity;
    }

    /**
     * Called with either a chosen font value or the path of an imported font file; the callback's
     * type picks the activity field and label view to update.
     */
    public void onValuePicked(String selected) {
        switch (this.type) {
            case 2:
                LanreZoActivity lanreZoActivity = this.activity;
                lanreZoActivity.subHeaderFont = selected;
                lanreZoActivity.showFontName(lanreZoActivity.subHeaderFontView, selected);
                return;
            case 3:
                LanreZoActivity lanreZoActivity2 = this.activity;
                lanreZoActivity2.bodyFont = selected;
                lanreZoActivity2.showFontName(lanreZoActivity2.bodyFontView, selected);
                return;
            // Type 4, which the header font button uses, lands here along with every other
            // unlisted type.
            default:
                LanreZoActivity lanreZoActivity3 = this.activity;
                lanreZoActivity3.headerFont = selected;
                lanreZoActivity3.showFontName(lanreZoActivity3.headerFontView, selected);
                return;
        }
    }


    @Override
    public void accept (int color) {
        LanreZoActivity lanreZoActivity = activity;
        // Opaque colors drop the alpha byte: 0xFF5A67D8 becomes "#5A67D8", while 0x805A67D8 keeps
        // all eight digits as "#805A67D8". RemoveConfirmListener later matches these exact
        // strings.
        lanreZoActivity.brandColors.add(Color.alpha(color) == 255
            ? String.format("#%06X", color & 0xFFFFFF)
            : String.format("#%08X", color));
        lanreZoActivity.renderColorRow();
    }

    @Override
    public void onActivityResult(Object uriObj) {
        switch (this.type) {
            case 0:
                // Logo image picked: copy the bytes into app-private brand_images
                // storage, then add it to the logo row.
                Uri uri = (Uri) uriObj;
                LanreZoActivity activity = this.activity;
                String[] strArr = LanreZoActivity.fontMimeTypes;
                // A null uri means nothing was picked, so the row stays unchanged.
                if (uri != null) {
                    // Save with the MIME's own extension.
                    String ext = "webp";
                    try {
                        String mime = activity.getContentResolver().getType(uri);
                        if (mime != null) {
                            if (mime.contains("png")) ext = "png";
                            else if (mime.contains("webp")) ext = "webp";
                            else if (mime.contains("jpeg") || mime.contains("jpg")) ext = "jpg";
                            else ext = "png"; // unknown type defaults to png
                        } else {
                            ext = "png"; // unknown type defaults to png
                        }
                    } catch (Exception ignored) { ext = "png"; }
                    File dir = new File(activity.getFilesDir(), "brand_images");
                    // mkdirs also creates any missing parent directories.
                    if (!dir.exists()) dir.mkdirs();
                    // The millisecond timestamp gives each imported logo its own file name.
                    File out = new File(dir, "logo_" + System.currentTimeMillis() + "." + ext);
                    String saved = null;
                    // Try-with-resources closes both streams on every path; on a copy error the
                    // partial file is deleted and nothing is added.
                    try (InputStream is = activity.getContentResolver().openInputStream(uri);
                         OutputStream os = new FileOutputStream(out)) {
                        if (is != null) {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = is.read(buf)) > 0) os.write(buf, 0, n);
                            os.flush();
                            saved = out.getAbsolutePath();
                        }
                    } catch (Exception ignored) {
                        out.delete();
                        saved = null;
                    }
                    if (saved == null) {
                        ToastUtils.showToastRes(activity,
                            StringIds.brand_logo_import_failed);
                    } else {
                        // The path goes into both lists; while it remains in extraItems,
                        // RemoveConfirmListener deletes the file when the logo is removed.
                        activity.logoImages.add(saved);
                        activity.extraItems.add(saved);      // unsaved until the Save button
                        activity.renderLogoRow();
                    }
                }
                return;
            default:
                final Uri fontUri = (Uri) uriObj;
                // Font file picked: import the chosen .ttf/.otf into app-private
                // brand_fonts storage and hand its path to the pending font target.
                final LanreZoCallback target = this.activity.pendingFont;
                this.activity.pendingFont = null;
                // A cancelled pick or a missing target ends here without a message.
                if (fontUri == null || target == null) return;
                String name = null;
                // set only when the provider reported a display name column
                boolean named = false;
                try (Cursor cursor =
                             this.activity.getContentResolver().query(fontUri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        int idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (idx >= 0) {
                            name = cursor.getString(idx);
                            named = true;
                        }
                    }
                } catch (Exception ignored) {
                    named = false;
                }
                // Without a display name, the last URI path segment is used; a segment such as
                // "1234" has no font extension and is rejected below.
                if (!named) {
                    name = fontUri.getLastPathSegment();
                }
                // The timestamp fallback has no extension, so it also fails the .ttf/.otf check
                // and leads to the failure toast.
                if (name == null || name.isEmpty()) {
                    name = "font_" + System.currentTimeMillis();
                }
                // sanitize to a flat filename
                name = name.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
                String lower = name.toLowerCase(Locale.US);
                String savedPath = null;
                // The extension check ignores case, so "Roboto.TTF" passes.
                if (lower.endsWith(".ttf") || lower.endsWith(".otf")) {
                    File dir = new File(this.activity.getFilesDir(), "brand_fonts");
                    if (!dir.exists()) dir.mkdirs();
                    // An earlier import with the same sanitized name is overwritten, because
                    // FileOutputStream truncates the existing file.
                    File outFile = new File(dir, name);
                    try (InputStream is = this.activity.getContentResolver().openInputStream(fontUri);
                         OutputStream os = new FileOutputStream(outFile)) {
                        if (is != null) {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = is.read(buf)) > 0) os.write(buf, 0, n);
                            os.flush();
                            savedPath = outFile.getAbsolutePath();
                        }
                    } catch (Exception ignored) {
                        outFile.delete();
                        savedPath = null;
                    }
                    // Only accept files Typeface can load.
                    if (savedPath != null) {
                        try {
                            // A result equal to Typeface.DEFAULT is treated as an unloadable file,
                            // and the file is removed.
                            if (Typeface.createFromFile(outFile) == Typeface.DEFAULT) {
                                outFile.delete();
                                savedPath = null;
                            }
                        } catch (Exception notAFont) {
                            outFile.delete();
                            savedPath = null;
                        }
                    }
                }
                if (savedPath == null) {
                    ToastUtils.showToastRes(this.activity,
                        StringIds.brand_font_import_failed);
                } else {
                    // The target's own type decides which font field receives the imported path.
                    target.onValuePicked(savedPath);
                }
        };
    }
}
