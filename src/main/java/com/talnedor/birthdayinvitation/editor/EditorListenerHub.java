/*
 * One object implements eleven listener interfaces, so EditorActivity can register the same small
 * class for editor-view events, tab clicks, LiveData changes, font results and activity results.
 * Each callback passes the stored activity to a static EditorActivity helper. Only three callbacks
 * read the action code: the boolean onResult, onActivityResult and onDropperActiveChanged. The
 * others ignore it, so an instance registered for several interfaces handles each one the same way
 * whatever its code.
 */
package com.talnedor.birthdayinvitation.editor;

import androidx.activity.result.ActivityResult;
import androidx.lifecycle.Observer;

import com.talnedor.birthdayinvitation.editor.stickerview.LogoEditorView;
import com.talnedor.birthdayinvitation.editor.tabs.EditorTab;
import com.talnedor.birthdayinvitation.editor.tabs.EditorTabRow;

import app.fonts.ui.FontResultCallback;

import app.svg.BooleanCallback;
import app.svg.IntervalSet;

public final class EditorListenerHub implements LogoEditorView.DropperActiveListener, LogoEditorView.LockedMoveListener, BooleanCallback, LogoEditorView.TemplateFontBinder, FontResultCallback, Observer, EditorTabRow.OnTabClickListener, LogoEditorView.OnGroupTapListener, LogoEditorView.OnExitMultiSelectRequest, LogoEditorView.OnMultiSelectListener, androidx.activity.result.ActivityResultCallback {
    public final int action;
    public final EditorActivity activity;


    /**
     * The activity comes first and the code second. The code matters only for the three callbacks
     * that switch on it.
     */
    public EditorListenerHub(final EditorActivity editorActivity, final int action) {
        this.action = action;
        this.activity = editorActivity;
    }

    @Override
    public void bindTemplateFonts(final LogoEditorView view) {
        EditorActivity.bindTemplateFonts(this.activity, view);
    }

    @Override
    public void onResult(final IntervalSet intervalSet) {
        EditorActivity.runShowFontDialog(this.activity, intervalSet);
    }

    @Override
    public void onResult(final boolean b) {
        // Codes 24, 23, 22, 21, 19, 11, 10, 8 and 4 each have their own helper. The default label
        // is written first, but Java still picks it only when no case label matches. So codes such
        // as 0, 2 or 25 all open the advanced text controller section.
        switch (this.action) {
            default: {
                EditorActivity.runAdvancedTextControllerSection(this.activity, b);
                return;
            }
            case 24: {
                EditorActivity.onGlobalSectionShown(this.activity, b);
                return;
            }
            case 23: {
                EditorActivity.runTextAddFlow(this.activity, b);
                return;
            }
            case 22: {
                EditorActivity.onFrameFlowShown(this.activity, b);
                return;
            }
            case 21: {
                EditorActivity.onBackgroundFlowResult(this.activity, b);
                return;
            }
            case 19: {
                final EditorActivity g = this.activity;
                EditorActivity.onControlsSectionResult(g, b);
                return;
            }
            case 11: {
                EditorActivity.onTextSizeSectionShown(this.activity, b);
                return;
            }
            case 10: {
                EditorActivity.applyAdvancedTextSizeAction(this.activity, b);
                return;
            }
            case 8: {
                final EditorActivity g2 = this.activity;
                EditorActivity.setAdvancedTextColorControlsVisible(g2, b);
                return;
            }
            case 4: {
                EditorActivity.onFontControlsShown(this.activity, b);
                return;
            }
        }
    }

    @Override
    public void onChanged(final Object o) {
        // The observed value is cast to Boolean. An Observer fed any other type throws
        // ClassCastException here, while a null is passed on unchanged.
        EditorActivity.runInitializeManagers(this.activity, (Boolean) o);
    }

    @Override
    public void onActivityResult(final Object o) {
        // Codes 28, 27 and 26 select their own handlers, and any other code uses onLauncherResult.
        // Every branch casts the result to ActivityResult, so the launcher must deliver that type
        // whichever code is used.
        switch (this.action) {
            default: {
                EditorActivity.onLauncherResult(this.activity, (ActivityResult) o);
                return;
            }
            case 28: {
                EditorActivity.runSetupActivityLaunchers(this.activity, (ActivityResult) o);
                return;
            }
            case 27: {
                EditorActivity.processLauncherResult(this.activity, (ActivityResult) o);
                return;
            }
            case 26: {
                EditorActivity.handleActivityLauncherResult(this.activity, (ActivityResult) o);
                return;
            }
        }
    }

    @Override
    public void onDropperActiveChanged(final boolean b) {
        // Only code 2 sends the dropper state to forwardActiveCanvasWired. Every other code,
        // including 0, sends it to onDropperStateChanged.
        if (this.action != 2) {
            EditorActivity.onDropperStateChanged(this.activity, b);
        } else {
            EditorActivity.forwardActiveCanvasWired(this.activity, b);
        }
    }

    @Override
    public void onExitRequested() {
        // The view supplies no argument here; only the activity is passed on.
        EditorActivity.onSetupListenersDone(this.activity);
    }

    @Override
    public void onGroupTapped(final String s) {
        EditorActivity.handleGroupTap(this.activity, s);
    }

    @Override
    public void onLockedMoveAttempt() {
        EditorActivity.handleLockedMoveAttempt(this.activity);
    }

    @Override
    public void onMultiSelectChanged(final int n) {
        // The integer from the view is passed on as it is, with no range check here.
        EditorActivity.enterMultiSelectModeAt(this.activity, n);
    }

    @Override
    public void onTabClicked(final EditorTab editorTab) {
        EditorActivity.invokeSheetTabRow(this.activity, editorTab);
    }
}
