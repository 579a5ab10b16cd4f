/*
 * Runs a deferred guest feature for EventDetailActivity, passed as the Runnable to
 * UiUtils.runIfAdFree. Kind 0 delegates to the activity's message-guests sheet, and any other kind
 * builds the export sheet. In the export sheet the CSV/PDF choice lives in a one-element boolean
 * array. The selection updater, both format-card listeners and the export button listener all
 * share that array.
 */
package app.billing;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import app.actions.DispatchClickListener2;
import app.create.ui.DismissDialogClickListener;
import com.talnedor.birthdayinvitation.R;
import com.talnedor.birthdayinvitation.data.model.event.EventModel;
import com.talnedor.birthdayinvitation.ui.events.EventDetailActivity;
import com.google.android.material.card.MaterialCardView;
import app.svg.DialogUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/** Opens the message-guests or export-guests sheet of EventDetailActivity. */
public final class ControlClickListener implements Runnable {
    public final int kind;
    public final EventDetailActivity activity;

    public ControlClickListener(EventDetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        EventDetailActivity activity = this.activity;
        switch (kind) {
            case 0: {
                activity.showMessageGuestSheet(null);
                return;
            }
            default: {
                // Export guests sheet
                BottomSheetDialog sheetDialog = new BottomSheetDialog(activity, R.style.EventBottomSheetDialog);
                View view2 = LayoutInflater.from(sheetDialog.getContext()).inflate(R.layout.sheet_export_guests, null);
                sheetDialog.setContentView(view2);
                EditText exportName = (EditText) view2.findViewById(R.id.edt_export_name);
                MaterialCardView csvCard = (MaterialCardView) view2.findViewById(R.id.card_fmt_csv);
                MaterialCardView pdfCard = (MaterialCardView) view2.findViewById(R.id.card_fmt_pdf);
                EventModel event = activity.event;
                // The export name defaults to the event name, or to "guests" when the event or its
                // name is missing.
                String defaultName = (event == null || event.name == null) ? "guests" : event.name;
                exportName.setText(defaultName);
                // A one-element array lets the listeners change a flag that the updater and the
                // export button also see. It starts false, so CSV is not selected when the sheet
                // opens.
                boolean[] csvSelected = {false};
                int accentColor = activity.getColor(R.color.colorAccent);
                BitmapLoader selectionUpdater = new BitmapLoader(csvCard, csvSelected, accentColor, pdfCard);
                // Run once so the cards show the initial selection before any tap.
                selectionUpdater.run();
                // Both cards get the shared flag and the updater; mode 0 belongs to the CSV card
                // and mode 1 to the PDF card.
                csvCard.setOnClickListener(new CurveValueListener(csvSelected, selectionUpdater, 0));
                pdfCard.setOnClickListener(new CurveValueListener(csvSelected, selectionUpdater, 1));
                view2.findViewById(R.id.btn_close_sheet).setOnClickListener(new DismissDialogClickListener(sheetDialog, 1));
                // The export listener holds the name field, the flag array and the sheet, so it
                // reads the name and format at tap time, not when the sheet is built.
                view2.findViewById(R.id.btn_export_do).setOnClickListener(new DispatchClickListener2(activity, exportName, csvSelected, sheetDialog, 2));
                DialogUtils.setupBottomSheet(sheetDialog, 560);
                sheetDialog.show();
                return;
            }
        }
    }
}
