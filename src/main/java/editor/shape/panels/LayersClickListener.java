package editor.shape.panels;

import android.view.View;
import android.view.ViewGroup;

/**
 * Buttons of the layers strip: action 0 closes the strip, action 1 switches between the collapsed
 * and the expanded height.
 */
public final class LayersClickListener implements View.OnClickListener {
    public final LayersPanel panel;
    public final int action;

    public LayersClickListener(LayersPanel panel, int action) {
        this.panel = panel;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        LayersPanel p = panel;
        if (action == 0) {
            // The strip is showing while its close button can be tapped, so the toggle hides it.
            p.activity.toggleLayersPanel();
            return;
        }
        p.expanded = !p.expanded;
        ViewGroup.LayoutParams lp = p.panel.getLayoutParams();
        lp.height = p.expanded ? p.expandedHeight : p.collapsedHeight;
        p.panel.setLayoutParams(lp);
    }
}
