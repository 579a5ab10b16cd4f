/*
 * Opens the collage source picker for the slot index given at construction whenever the view is
 * tapped.
 */
package app.create.ui;

import android.view.View;

import com.talnedor.birthdayinvitation.ui.create.CollageMakerActivity;

public final class CollageIndexClickListener implements View.OnClickListener {

    public final int type;

    public CollageIndexClickListener(CollageMakerActivity activity, int index, int type) {
        this.type = type;
        this.activity = activity;
        this.index = index;
    }

    public final CollageMakerActivity activity;
    public final int index;

    @Override
    public void onClick(final View view) {
        // Both branches call showSourcePicker with the same index, so every type value behaves
        // alike.
        switch (type) {
            case 0 -> {
                activity.showSourcePicker(index);
            }
            default -> {
                activity.showSourcePicker(index);
            }
        }
    }
}
