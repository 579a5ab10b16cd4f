/*
 * Instances of this class are also passed as data to other listeners in this package:
 * EditorClickListener2 kinds 0 to 2 and the default kind of EditorLayoutChangeListener hand one to
 * EditorActivity as an argument. In every branch, owner becomes the first argument of the handler
 * and arg the second. Most handlers are static methods on EditorActivity or its numbered inner
 * classes.
 */
package com.talnedor.birthdayinvitation.editor;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.data.local.ProjectEntity;
import com.talnedor.birthdayinvitation.editor.state.LogoEditorState;

import java.util.function.Consumer;
import app.colorpicker.BackgroundImage;
import app.editor.element.EffectRenderer;
import app.editor.element.StickerItem;

/**
 * Single-argument jobs behind one Runnable. kind selects the handler and fixes what owner
 * and arg must be, since each branch casts both, so a mismatch fails only when run is called.
 */
public final class EditorCallbackRunnable2 implements Runnable {
    /**
     * Values 0 to 14 each pick their own branch, and any other value sets screen content from a
     * BackgroundImage.
     */
    public final int kind;
    /**
     * Its type depends on kind: a FrameSaveCallback, BitmapCallback, Consumer, EditorSvgSaveTask,
     * one of several EditorActivity$ classes, or the EditorActivity itself.
     */
    public final Object owner;
    /**
     * An Exception for kinds 0 and 5, a String for kinds 2 and 4, and a Runnable for kind 8, among
     * others. A null arg passes every cast and reaches the handler as null.
     */
    public final Object arg;

    public EditorCallbackRunnable2(Object owner, int kind, Object arg) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Kinds 0 and 5 both report an Exception, but to different callback types.
                EditorActivity.reportFrameSaveError((EditorActivity.FrameSaveCallback) owner, (Exception) arg);
                return;
            case 1:
                EditorActivity$18.removeFailedSticker((EditorActivity$18) owner, (LogoEditorState.StickerState) arg);
                return;
            case 2:
                // owner here is a Consumer, not an EditorActivity$24.
                EditorActivity$24.completeWithResult((Consumer) owner, (String) arg);
                return;
            case 3:
                EditorSvgSaveTask.saveSticker((EditorSvgSaveTask) owner, (StickerItem) arg);
                return;
            case 4:
                EditorActivity$3.onLogoText((EditorActivity$3) owner, (String) arg);
                return;
            case 5:
                // The owner is cast to EditorActivity.BitmapCallback, while the handler belongs to
                // EditorActivity$32.
                EditorActivity$32.notifyBitmapError((EditorActivity.BitmapCallback) owner, (Exception) arg);
                return;
            case 6:
                EditorActivity$5.applyProjectEntity((EditorActivity$5) owner, (ProjectEntity) arg);
                return;
            case 7:
                EditorActivity.runOpenDefaultControllerForSelection((EditorActivity) owner, (EditorActivity.ComponentType) arg);
                return;
            case 8:
                // The Runnable is handed to the activity and is not run directly here.
                EditorActivity.runPendingAction((EditorActivity) owner, (Runnable) arg);
                return;
            case 9:
                EditorActivity.invokeRestoreFromViewModelState((EditorActivity) owner, (LogoEditorState) arg);
                return;
            case 10:
                EditorActivity.addStickerBitmap((EditorActivity) owner, (EffectRenderer) arg);
                return;
            case 11:
                EditorActivity.invokeKeepLayerPanelAboveBottomControls((EditorActivity) owner, (View) arg);
                return;
            case 12:
                EditorActivity.onPageManagerRecyclerReady((EditorActivity) owner, (RecyclerView) arg);
                return;
            case 13:
                EditorActivity.loadImageFromUri2((EditorActivity) owner, (Uri) arg);
                return;
            case 14:
                EditorActivity.onImageLoadedFromUri((EditorActivity) owner, (Bitmap) arg);
                return;
            default:
                EditorActivity.setScreenContentWith((EditorActivity) owner, (BackgroundImage) arg);
                return;
        }
    }
}
