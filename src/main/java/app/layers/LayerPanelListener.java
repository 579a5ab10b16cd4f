/*
 * Host callbacks for layer-panel selection, refresh and visibility, plus begin, commit and cancel
 * calls that bracket an edit.
 */
package app.layers;

public interface LayerPanelListener
{
    void onSelectionModeChanged(boolean entering);
    void onSelectionCountChanged(int count, int total);
    void refreshLayerPanel();
    void onLayerPanelVisibilityChanged(boolean visible);

    void beginTransaction(String description);
    void commitTransaction();
    void cancelTransaction();
}
