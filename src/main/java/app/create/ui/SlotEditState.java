/*
 * Holds one collage slot's views, its position and size as floats, whether it is selected, and a
 * label; every field is public and mutable, and no constructor sets any of them.
 */
package app.create.ui;

import android.widget.TextView;

import com.talnedor.birthdayinvitation.collage.PathSlotView;
import com.talnedor.birthdayinvitation.collage.SlotAdjustImageView;

public final class SlotEditState {
    public PathSlotView pathSlot;
    public SlotAdjustImageView imageView;
    public TextView captionView;
    public float x;
    public float y;
    public float width;
    public float height;
    public boolean selected;
    public String label;
}
