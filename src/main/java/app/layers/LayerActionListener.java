/*
 * Handles a dialog click by applying a stored action to a list of selected layers. Action 0
 * deletes: it removes each element from the editor view by id, drops the selected items from the
 * adapter, clears the selection and refreshes, and the owner leaves selection mode. Every other
 * action value merges the selection through the owner.
 */
package app.layers;

import android.content.DialogInterface;

import java.util.ArrayList;

import app.layerlist.LayerListAdapter;
import app.elements.LayerRef;
import app.layerlist.SelectionPredicate;
import app.res.StringIds;

public final class LayerActionListener implements android.content.DialogInterface.OnClickListener
{
    /**
     * Selected layer refs; the constructor stores the list it is given without copying it, so
     * later changes to that list show here.
     */
    public final ArrayList selection;
    public final LayerMerger owner;
    public final int actionType;

    public LayerActionListener(final LayerMerger owner, final ArrayList selection, final int actionType)
    {
        this.actionType = actionType;
        this.owner = owner;
        this.selection = selection;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        switch (this.actionType)
        {
            case 0:
                final LayerMerger mgr = this.owner;
                // Begin and commit are guarded by the same null check, so without a listener the
                // delete runs with no transaction.
                if (mgr.panelListener != null)
                    mgr.panelListener.beginTransaction(mgr.activity.getString(StringIds.layer_delete_selected_title));

                final ArrayList selection = this.selection;
                final int size = selection.size();
                for (int i = 0; i < size; i++)
                {
                    final LayerRef ref = (LayerRef) selection.get(i);
                    mgr.editorView.deleteElementById(ref.id);
                }

                final LayerListAdapter adapter = mgr.adapter;
                // Filtering runs while selectedRefs still holds the selection. The ids are cleared
                // only afterwards.
                adapter.items.removeIf(new SelectionPredicate(adapter));
                adapter.selectedRefs.clear();
                adapter.notifyDataSetChanged();
                mgr.exitSelectionMode();
                if (mgr.panelListener != null)
                {
                    mgr.panelListener.refreshLayerPanel();
                    mgr.panelListener.commitTransaction();
                }
                break;

            case 1:
                this.owner.mergeLayers(this.selection);
                break;

            default:
                this.owner.mergeLayers(this.selection);
                break;
        }

    }

}
