package editor.sheet;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.res.Dimens;
import app.res.ViewIds;

/**
 * Deferred work for {@link SheetController}, selected by {@code mode}:
 *
 *  <ul>
 *    <li><b>0</b> — slide the option sheet up from its own height and make
 *        it visible.</li>
 *    <li><b>1</b> — hide the sheet if the controller still marks it as
 *        visible.</li>
 *  </ul>
 */
public final class SheetRunnable implements Runnable {

    public final int mode;
    public final SheetController controller;

    /** The panel this runnable shows or hides. */
    public final View sheet;

    /**
     * Mode 0: slides the sheet in. Only the controller and the sheet are kept from the arguments.
     */
    public SheetRunnable(SheetController controller, long startTime, View sheet) {
        mode = 0;
        this.controller = controller;
        this.sheet = sheet;
    }

    /**
     * Mode 1: hides the sheet if the controller still marks it as visible.
     */
    public SheetRunnable(SheetController controller, View sheet) {
        mode = 1;
        this.controller = controller;
        this.sheet = sheet;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                SheetController owner = controller;
                AppCompatActivity activity = owner.activity;
                // The height is measured on optionSheetWrap, looked up again on the activity, not
                // on the sheet field.
                View sheet = activity.findViewById(ViewIds.optionSheetWrap);
                int height = sheet != null ? sheet.getHeight() : 0;
                if (height <= 0) {
                    // not laid out yet: fall back to the configured sheet height
                    height = activity.getResources().getDimensionPixelSize(Dimens.editor_panel_sheet_height);
                }
                // Every sliding view starts one full sheet height below its rest position before
                // it becomes visible, so it doesn't flash in place.
                ArrayList views = owner.collectSheetViews();
                for (Object obj : views) {
                    ((View) obj).setTranslationY((float) height);
                }
                this.sheet.setVisibility(View.VISIBLE);
                // Slides from that offset to 0, the rest position, with no end callback.
                owner.animateTranslation(views, (float) height, 0.0f, null);
                return;
            default:
                SheetController hideOwner = controller;
                // Clearing the flag first makes a second hide do nothing.
                if (hideOwner.sheetVisible) {
                    hideOwner.sheetVisible = false;
                    this.sheet.setVisibility(View.GONE);
                    return;
                }
                return;
        }
    }
}
