/*
 * Bundles up to five arguments for one of five deferred editor jobs: saving a frame locally,
 * applying a loaded image to a sticker, loading a template, composing a PDF with a preview, or
 * adding a sticker from a bitmap. Arguments sit in Object fields and are cast back in run, and
 * each field's role changes with kind. Two typed constructors fix kinds 2 and 4. The general
 * constructor takes any kind and stores its arguments as owner, name, data, callback, items.
 */
package com.talnedor.birthdayinvitation.editor;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfDocument;

import com.talnedor.birthdayinvitation.core.TemplateEditorHelper;
import com.talnedor.birthdayinvitation.editor.state.LogoEditorState;

import java.util.ArrayList;

import app.editor.element.FrameSlot;
import app.editor.element.ImageLayer;
import app.export.ImageSlotRequest;

public final class EditorMultiTaskRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object data;
    public final Object callback;
    /**
     * For kind 3 the PdfDocument sits in name, the two lists in data and callback, and the slot
     * request in items, so a field's name does not tell what it holds.
     */
    public final Object items;
    public final Object name;

    public EditorMultiTaskRunnable(EditorActivity$6 owner, TemplateEditorHelper.TemplateProjectData data, Runnable callback, ArrayList items, String name) {
        this.kind = 2;
        this.owner = owner;
        this.data = data;
        this.callback = callback;
        this.items = items;
        this.name = name;
    }

    public EditorMultiTaskRunnable(Object owner, Object name, Object data, Object callback, Object items, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.name = name;
        this.data = data;
        this.callback = callback;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Kind 0 expects Strings in name, data, callback and items, passed in that order
                // after the owner.
                EditorActivity.invokeSaveFrameToLocal((EditorActivity.FrameSaveCallback) this.owner, (String) this.name, (String) this.data, (String) this.callback, (String) this.items);
                return;
            case 1:
                EditorActivity$16.applyLoadedImage((EditorActivity$16) this.owner, (LogoEditorState.StickerState) this.name, (ImageLayer) this.data, (Bitmap) this.callback, (FrameSlot) this.items);
                return;
            case 2:
                EditorActivity$6.loadTemplate((EditorActivity$6) this.owner, (TemplateEditorHelper.TemplateProjectData) this.data, (Runnable) this.callback, (ArrayList) this.items, (String) this.name);
                return;
            case 3:
                EditorActivity.invokeComposeSinglePdfAndPreview((EditorActivity) this.owner, (PdfDocument) this.name, (ArrayList) this.data, (ArrayList) this.callback, (ImageSlotRequest) this.items);
                return;
            default:
                // The handler takes data before name, though the general constructor takes name
                // before data.
                EditorActivity.addStickerFromBitmapWithCallbacks((EditorActivity) this.owner, (Bitmap) this.data, (String) this.name, (FrameSlot) this.callback, (ImageLayer) this.items);
                return;
        }
    }

    /**
     * Builds kind 4 in the layout the default branch reads: the bitmap in data, the frame slot in
     * callback and the image layer in items.
     */
    public EditorMultiTaskRunnable(EditorActivity activity, Bitmap bitmap, String name, FrameSlot frameSlot, ImageLayer imageLayer) {
        this.kind = 4;
        this.owner = activity;
        this.data = bitmap;
        this.name = name;
        this.callback = frameSlot;
        this.items = imageLayer;
    }
}
