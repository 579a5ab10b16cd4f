package editor.shape.panels;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import app.billing.MultiViewAdapter;
import app.editor.actions.LayerMenuListener;
import app.editor.actions.ToggleSelectionAction;
import app.res.StringIds;
import app.svg.LayerItem;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;

/**
 * Clicks on a row of the layers list. Kind 0: the row selects its layer unless it is locked;
 * 1: the eye button hides or shows it; 2: the lock button; 3: the more button opens the layer
 * menu that LayerMenuListener handles (item ids 1 hide, 2 lock, 3 duplicate, 4 delete, 5 rename,
 * 6 ungroup).
 */
public final class LayerClickListener implements View.OnClickListener {
    public final MultiViewAdapter adapter;
    public final LayerItem item;
    public final int kind;

    public LayerClickListener(MultiViewAdapter adapter, LayerItem item, int kind) {
        this.adapter = adapter;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        SvgShapeEditorActivity activity = ((LayersPanel) adapter.owner).owner;
        switch (kind) {
            case 0:
                if (item.locked) return;
                activity.canvasView.selectLid(item.index);
                activity.updateActionPanel();
                return;
            case 1:
                if (activity.shapeDocument == null) return;
                item.selected = !item.selected;
                activity.submitEdit(new ToggleSelectionAction(item.index, item.selected), false, 2);
                return;
            case 2:
                activity.toggleLayerVisibility(item);
                return;
            default: {
                PopupMenu menu = new PopupMenu(activity, view);
                Menu m = menu.getMenu();
                m.add(Menu.NONE, 1, 1, item.selected ? StringIds.sve_show : StringIds.sve_hide);
                m.add(Menu.NONE, 2, 2, item.locked ? StringIds.sve_unlock : StringIds.sve_lock);
                m.add(Menu.NONE, 3, 3, StringIds.sve_duplicate);
                m.add(Menu.NONE, 4, 4, StringIds.sve_delete);
                m.add(Menu.NONE, 5, 5, StringIds.sve_rename);
                if (item.isGroup) m.add(Menu.NONE, 6, 6, StringIds.sve_ungroup);
                menu.setOnMenuItemClickListener(new LayerMenuListener(activity, item));
                menu.show();
            }
        }
    }
}
