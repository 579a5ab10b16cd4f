/*
 * Exercises the editor's export end to end. A content provider registered under the media store
 * authority keeps the files an export inserts. A shadow of PdfDocument draws each page into a
 * bitmap, and pdfbox writes those bitmaps out. The save helper clicks through the save-as sheet,
 * waits until exportingFlag is cleared and returns the index of the last media file. The export
 * helper also checks that the preview opens on that file. The tests cover a two-page PDF, a
 * watermarked PNG, an HD JPG's size, a refused write, the HD paywall, and the preview's share and
 * watermark gate.
 */
package com.talnedor.birthdayinvitation.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.fragment.app.DialogFragment;

import com.talnedor.birthdayinvitation.TestServer;
import com.talnedor.birthdayinvitation.inapp.BillingManager;
import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment;
import com.talnedor.birthdayinvitation.ui.preview.LogoPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

import app.export.ImageSlotRequest;

import app.res.ViewIds;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditorExportTest.PdfPages.class)
public class EditorExportTest {

    /** The system's media store, which the host lacks: an insert names a file under the shared folders and _data gives its path. */
    public static class MediaFiles extends ContentProvider {
        /**
         * A file's index in this list is the id appended to its URI, so openFile and query map the
         * URI back to the file; entries are never removed.
         */
        final ArrayList<File> files = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) {
            // The exporter's relative folder, such as one under DCIM or Download, is joined under
            // external storage, which the path checks in the tests then match.
            File dir = new File(Environment.getExternalStorageDirectory(), v.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            dir.mkdirs();
            files.add(new File(dir, v.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
            // The first insert gets id 0: after the add the size is 1, so the URI ends in 0, the
            // file's list index.
            return ContentUris.withAppendedId(uri, files.size() - 1);
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The mode string is turned into open flags, so the exporter writes into the real
            // file.
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Offers only the _data column, holding the file's path.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            c.addRow(new Object[]{files.get((int) ContentUris.parseId(uri)).getPath()});
            return c;
        }
        /**
         * Claims one row changed without doing anything, so any update the app makes to the entry
         * succeeds.
         */
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 1; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    }

    /** PdfDocument's native writer, which the host lacks: each page draws on a bitmap, and pdfbox writes them. */
    @Implements(PdfDocument.class)
    public static class PdfPages {
        /**
         * Static so the static nativeStartPage and the instance methods share it; cleared when a
         * document is created, so pages from an earlier export do not carry over.
         */
        static final ArrayList<Bitmap> pages = new ArrayList<>();

        @Implementation protected long nativeCreateDocument() {
            pages.clear();
            return 1;
        }

        @Implementation protected static long nativeStartPage(long doc, int w, int h, int l, int t, int r, int b) throws Exception {
            // Each started page gets a fresh ARGB bitmap of the page's width and height.
            pages.add(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
            // Canvas's private raster init is called through reflection on the new bitmap, and its
            // result is returned as the page's native canvas, so what the app draws on the page
            // lands in this bitmap.
            Method raster = Canvas.class.getDeclaredMethod("nInitRaster", long.class);
            raster.setAccessible(true);
            return (long) raster.invoke(null, pages.get(pages.size() - 1).getNativeInstance());
        }

        /**
         * Writes every bitmap collected since the document was created as one pdfbox page of the
         * same size, so the file has as many pages as were started.
         */
        @Implementation protected void nativeWriteTo(long doc, OutputStream out, byte[] chunk) throws Exception {
            try (PDDocument pdf = new PDDocument()) {
                for (Bitmap b : pages) {
                    PDPage page = new PDPage(new PDRectangle(b.getWidth(), b.getHeight()));
                    pdf.addPage(page);
                    try (PDPageContentStream c = new PDPageContentStream(pdf, page)) {
                        // Drawn at the origin at full size, the image fills the page, since the
                        // rectangle matches the bitmap; LosslessFactory keeps the pixels exact.
                        c.drawImage(LosslessFactory.createFromImage(pdf, b), 0, 0);
                    }
                }
                // Writes into the stream that PdfDocument.writeTo was given.
                pdf.save(out);
            }
        }
    }

    static MediaFiles media;

    @Before
    public void mediaStore() {
        // Registers MediaFiles under MediaStore.AUTHORITY, so the app's content resolver calls
        // reach it.
        media = Robolectric.setupContentProvider(MediaFiles.class, MediaStore.AUTHORITY);
    }

    /** Save -> the format (and tier) -> Save in the sheet; the progress dialog shows while LogoExporter writes, then the preview opens. Returns the file. */
    static File export(EditorActivity a, int formatViewId, int tierViewId) throws Exception {
        // The index from save picks the file written last, and the preview intent must carry that
        // file's path.
        File file = media.files.get(save(a, formatViewId, tierViewId));
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(LogoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(file.getPath(), preview.getStringExtra("exported_file_path"));
        return file;
    }

    /** The save through the sheet; returns the index of the media store file written last. */
    static int save(EditorActivity a, int formatViewId, int tierViewId) throws Exception {
        // Opens the sheet tagged save_as; the format, then the tier, then its save button are
        // clicked in it.
        EditorTest.click(a, ViewIds.btnSave);
        DialogFragment sheet = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("save_as");
        assertNotNull(sheet);
        sheet.getView().findViewById(formatViewId).performClick();
        sheet.getView().findViewById(tierViewId).performClick();
        sheet.getView().findViewById(ViewIds.btn_save).performClick();
        // Taken right after the click, before any idling, so the dialog is checked while the
        // export is still running.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ImageSlotRequest && progress.isShowing());
        // Pumps the looper and sleeps for up to a minute until the export clears exportingFlag.
        TestServer.idleUntil(() -> !a.exportingFlag.get());
        // One more idle lets work the export left on the main thread run before the dialog and the
        // preview are checked.
        EditorTest.idle();
        assertFalse(progress.isShowing());
        // The newest insert is last, since the list only grows.
        return media.files.size() - 1;
    }

    /** A PDF of a design of two pages: each page is exported, then composed into one PDF of two pages; the preview opens on both page images. */
    @Test
    public void aPdfOfTwoPagesHoldsBothPages() throws Exception {
        EditorActivity a = EditorTest.openFromHome().get();
        EditorTest.addText(a, "Page 1");
        // The pages tab, then a Button in the page manager overlay, add a second page that the
        // next text goes on.
        EditorTest.click(a, ViewIds.pagesTabLayout);
        EditorTest.find(a.pageManagerOverlay, android.widget.Button.class).performClick();
        EditorTest.idle();
        EditorTest.addText(a, "Page 2");
        // save rather than export: this preview is checked below through its image_paths list, not
        // through exported_file_path.
        File pdf = media.files.get(save(a, ViewIds.tv_format_pdf, ViewIds.card_quality_original));
        assertTrue(pdf.getPath().contains("Download/Invitation Design/Invitation_") && pdf.getName().endsWith(".pdf"));
        try (PDDocument doc = PDDocument.load(pdf)) {
            // Two pages show that each design page went through the PdfPages shadow.
            assertEquals(2, doc.getNumberOfPages());
        }
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(LogoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        ArrayList<String> pages = preview.getStringArrayListExtra("image_paths");
        assertEquals(2, pages.size());
        // The pages hold different text, so equal bitmaps would mean one page was drawn twice.
        assertFalse("each page its own", BitmapFactory.decodeFile(pages.get(0)).sameAs(BitmapFactory.decodeFile(pages.get(1))));
    }

    /** A free PNG at the design's size carries the watermark (a clean copy beside it); a paid JPG at HD is 1.5 times as large. */
    @Test
    public void pngAndHdJpgAreWrittenByTheExporterAndOpenThePreview() throws Exception {
        // 816 by 1200 is the design size, which the original-quality PNG keeps.
        EditorActivity a = EditorTest.open(816, 1200).get();
        EditorTest.addText(a, "You are invited");
        File png = export(a, ViewIds.tv_format_png, ViewIds.card_quality_original);
        assertTrue(png.getPath().contains("DCIM/Invitation Design/Invitation_") && png.getName().endsWith(".png"));
        Bitmap out = BitmapFactory.decodeFile(png.getPath());
        assertEquals(816, out.getWidth());
        assertEquals(1200, out.getHeight());
        // getPreviewCopy names the clean copy beside the export; the pixels must differ, and that
        // difference is the watermark.
        Bitmap clean = BitmapFactory.decodeFile(LogoPreviewActivity.getPreviewCopy(png).getPath());
        assertFalse("watermark drawn", out.sameAs(clean));
        // The design was saved with the export.
        assertTrue(a.projectId > 0);

        // The billing object is shared; the finally block restores the unpaid state, so later
        // tests start unpaid.
        BillingManager billing = BillingManager.getInstance(a);
        billing.setAdFree(null, true); // paid, set by the test
        EditorTest.idle();
        try {
            File jpg = export(a, ViewIds.tv_format_jpg, ViewIds.card_quality_hd);
            assertTrue(jpg.getName().endsWith(".jpg"));
            Bitmap hd = BitmapFactory.decodeFile(jpg.getPath());
            // HD is 1.5 times the design: 816 × 1.5 = 1224 and 1200 × 1.5 = 1800.
            assertEquals(1224, hd.getWidth());
            assertEquals(1800, hd.getHeight());
        } finally {
            billing.setAdFree(null, false);
        }
    }

    /** A write the media store refuses ends the export with its error: the progress closes and says so. */
    @Test
    public void aRefusedWriteEndsTheExportWithItsError() throws Exception {
        EditorActivity a = EditorTest.open(816, 1200).get();
        // Leaves no provider for the media store authority, so the app's insert is refused.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        EditorTest.click(a, ViewIds.btnSave);
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("save_as")).getView().findViewById(ViewIds.btn_save).performClick();
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        // Waits on the flag, which must also be cleared when the export fails.
        TestServer.idleUntil(() -> !a.exportingFlag.get());
        assertFalse(progress.isShowing());
        // Only the prefix is fixed; the rest comes from the error.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Export failed: "));
    }

    /** Unpaid, HD leads to the paywall; closing it offers the rewarded unlock, whose ad has no fill here, so HD stays locked. */
    @Test
    public void closingThePaywallUnpaidOffersTheRewardedUnlock() throws Exception {
        EditorActivity a = EditorTest.open(816, 1200).get();
        EditorTest.click(a, ViewIds.btnSave);
        DialogFragment sheet = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("save_as");
        // Choosing HD unpaid opens the paywall, whose source argument tells it where it was opened
        // from.
        sheet.getView().findViewById(ViewIds.card_quality_hd).performClick();
        EditorTest.idle();
        PaywallBottomSheetFragment paywall = (PaywallBottomSheetFragment) a.getSupportFragmentManager().findFragmentByTag("PaywallBottomSheet");
        assertEquals("hd_export_hd", paywall.requireArguments().getString("source"));
        // Closing the paywall unpaid brings up the reward consent sheet.
        paywall.getView().findViewById(ViewIds.btn_close).performClick();
        EditorTest.idle();
        DialogFragment offer = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("RewardConsentBottomSheet");
        assertNotNull(offer);
        offer.getView().findViewById(ViewIds.reward_btn_watch).performClick();
        EditorTest.idle();
        // Matched exactly, dash included.
        assertEquals("Reward video isn't ready yet — please try again in a moment.", ShadowToast.getTextOfLatestToast());
        assertFalse(a.sessionHdUnlocked);
    }

    /** The preview shares the export; removing the watermark is offered behind an ad or Pro, so the file keeps it. */
    @Test
    public void previewSharesTheExportAndGatesWatermarkRemoval() throws Exception {
        EditorActivity a = EditorTest.open(816, 1200).get();
        EditorTest.addText(a, "Save the date");
        File png = export(a, ViewIds.tv_format_png, ViewIds.card_quality_original);
        // Opens the preview directly on the exported path, as the editor's intent carries it.
        Intent in = new Intent(a, LogoPreviewActivity.class).putExtra("exported_file_path", png.getPath());
        LogoPreviewActivity p = Robolectric.buildActivity(LogoPreviewActivity.class, in).setup().get();

        p.findViewById(ViewIds.btnShare).performClick();
        Intent chooser = shadowOf(p).getNextStartedActivity();
        // The chooser wraps the share intent in EXTRA_INTENT; EXTRA_STREAM must point at the file.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The button shows for a free export.
        assertEquals(android.view.View.VISIBLE, p.removeWatermarkButton.getVisibility());
        p.removeWatermarkButton.performClick();
        EditorTest.idle();
        // The offer is a plain Dialog, not a fragment, so it is found through ShadowDialog.
        android.app.Dialog offer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // Choosing Pro from the offer opens the paywall on the preview activity.
        offer.findViewById(ViewIds.btn_go_premium).performClick();
        EditorTest.idle();
        // Closing the paywall unpaid hands it a result too, which leaves the watermark.
        PaywallBottomSheetFragment paywall = (PaywallBottomSheetFragment) p.getSupportFragmentManager().findFragmentByTag("PaywallBottomSheet");
        paywall.getView().findViewById(ViewIds.btn_close).performClick();
        EditorTest.idle();
        // The file on disk still differs from its clean copy, so the watermark stayed.
        Bitmap still = BitmapFactory.decodeFile(png.getPath());
        assertFalse(still.sameAs(BitmapFactory.decodeFile(LogoPreviewActivity.getPreviewCopy(png).getPath())));
    }
}
