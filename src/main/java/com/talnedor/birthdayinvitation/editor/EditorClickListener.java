/*
 * Routes a View click to one of nineteen EditorActivity handlers, picked by the kind fixed at
 * construction, so many buttons can share one listener class. The activity and the clicked view
 * are both passed through. The listener keeps no other state and does no filtering of clicks.
 * Kinds 0 to 17 map to named handlers, and any other kind reaches onSetupListenerClick.
 */
package com.talnedor.birthdayinvitation.editor;

import android.view.View;

public final class EditorClickListener implements View.OnClickListener {
    /**
     * Set once per listener. A value outside 0 to 17 is not an error; it runs the default handler.
     */
    public final int kind;
    /**
     * Passed unchanged, together with the clicked view, to whichever handler the kind selects.
     */
    public final EditorActivity activity;

    public EditorClickListener(EditorActivity editorActivity, int i) {
        this.kind = i;
        this.activity = editorActivity;
    }

    @Override
    public final void onClick(View view) {
        // Every case returns after a single call, so one click never triggers two handlers.
        switch (this.kind) {
            case 0:
                EditorActivity.onLayerPanelTap(this.activity, view);
                return;
            case 1:
                EditorActivity.onLayerPanelThirdAction(this.activity, view);
                return;
            case 2:
                EditorActivity.onPageSwipe(this.activity, view);
                return;
            case 3:
                EditorActivity.onLayerPanelFirstAction(this.activity, view);
                return;
            case 4:
                EditorActivity.onLayerPanelAction(this.activity, view);
                return;
            case 5:
                EditorActivity.onLayerPanelSecondAction(this.activity, view);
                return;
            case 6:
                EditorActivity.runUndoRedoClick(this.activity, view);
                return;
            case 7:
                EditorActivity.onToolbarMenuClick(this.activity, view);
                return;
            case 8:
                EditorActivity.onInitViewsFirst(this.activity, view);
                return;
            case 9:
                EditorActivity.invokeInitViews(this.activity, view);
                return;
            case 10:
                EditorActivity.onToolbarViewClick(this.activity, view);
                return;
            case 11:
                EditorActivity.onInitViewsAction(this.activity, view);
                return;
            case 12:
                EditorActivity.onInitViewsSecond(this.activity, view);
                return;
            case 13:
                EditorActivity.onInitViewsThird(this.activity, view);
                return;
            case 14:
                EditorActivity.onInitViewsTap(this.activity, view);
                return;
            case 15:
                EditorActivity.onPageManagerOpened(this.activity, view);
                return;
            case 16:
                EditorActivity.runSetupListeners(this.activity, view);
                return;
            case 17:
                EditorActivity.onSetupListenerClick2(this.activity, view);
                return;
            // Catches every unlisted kind. A new handler needs a new case above this line, or its
            // clicks would land here.
            default:
                EditorActivity.onSetupListenerClick(this.activity, view);
                return;
        }
    }
}
