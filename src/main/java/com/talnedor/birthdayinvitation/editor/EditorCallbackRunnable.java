/*
 * Carries up to three untyped values into a later call on EditorActivity or one of its numbered
 * nested classes, choosing both the call and the casts by an action code. Codes 0 through 7 target
 * the EditorActivity$-named classes or a BitmapCallback. Codes 8 through 11 target the activity
 * itself. Any other code ends in runRestoreSticker. One field layout serves all of these calls
 * because each branch casts the three slots in its own way.
 */
package com.talnedor.birthdayinvitation.editor;

import android.graphics.Bitmap;

import com.talnedor.birthdayinvitation.core.TemplateEditorHelper;
import com.talnedor.birthdayinvitation.editor.state.LogoEditorState;

import app.editor.element.ImageLayer;
import app.export.ImageSlotRequest;

import java.util.ArrayList;

public final class EditorCallbackRunnable implements Runnable {
    public final int action;
    /**
     * How target is cast depends on the code: an EditorActivity$ instance for codes 0 to 5 and 7,
     * an EditorActivity.BitmapCallback for code 6, and the EditorActivity for codes 8 to 11 and
     * the fallback.
     */
    public final Object target;
    public final Object value;
    public final Object extra;

    public EditorCallbackRunnable(Object target, Object value, Object extra, int i) {
        this.action = i;
        this.target = target;
        this.value = value;
        this.extra = extra;
    }

    @Override
    public final void run() {
        Object extra = this.extra;
        Object value = this.value;
        Object target = this.target;
        // Nothing is checked until these casts run, so each constructor call must pair the code
        // with matching types. For example, code 10 expects an EditorActivity target, an ArrayList
        // value and a String extra; any other types throw ClassCastException here.
        switch(this.action) {
            case 0: {
                EditorActivity$18.restoreStickerImage(((EditorActivity$18) target), ((Bitmap) value), ((LogoEditorState.StickerState) extra));
                return;
            }
            case 1: {
                EditorActivity$22.handleExportResultPath(((EditorActivity$22) target), ((String) value), ((String) extra));
                return;
            }
            // Codes 1 and 2 use the same method names and argument types as codes 3 and 4, but on
            // EditorActivity$22 and EditorActivity$23. A caller moving from one target class to
            // the other must change both codes.
            case 2: {
                EditorActivity$22.notifyExportError(((EditorActivity$22) target), ((ImageSlotRequest) value), ((Exception) extra));
                return;
            }
            case 3: {
                EditorActivity$23.handleExportResultPath(((EditorActivity$23) target), ((String) value), ((String) extra));
                return;
            }
            case 4: {
                EditorActivity$23.notifyExportError(((EditorActivity$23) target), ((ImageSlotRequest) value), ((Exception) extra));
                return;
            }
            case 5: {
                EditorActivity$28.deliverBitmap(((EditorActivity$28) target), ((Bitmap) value), ((String) extra));
                return;
            }
            // Here the target is the callback interface itself, passed to a static method of
            // EditorActivity$32, not an instance of that class.
            case 6: {
                EditorActivity$32.deliverToCallback(((EditorActivity.BitmapCallback) target), ((Bitmap) value), ((String) extra));
                return;
            }
            case 7: {
                EditorActivity$6.continueWithProject(((EditorActivity$6) target), ((TemplateEditorHelper.TemplateProjectData) value), ((Runnable) extra));
                return;
            }
            case 8: {
                EditorActivity.runLoadSavedEditorState(((EditorActivity) target), ((LogoEditorState) value), ((TemplateEditorHelper.TemplateProjectData) extra));
                return;
            }
            case 9: {
                EditorActivity.runEnsureProjectFontsReady(((EditorActivity) target), ((TemplateEditorHelper.TemplateProjectData) value), ((Runnable) extra));
                return;
            }
            case 10: {
                EditorActivity.composePdfPreview(((EditorActivity) target), ((ArrayList) value), ((String) extra));
                return;
            }
            case 11: {
                EditorActivity.applyFrameTexture(((EditorActivity) target), ((String) value), ((ImageLayer) extra));
                return;
            }
        }
        // Reached for every code outside 0 to 11. The three values must then be an EditorActivity,
        // a Bitmap and a LogoEditorState.StickerState.
        EditorActivity.runRestoreSticker(((EditorActivity) target), ((Bitmap) value), ((LogoEditorState.StickerState) extra));
    }
}
