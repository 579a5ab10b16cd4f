/*
 * Handles the popup menu of one layer row and dispatches on the clicked item's id to change that
 * layer in the shape editor activity. Document edits are wrapped in action objects and passed to
 * act.submitEdit. The rename item instead opens a dialog whose OK handler gets the text field and
 * the layer. Items that need a document do nothing when act.shapeDocument is null but still report
 * the click as handled.
 */
package app.editor.actions;

import android.view.MenuItem;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.actions.ActionDialogListener;
import app.svg.LayerItem;
import app.svg.SvgEditor;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;

public final class LayerMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final SvgShapeEditorActivity activity;
    public final LayerItem layer;

    public LayerMenuListener(SvgShapeEditorActivity activity, LayerItem layer) {
        this.activity = activity;
        this.layer = layer;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        LayerItem li = layer;
        // Every edit action built below identifies the layer by this position index.
        int index = li.index;

        SvgShapeEditorActivity act = activity;

        switch (menuItem.getItemId()) {
            case 1: {
                if (act.shapeDocument == null) break;
                // The item's selected flag is flipped before the edit is submitted, and
                // ToggleSelectionAction receives the new value.
                li.selected = !li.selected;
                boolean isSelected = li.selected;
                ToggleSelectionAction action = new ToggleSelectionAction(index, isSelected);
                act.submitEdit(action, false, 2);
                return true;
            }
            case 2:
                act.toggleLayerVisibility(li);
                return true;
            case 3: {
                if (act.shapeDocument == null) break;
                IndexResolver providerTask = new SwitchableAction(index, 0, act);
                // Unlike the other edits here, this one passes true as the second submitEdit
                // argument.
                act.submitEdit(providerTask, true, 2);
                return true;
            }
            case 4: {
                if (act.shapeDocument == null) break;
                int currentSelected = act.canvasView.getSelectedLid();
                // The canvas selection is cleared first when it points at this layer, so the
                // canvas is not left holding a selection on the layer this edit targets.
                if (currentSelected == index) {
                    act.canvasView.clearSelection();
                }
                IndexedAction deleteAction = new IndexedAction(index, 0);
                act.submitEdit(deleteAction, false, 2);
                return true;
            }
            case 5: {
                TextView tv = new EditText(act);
                String currentName = li.label;
                tv.setText(currentName);
                tv.setSingleLine(true);
                tv.setSelectAllOnFocus(true);

                // Padding is converted from dp, so the field is inset 20dp at the sides and 8dp at
                // the top on any screen density.
                int paddingPx = act.dpToPx(20.0f);
                int topPad = act.dpToPx(8.0f);
                FrameLayout frame = new FrameLayout(act);
                frame.setPadding(paddingPx, topPad, paddingPx, 0);
                frame.addView(tv);

                db.AlertDialogBuilder builder = new db.AlertDialogBuilder(act, 0);
                builder.setTitle("Rename layer");
                builder.setView(frame);
                builder.setNegativeButton(android.R.string.cancel);

                android.content.DialogInterface.OnClickListener ok
                        = new ActionDialogListener(act, tv, li, 4);
                builder.setPositiveButton(android.R.string.ok, ok);

                builder.show();
                return true;
            }
            case 6: {
                SvgEditor doc = act.shapeDocument;
                // Only a group layer gets this edit. For any other layer, or when there is no
                // document, control falls out of the switch to return true with no change.
                if (doc != null && doc.isGroup(index)) {
                    int selected = act.canvasView.getSelectedLid();
                    if (selected == index) {
                        act.canvasView.clearSelection();
                    }
                    IndexedAction unGroup = new IndexedAction(index, 1);
                    act.submitEdit(unGroup, false, 2);
                    return true;
                }
                break;
            }
            default:
                // Unknown item ids return false, which tells PopupMenu the click was not consumed.
                return false;
        }
        return true;
    }
}
