/*
 * Builds the layers strip inside the activity's layers container and keeps it filled. The
 * constructor inflates the strip layout and wires the close and expand buttons to
 * LayersClickListener with codes 0 and 1. It then gives the list a horizontal LinearLayoutManager,
 * a MultiViewAdapter and an ItemTouchHelper driven by LayerDragCallback. setLayers replaces the
 * adapter's items and selection and switches between the list and the empty label. reset clears
 * the two caches and rebinds only while the container is shown.
 */
package editor.shape.panels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.MultiViewAdapter;
import app.res.Dimens;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import com.talnedor.birthdayinvitation.editor.shape.SvgShapeEditorActivity;
import com.google.android.material.button.MaterialButton;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * "Layers" strip: a horizontal RecyclerView of layer cards with an empty-state label.
 */
public final class LayersPanel {
    public final SvgShapeEditorActivity activity;
    public final SvgShapeEditorActivity owner;
    public final HashMap heightCache = new HashMap<>();
    public final HashSet seenKeys = new HashSet<>();
    public final ViewGroup container;

    public final View panel;

    public final TextView titleView;

    public final TextView emptyView;

    public final MaterialButton expandButton;

    public final RecyclerView list;

    public final MultiViewAdapter adapter;

    public final ItemTouchHelper touchHelper;

    public final int collapsedHeight;

    public final int expandedHeight;

    public boolean pending = false;

    public boolean expanded = false;
    public LayersPanel(SvgShapeEditorActivity activity, SvgShapeEditorActivity owner) {
        this.activity = activity;
        this.owner = owner;

        container = activity.findViewById(ViewIds.layers_container);

        // Inflated with the container as parent but not attached, so the container's layout params
        // are generated; it is then added explicitly.
        panel = LayoutInflater.from(activity).inflate(LayoutIds.sve_layers_strip, container, false);
        container.addView(panel);

        list = panel.findViewById(ViewIds.layers_list);
        titleView = panel.findViewById(ViewIds.tv_layers_title);
        emptyView = panel.findViewById(ViewIds.tv_layers_empty);
        expandButton = panel.findViewById(ViewIds.btn_layers_expand);

        collapsedHeight = activity.getResources().getDimensionPixelSize(Dimens.sve_layers_panel_height);
        expandedHeight = activity.getResources().getDimensionPixelSize(Dimens.sve_layers_panel_height_expanded);

        panel.findViewById(ViewIds.btn_layers_close).setOnClickListener(new LayersClickListener(this, 0));
        expandButton.setOnClickListener(new LayersClickListener(this, 1));

        // The adapter and LayerDragCallback both receive the panel itself, and the ItemTouchHelper
        // built on that callback handles drag gestures on the list.
        adapter = new MultiViewAdapter(this);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        touchHelper = new ItemTouchHelper(new LayerDragCallback(this));
        touchHelper.attachToRecyclerView(list);
    }

    public boolean isVisible() { return container.getVisibility() == View.VISIBLE; }

    /**
     * Copies the caller's items into the adapter's own list, so later edits to the caller's list
     * are not seen, and a null list acts as empty. notifyDataSetChanged rebinds every card because
     * no per-item diff is done.
     */
    public void setLayers(List<?> layers, int selectedPosition) {
        adapter.items.clear();
        if (layers != null) adapter.items.addAll(layers);
        adapter.selectedPosition = selectedPosition;
        adapter.notifyDataSetChanged();
        boolean empty = adapter.items.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        list.setVisibility(empty ? View.GONE : View.VISIBLE);
        // When empty, the title shows the localized layers string; otherwise it shows a count, so
        // three items give "3 layers".
        titleView.setText(empty ? activity.getString(StringIds.sve_layers) : "" + adapter.items.size() + " layers");
    }

    public void reset() {
        heightCache.clear();
        seenKeys.clear();
        // While the container is hidden nothing is rebound; the cleared caches are simply refilled
        // on the next bind.
        if (isVisible()) adapter.notifyDataSetChanged();
    }
}
