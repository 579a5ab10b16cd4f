/*
 * Shows one event and its guests and drives the actions on them. onCreate registers the two result
 * launchers, binds the views, wires each control to a numbered listener from the helper classes
 * and starts loadGuests, whose result goes to EventDetailLoadCallback 2. Those helpers share this
 * activity's public state: event, statusFilter, the add-guest form fields and the adapter.
 * filterGuests rebuilds the visible list from event and statusFilter. Each sheet method builds a
 * fresh bottom sheet per call, and the static helpers take the activity as an argument.
 */
package com.talnedor.birthdayinvitation.ui.events;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.actions.DispatchClickListener;
import app.actions.DispatchClickListener2;
import app.billing.AddGuestsActionListener;
import app.billing.ControlClickListener;
import app.billing.EventActionListener;
import app.billing.EventDetailImportCallback;
import app.billing.EventDetailLoadCallback;
import app.billing.GuestExportClickListener;
import app.billing.GuestImportHandler;
import app.billing.GuestListAdapter2;
import app.config.ApiConfig;
import app.create.ui.DismissDialogClickListener;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.StyleIds;
import app.res.ViewIds;
import app.svg.DialogUtils;
import app.ui.UiUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talnedor.birthdayinvitation.data.model.event.EventModel;
import com.talnedor.birthdayinvitation.data.model.event.GuestModel;
import com.talnedor.birthdayinvitation.data.remote.EventApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * One event: cover, date and place, RSVP counts that filter the guest list, the guest list with
 * per-guest actions, and the add / invite / message / export / poll / co-host / delete actions.
 * Extras: "event_id", "event_name", optionally "open_invite_sheet"; a link with "gid" or
 * "action=pass" opens the guest-pass check.
 */
public class EventDetailActivity extends AppCompatActivity {

    /** Read by the helpers before they touch the activity. */
    public static int defaultMode = 0;

    /**
     * Taken from the "event_id" extra, 0 when absent, and used for loading and for the invite
     * screen.
     */
    public long eventId;
    /**
     * Null until a load fills it; filterGuests, buildLocationText and the invite option all handle
     * null.
     */
    public EventModel event;
    /** null shows every guest; otherwise the RSVP value ("yes", "maybe", "no", "pending") shown. */
    public String statusFilter;
    public boolean openInviteOnStart = false;
    public boolean hasGuestsLoaded = false;
    public boolean deepLinkHandled = false;
    /** Set while a picked contact is to be added at once instead of filling the add-guest form. */
    public boolean isLoading = false;

    public TextView txtEventName;
    public TextView txtEventMeta;
    public TextView txtCountAttending;
    public TextView txtCountMaybe;
    public TextView txtCountNotAttending;
    public TextView txtCountNotReplied;
    public TextView txtGuestsEmpty;
    public View guestsProgress;
    public SwipeRefreshLayout guestsRefresh;
    /**
     * Its guests list is cleared and refilled by filterGuests on every call.
     */
    public GuestListAdapter2 guestAdapter;

    /** The add-guest form fields, set when that sheet is open (see AddGuestsActionListener). */
    public EditText messageSearchField;
    public EditText nameField;
    public EditText emailField;

