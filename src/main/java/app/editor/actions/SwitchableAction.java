/*
 * Element-duplicating edit step that doubles as a side-sheet state setter: target holds an
 * activity in one role and a SideSheetBehavior in the other. resolveIndex asks the SVG editor for
 * a copy and returns the copy's index. On failure it schedules a ShapeEditorAction on the activity
 * and returns a value that depends on mode.
 */
package app.editor.actions;

import android.view.View;

import app.svg.SvgEditor;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;
import com.google.android.material.sidesheet.SideSheetBehavior;
import accessibility.FeatureHolder;

/**
 * In both modes, resolveIndex duplicates the element at index. mode only changes the failure handling.
 */
public final class SwitchableAction implements IndexResolver, FeatureHolder {
    public final int mode;
    public final Object target;
    /**
     * The element to copy for resolveIndex, or the state passed to setState for closeDrawer.
     */
    public final int index;

    public SwitchableAction(int index, int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.index = index;
    }

    @Override
    public int resolveIndex(SvgEditor engine) {
        switch (mode) {
            case 0: {
                SvgShapeEditorActivity a = (SvgShapeEditorActivity) target;
                int newIndex = engine.duplicateElement(index);
                if (newIndex < 0) {
                    a.runOnUiIfAlive(new ShapeEditorAction(a, 12));
                    // Failure in mode 0 yields -2, the same fixed value ToggleSelectionAction
                    // returns, rather than any element index.
                    return -2;
                }
                return newIndex;
            }
            default: {
                SvgShapeEditorActivity a = (SvgShapeEditorActivity) target;
                int newIndex = engine.duplicateElement(index);
                if (newIndex < 0) {
                    a.runOnUiIfAlive(new ShapeEditorAction(a, 7));
                    // Failure in any other mode returns the source index, so the original element
                    // stays the result.
                    return index;
                }
                return newIndex;
            }
        }
    }

    /**
     * target must be a SideSheetBehavior here. An instance built for resolveIndex, holding an activity,
     * throws ClassCastException.
     */
    @Override
    public boolean closeDrawer(View child) {
        ((SideSheetBehavior) target).setState(index);
        // Reports the event as handled whatever state was set.
        return true;
    }
}
