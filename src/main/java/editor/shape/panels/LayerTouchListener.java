/*
 * Hands a row's view holder to the layers panel's touch helper when a finger first goes down,
 * reaching the panel through the adapter's owner.
 */
package editor.shape.panels;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.billing.MultiViewAdapter;

/** Kind 0: pressing a layer row's drag handle starts dragging that row in the layers panel. */
public final class LayerTouchListener implements View.OnTouchListener {
    public final MultiViewAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final int kind;

    public LayerTouchListener(MultiViewAdapter adapter, RecyclerView.ViewHolder holder, int kind) {
        this.adapter = adapter;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN starts a drag; moves and the release return false, leaving those events
        // unconsumed.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) return false;
        ((LayersPanel) adapter.owner).touchHelper.startDrag(holder);
        return true;
    }
}
