/*
 * Captures up to four values plus a kind and dispatches them to one of ten bitmap, sticker,
 * slot-export or PDF steps on EditorActivity, EditorStickerTask, EditorSlotDownloadTask or
 * EditorSlotApplyTask. The four Object fields are untyped slots whose meaning changes with the
 * kind, and run() casts each one to the type its target method expects. The four constructors fill
 * those slots in different orders, so the choice of constructor decides which argument lands in
 * which field. A mismatched pairing of constructor and kind fails with ClassCastException only
 * when run() executes.
 */
package com.talnedor.birthdayinvitation.editor;

import android.graphics.Bitmap;

import com.talnedor.birthdayinvitation.editor.state.LogoEditorState;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.editor.element.EffectRenderer;
import app.editor.element.FrameSlot;
import app.editor.element.ImageLayer;
import app.export.ImageSlotRequest;

// Runs a bitmap or sticker step; what each field holds depends on kind.
public final class EditorBitmapRunnable implements Runnable {
    /**
     * Kinds 0 to 8 are explicit, and every other value takes the default link-sticker path.
     */
    public final int kind;
    /**
     * Holds an AtomicInteger for kind 0, an ImageSlotRequest for kinds 2, 3 and 7, a FrameSlot for
     * kind 4, a String for the default, and a Bitmap otherwise.
     */
    public final Object metaDataBundled;
    /**
     * Holds slot data for kind 0, an ImageLayer for kind 1, a download or apply task for kinds 2
     * and 3, and the EditorActivity for kinds 4 and up.
     */
    public final Object page;
    /**
     * Holds a String in every branch except kind 1, where it holds the EditorStickerTask.
     */
    public final Object pdfExportTask;
    /**
     * Holds an ExportTask for kind 0, a sticker state for kind 1, a String for kind 5 and the
     * default, an EffectRenderer for kind 6, and an ArrayList for kind 7. It holds a Bitmap for
     * the remaining kinds.
     */
    public final Object pdfFi;

    /**
     * Puts the activity in page, obj in metaDataBundled, the bitmap in pdfFi and the string in
     * pdfExportTask. This matches the casts of kinds 4 and 8.
     */
    public EditorBitmapRunnable(EditorActivity editorActivity, Object obj, Bitmap bitmap, String str, int i) {
        this.kind = i;
        this.page = editorActivity;
        this.metaDataBundled = obj;
        this.pdfFi = bitmap;
        this.pdfExportTask = str;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                EditorActivity.runLoadFrameFromServer((String) this.pdfExportTask, (EditorActivity.SlotData) this.page, (AtomicInteger) this.metaDataBundled, (ExportTask) this.pdfFi);
                return;
            case 1:
                // The sticker task is read from pdfExportTask here, not from page as the other
                // task branches do.
                EditorStickerTask.restoreFrameContentImage((EditorStickerTask) this.pdfExportTask, (ImageLayer) this.page, (Bitmap) this.metaDataBundled, (LogoEditorState.StickerState) this.pdfFi);
                return;
            case 2:
                EditorSlotDownloadTask.notifyExportSuccess((EditorSlotDownloadTask) this.page, (ImageSlotRequest) this.metaDataBundled, (String) this.pdfExportTask, (Bitmap) this.pdfFi);
                return;
            case 3:
                EditorSlotApplyTask.finishExportWithBitmap((EditorSlotApplyTask) this.page, (ImageSlotRequest) this.metaDataBundled, (String) this.pdfExportTask, (Bitmap) this.pdfFi);
                return;
            case 4:
                EditorActivity.runAddStickerWithPathInstant((EditorActivity) this.page, (FrameSlot) this.metaDataBundled, (Bitmap) this.pdfFi, (String) this.pdfExportTask);
                return;
            case 5:
                EditorActivity.addLinkStickerFromBitmap((EditorActivity) this.page, (Bitmap) this.metaDataBundled, (String) this.pdfExportTask, (String) this.pdfFi);
                return;
            case 6:
                EditorActivity.applyBitmapEffect((EditorActivity) this.page, (Bitmap) this.metaDataBundled, (String) this.pdfExportTask, (EffectRenderer) this.pdfFi);
                return;
            case 7:
                EditorActivity.onPdfComposed((EditorActivity) this.page, (ImageSlotRequest) this.metaDataBundled, (String) this.pdfExportTask, (ArrayList) this.pdfFi);
                return;
            case 8:
                EditorActivity.composeBitmapSticker((EditorActivity) this.page, (Bitmap) this.metaDataBundled, (Bitmap) this.pdfFi, (String) this.pdfExportTask);
                return;
            default:
                EditorActivity.addLinkStickerWithStrings((EditorActivity) this.page, (String) this.pdfExportTask, (String) this.metaDataBundled, (String) this.pdfFi);
                return;
        }
    }

    /**
     * Fixes the kind to 9, which run() handles in its default branch. The three strings reach
     * addLinkStickerWithStrings in the order first, second, third.
     */
    public EditorBitmapRunnable(EditorActivity editorActivity, String str, String str2, String str3) {
        this.kind = 9;
        this.page = editorActivity;
        this.pdfExportTask = str;
        this.metaDataBundled = str2;
        this.pdfFi = str3;
    }

    /**
     * Fills the slots in the order pdfExportTask, page, metaDataBundled, pdfFi. This fits the cast
     * order of kinds 0 and 1, for example sticker task, image layer, bitmap, sticker state.
     */
    public EditorBitmapRunnable(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.kind = i;
        this.pdfExportTask = obj;
        this.page = obj2;
        this.metaDataBundled = obj3;
        this.pdfFi = obj4;
    }

    /**
     * Puts the string in pdfExportTask and the rest in page, metaDataBundled and pdfFi. This is
     * the layout kinds 2, 3, 5, 6 and 7 cast back.
     */
    public EditorBitmapRunnable(Object obj, Object obj2, String str, Object obj3, int i) {
        this.kind = i;
        this.page = obj;
        this.metaDataBundled = obj2;
        this.pdfExportTask = str;
        this.pdfFi = obj3;
    }
}