    /** Picks a contact's phone number (GuestImportHandler 1). */
    public ActivityResultLauncher<android.content.Intent> exportLauncher;
    /** Picks a CSV file of guests (GuestImportHandler 0). */
    public ActivityResultLauncher<String> contactsLauncher;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(ApiConfig.wrapContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity result launchers must be registered before the activity is started, which is
        // why this happens at the top of onCreate and not on demand.
        exportLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new GuestImportHandler(this, 1));
        contactsLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(),
                new GuestImportHandler(this, 0));
        setContentView(LayoutIds.activity_event_detail);

        eventId = getIntent().getLongExtra("event_id", 0L);
        openInviteOnStart = getIntent().getBooleanExtra("open_invite_sheet", false);

        txtEventName = findViewById(ViewIds.txt_event_name);
        txtEventMeta = findViewById(ViewIds.txt_event_meta);
        txtCountAttending = findViewById(ViewIds.txt_count_attending);
        txtCountMaybe = findViewById(ViewIds.txt_count_maybe);
        txtCountNotAttending = findViewById(ViewIds.txt_count_not_attending);
        txtCountNotReplied = findViewById(ViewIds.txt_count_not_replied);
        txtGuestsEmpty = findViewById(ViewIds.txt_guests_empty);
        guestsProgress = findViewById(ViewIds.progress_guests);
        guestsRefresh = findViewById(ViewIds.swipe_guests);
        // Shows the passed name at once, before the load returns the event.
        txtEventName.setText(getIntent().getStringExtra("event_name"));

        RecyclerView guests = findViewById(ViewIds.rv_guests);
        guests.setLayoutManager(new LinearLayoutManager(this));
        guestAdapter = new GuestListAdapter2(new EventDetailImportCallback(this, 1));
        guests.setAdapter(guestAdapter);
        // A pull-to-refresh is handed to GuestImportHandler 0.
        guestsRefresh.setOnRefreshListener(new GuestImportHandler(this, 0));

        // Each count also filters the list to that answer; a second tap shows everyone again.
        ((View) txtCountAttending.getParent()).setOnClickListener(new DispatchClickListener(this, 17, "yes"));
        ((View) txtCountMaybe.getParent()).setOnClickListener(new DispatchClickListener(this, 17, "maybe"));
        ((View) txtCountNotAttending.getParent()).setOnClickListener(new DispatchClickListener(this, 17, "no"));
        ((View) txtCountNotReplied.getParent()).setOnClickListener(new DispatchClickListener(this, 17, "pending"));

        // The number given to each EventActionListener picks the action it performs.
        findViewById(ViewIds.btnBack).setOnClickListener(new EventActionListener(this, 0));
        findViewById(ViewIds.btn_more_event).setOnClickListener(new EventActionListener(this, 1));
        findViewById(ViewIds.fab_manage_guests).setOnClickListener(new EventActionListener(this, 4));
        findViewById(ViewIds.fab_manage_guests_single).setOnClickListener(new EventActionListener(this, 5));
        findViewById(ViewIds.fab_view_question).setOnClickListener(new EventActionListener(this, 6));
        findViewById(ViewIds.fabAddGuest).setOnClickListener(v -> showAddGuestSheet());

        // Called last because loadGuests reads guestsRefresh and guestsProgress, which are only
        // bound above.
        loadGuests();
    }

    /** Loads the event with its guests; EventDetailLoadCallback 2 fills the screen. */
    public void loadGuests() {
        // During a swipe refresh its own spinner already shows, so the separate progress view
        // appears only for other loads.
        if (!guestsRefresh.isRefreshing()) guestsProgress.setVisibility(View.VISIBLE);
        EventApi.getEventDetail(this, eventId, new EventDetailLoadCallback(this, 2));
    }

    public void filterGuests() {
        guestAdapter.guests.clear();
        if (event != null && event.guests != null) {
            for (GuestModel guest : event.guests) {
                // equals on the filter also copes with a guest whose answer is null, which then
                // matches only the unfiltered view. E.g. filter "maybe" over answers yes, maybe,
                // null keeps only the second guest.
                if (statusFilter == null || statusFilter.equals(guest.attend())) guestAdapter.guests.add(guest);
            }
        }
        guestAdapter.notifyDataSetChanged();
        txtGuestsEmpty.setVisibility(guestAdapter.guests.isEmpty() ? View.VISIBLE : View.GONE);
        // The active filter stands out; the others are dimmed while one is set.
        TextView[] counts = {txtCountAttending, txtCountMaybe, txtCountNotAttending, txtCountNotReplied};
        // The keys must stay in the same order as counts. E.g. with filter "no", only the third
        // count stays at full alpha.
        String[] keys = {"yes", "maybe", "no", "pending"};
        for (int i = 0; i < counts.length; i++) {
            ((View) counts[i].getParent()).setAlpha(statusFilter == null || statusFilter.equals(keys[i]) ? 1f : 0.4f);
        }
    }

    // ── Sheets ───────────────────────────────────────────────────────────────

    public void showAddGuestSheet() {
        BottomSheetDialog sheet = new BottomSheetDialog(this, StyleIds.EventBottomSheetDialog);
        // Inflated with the sheet's context so the sheet theme applies, and with no parent since
        // the sheet supplies its own container.
        View view = LayoutInflater.from(sheet.getContext()).inflate(LayoutIds.sheet_invite_guest, null);
        sheet.setContentView(view);
        view.findViewById(ViewIds.btn_close_sheet).setOnClickListener(new DismissDialogClickListener(sheet, 2));
        // Each option gets the sheet as well as a number, so its listener can dismiss it.
        view.findViewById(ViewIds.opt_add_guest).setOnClickListener(new AddGuestsActionListener(this, sheet, 4));
        view.findViewById(ViewIds.opt_from_contacts).setOnClickListener(new AddGuestsActionListener(this, sheet, 5));
        view.findViewById(ViewIds.opt_from_email).setOnClickListener(new AddGuestsActionListener(this, sheet, 6));
        view.findViewById(ViewIds.opt_from_csv).setOnClickListener(new AddGuestsActionListener(this, sheet, 7));
        view.findViewById(ViewIds.opt_from_past_event).setOnClickListener(new AddGuestsActionListener(this, sheet, 8));
        DialogUtils.setupBottomSheet(sheet, 560);
        sheet.show();
    }

    /** Add, invite, message (Pro) and export (Pro) for the whole guest list. */
    public void showManageGuestsSheet() {
        BottomSheetDialog sheet = new BottomSheetDialog(this, StyleIds.EventBottomSheetDialog);
        View view = LayoutInflater.from(sheet.getContext()).inflate(LayoutIds.sheet_manage_guests, null);
        sheet.setContentView(view);
        view.findViewById(ViewIds.btn_close_sheet).setOnClickListener(new DismissDialogClickListener(sheet, 2));
        view.findViewById(ViewIds.opt_add_guests).setOnClickListener(v -> {
            sheet.dismiss();
            showAddGuestSheet();
        });
        view.findViewById(ViewIds.opt_invite_all).setOnClickListener(v -> {
            sheet.dismiss();
            // Falls back to the title text, filled from the "event_name" extra, when the event has
            // not loaded yet.
            InviteGuestsActivity.start(this, eventId, event != null ? event.name : txtEventName.getText().toString());
        });
        view.findViewById(ViewIds.opt_message_guests).setOnClickListener(v -> {
            sheet.dismiss();
            // The message and export actions run only through UiUtils.runIfAdFree, each under its
            // own feature key.
            UiUtils.runIfAdFree(this, getSupportFragmentManager(), "message_guests", new ControlClickListener(this, 0));
        });
        view.findViewById(ViewIds.opt_export_guests).setOnClickListener(v -> {
            sheet.dismiss();
            UiUtils.runIfAdFree(this, getSupportFragmentManager(), "export_guests", new ControlClickListener(this, 1));
        });
        DialogUtils.setupBottomSheet(sheet, 560);
        sheet.show();
    }

    /** A message to one guest, or to all guests when guest is null. */
    public void showMessageGuestSheet(GuestModel guest) {
        BottomSheetDialog sheet = new BottomSheetDialog(this, StyleIds.EventBottomSheetDialog);
        View view = LayoutInflater.from(sheet.getContext()).inflate(LayoutIds.sheet_message_guest, null);
        sheet.setContentView(view);
        ((TextView) view.findViewById(ViewIds.txt_title)).setText(getString(StringIds.msg_to,
                guest != null ? guest.name : getString(StringIds.msg_all_guests)));
        EditText body = view.findViewById(ViewIds.edt_msg_body);
        view.findViewById(ViewIds.btn_close_sheet).setOnClickListener(new DismissDialogClickListener(sheet, 2));
        // The listener receives the body field, the guest (null meaning all guests) and the sheet,
        // so it can read the text and close the sheet.
        view.findViewById(ViewIds.btn_msg_send).setOnClickListener(new DispatchClickListener2(this, body, guest, sheet, 3));
        DialogUtils.setupBottomSheet(sheet, 560);
        sheet.show();
    }

    /** The written export: open it or share it. */
    public void showExportSuccessSheet(File file, Uri savedUri, String mimeType) {
        // A MediaStore uri from saveToDownloads is used as is. Otherwise a FileProvider uri is
        // built for the private file under the package name plus ".fileprovider".
        Uri uri = savedUri != null ? savedUri
                : androidx.core.content.FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        BottomSheetDialog sheet = new BottomSheetDialog(this, StyleIds.EventBottomSheetDialog);
        View view = LayoutInflater.from(sheet.getContext()).inflate(LayoutIds.sheet_export_success, null);
        sheet.setContentView(view);
        ((TextView) view.findViewById(ViewIds.txt_export_path)).setText(savedUri != null
                ? getString(StringIds.export_folder_path, file.getName()) : file.getName());
        view.findViewById(ViewIds.btn_close_sheet).setOnClickListener(new DismissDialogClickListener(sheet, 2));
        // The two listeners get the same uri and type in opposite argument order, which selects a
        // different constructor for open and for share.
        view.findViewById(ViewIds.btn_open_export).setOnClickListener(new GuestExportClickListener(this, uri, mimeType));
        view.findViewById(ViewIds.btn_share_export).setOnClickListener(new GuestExportClickListener(this, mimeType, uri));
        DialogUtils.setupBottomSheet(sheet, 560);
        sheet.show();
    }

    /** Copies the file into Downloads; null when that fails. */
    public Uri saveToDownloads(File file, String mimeType) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Downloads.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Downloads.MIME_TYPE, mimeType);
            values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
            // The row is inserted first so that the copy below has a target uri.
            Uri uri = getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            if (uri == null) return null;
            try (InputStream in = new FileInputStream(file); OutputStream out = getContentResolver().openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            } catch (IOException e) {
                // Removes the half-written entry, so a failed copy leaves nothing behind in
                // Downloads.
                getContentResolver().delete(uri, null, null);
                return null;
            }
            return uri;
        } catch (Exception e) {
            return null;
        }
    }

    public void shareText(String text, String chooserTitle) {
        android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(android.content.Intent.EXTRA_TEXT, text);
        startActivity(android.content.Intent.createChooser(send, chooserTitle));
    }

    public void shareInvite(String text, String chooserTitle) {
        shareText(text, chooserTitle);
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    /** Place name, else the address, else "". */
    public String buildLocationText() {
        if (event == null) return "";
        if (!TextUtils.isEmpty(event.locationName)) return event.locationName;
        // TextUtils.isEmpty treats both null and "" as missing. E.g. name "" with address "Park"
        // gives "Park", and both null gives "".
        return event.locationAddress != null ? event.locationAddress : "";
    }

    public int dpToPx(int dp) {
        // E.g. 16 dp at density 2.0 gives 32 px, rounded to the nearest pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    /** A full-width text field with the hint, for the question and co-host dialogs. */
    public EditText createFieldView(String hint) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // The layout params are of LinearLayout type, so the field is meant for a LinearLayout
        // container.
        field.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return field;
    }

    /** Quotes a CSV field when it holds a comma, quote or line break; null becomes "". */
    public static String escapeCsvField(String value) {
        if (value == null) return "";
        if (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
            // Inner quotes are doubled. E.g. a"b becomes "a""b" and Ann, Bo becomes "Ann, Bo",
            // while plain text is returned unchanged.
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }

    public static void showToastOrError(EventDetailActivity activity, String message) {
        // A null message falls back to the generic error string.
        Toast.makeText(activity, message != null ? message : activity.getString(StringIds.generic_error), Toast.LENGTH_LONG).show();
    }

    /** Out of invites: the credit packs, with the balance left. */
    public static void showInviteCreditsSheet(EventDetailActivity activity, int used, int limit) {
        // Skips showing a dialog fragment on an activity that is going away.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        // The balance is floored at zero. E.g. used 3 of limit 10 gives 7, and used 12 of 10 gives
        // 0.
        InvitePackagesBottomSheet.newInstance("event_detail", Math.max(limit - used, 0), 1, false)
                .show(activity.getSupportFragmentManager(), "invite_packages");
    }
}
