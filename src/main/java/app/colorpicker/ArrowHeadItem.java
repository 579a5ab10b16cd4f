package app.colorpicker;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.talnedor.birthdayinvitation.view.SegmentedSelector;

/**
 * One segment of a SegmentedSelector: it shows either an arrow head or an icon, and keeps its
 * selected and pressed state.
 */
public final class ArrowHeadItem {
    public final SegmentedSelector owner;
    public final ArrowHead head;
    public final Drawable icon;
    public boolean selected;
    public boolean pressed;

    public ArrowHeadItem(SegmentedSelector owner, int iconRes) {
        this.owner = owner;
        this.head = null;
        this.icon = ContextCompat.getDrawable(owner.getContext(), iconRes);
    }

    public ArrowHeadItem(SegmentedSelector owner, ArrowHead head) {
        this.owner = owner;
        this.head = head;
        this.icon = null;
    }
}
