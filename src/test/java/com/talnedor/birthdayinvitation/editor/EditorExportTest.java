package com.talnedor.birthdayinvitation.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.fragment.app.DialogFragment;

import com.talnedor.birthdayinvitation.editor.export.SaveAsBottomSheetFragment;
import com.talnedor.birthdayinvitation.ui.preview.LogoPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class EditorExportTest {

    /** Save -> the format -> Save in the sheet; returns the file the success dialog names. */
    static File export(EditorActivity a, int formatViewId) {
        EditorTest.click(a, ViewIds.btnSave);
        DialogFragment sheet = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("save_as");
        assertNotNull(sheet);
        sheet.getView().findViewById(formatViewId).performClick();
        sheet.getView().findViewById(ViewIds.btn_save).performClick();
        EditorTest.idle();
        File dir = a.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        File[] files = dir.listFiles((d, n) -> !n.contains("_clean"));
        assertEquals(1, files.length);
        return files[0];
    }

    /** A free user's PNG: the design at canvas size with the watermark, a clean copy beside it, then the preview. */
    @Test
    public void exportsAWatermarkedPngAndOpensThePreview() throws Exception {
        EditorActivity a = EditorTest.open(816, 1200).get();
        EditorTest.addText(a, "You are invited");
        File png = export(a, ViewIds.tv_format_png);
        assertTrue(png.getName().endsWith(".png"));
        Bitmap out = BitmapFactory.decodeFile(png.getPath());
        assertEquals(816, out.getWidth());
        assertEquals(1200, out.getHeight());
        Bitmap clean = BitmapFactory.decodeFile(LogoPreviewActivity.getPreviewCopy(png).getPath());
        assertFalse("watermark drawn", out.sameAs(clean));
        // The design was saved with the export.
        assertTrue(a.projectId > 0);

        androidx.appcompat.app.AlertDialog done = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditorTest.idle();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(LogoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(png.getPath(), preview.getStringExtra("exported_file_path"));
    }

    /** The preview shares the export; removing the watermark is offered behind an ad or Pro, so the file keeps it. */
    @Test
    public void previewSharesTheExportAndGatesWatermarkRemoval() throws Exception {
        EditorActivity a = EditorTest.open(816, 1200).get();
        EditorTest.addText(a, "Save the date");
        File png = export(a, ViewIds.tv_format_png);
        Intent in = new Intent(a, LogoPreviewActivity.class).putExtra("exported_file_path", png.getPath());
        LogoPreviewActivity p = Robolectric.buildActivity(LogoPreviewActivity.class, in).setup().get();

        p.findViewById(ViewIds.btnShare).performClick();
        Intent chooser = shadowOf(p).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        assertEquals(android.view.View.VISIBLE, p.removeWatermarkButton.getVisibility());
        p.removeWatermarkButton.performClick();
        EditorTest.idle();
        android.app.Dialog offer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(ViewIds.btn_go_premium).performClick();
        EditorTest.idle();
        assertNotNull(p.getSupportFragmentManager().findFragmentByTag("PaywallBottomSheet"));
        Bitmap still = BitmapFactory.decodeFile(png.getPath());
        assertFalse(still.sameAs(BitmapFactory.decodeFile(LogoPreviewActivity.getPreviewCopy(png).getPath())));
    }
}
