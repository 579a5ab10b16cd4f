/*
 * Screen for adding guests to an event, drawing from four sources picked by a row of chips.
 * `selectedChip` is the shared state. `loadGuests` uses it to choose a server endpoint or a
 * background contacts thread. `applyFilter` uses it to pick empty-state messages.
 * `updateChipStyles` uses it to highlight one chip. `allGuests` holds the loaded source and
 * `filteredGuests` the subset matching the search box, rebuilt by `applyFilter`. `onCreate` binds
 * views and builds the chips, then starts the first load through a `ContactsLoader`, right away or
 * after fetching the event when an event id was passed.
 */
package com.talnedor.birthdayinvitation.ui.events;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.DispatchingTextWatcher;
import app.actions.MultiTypeAdapter;
import androidx.activity.result.ActivityResultLauncher;
import app.billing.AddGuestsClickListener;
import app.billing.AddGuestsResultCallback;
import app.billing.ContactsLoader;
import app.callbacks.CallbackDispatcher;
import app.dispatch.ListenerHolder;
import app.res.ColorResources;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import com.talnedor.birthdayinvitation.data.model.event.GuestModel;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.data.remote.EventResponseParser;
import com.talnedor.birthdayinvitation.editor.fragments.MultiClickListener;
import com.talnedor.birthdayinvitation.ui.base.BaseEdgeToEdgeActivity;
import com.google.android.gms.internal.measurement.m4_2;

import contract.DocumentPickContract;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;

import app.text.EditTextHelper;

/// Add Guests screen — 4 source views.
/// "All" = guests of this event (guests/list).
/// "From Contacts" = known guests (guests/known).
/// "From Phone" = phone contacts.
/// "From Past Guests" = queries guests/known with past_only=1.
public class AddGuestsActivity extends BaseEdgeToEdgeActivity {

    public EditText searchField;
    public ImageView searchClear;
    public RecyclerView guestList;
    public ProgressBar progressBar;
    public View emptyView;
    public View emptyCta;
    public ImageView emptyIcon;
    public TextView emptyTitleText;
    public TextView emptyDescText;

    public MultiTypeAdapter guestAdapter;

    public ActivityResultLauncher pickerLauncher;

    public LinearLayout chipContainer;

    public static final int REQUEST_CODE = 0;
    /**
     * Index into the chip order built in `onCreate`: 0 all, 1 contacts, 2 phone, 3 past guests.
     * The same values drive the switch in `loadGuests` and the messages in `applyFilter`.
     */
    public int selectedChip = 0;
    public final ArrayList<GuestModel> allGuests = new ArrayList<>();
    public final ArrayList<GuestModel> filteredGuests = new ArrayList<>();
    public final HashSet uniqueGuests = new HashSet<>();
    public long eventId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_add_guests);
        applyWindowInsets(ViewIds.addGuestsRoot);

        // A missing extra gives -1. Any value of 0 or less skips the event fetch and the
        // `exclude_event_id` parameter.
        eventId = getIntent().getLongExtra("event_id", -1);

        searchField = findViewById(ViewIds.addGuestSearch);
        searchClear = findViewById(ViewIds.addGuestSearchClear);
        chipContainer = findViewById(ViewIds.addGuestChips);
        guestList = findViewById(ViewIds.addGuestList);
        progressBar = findViewById(ViewIds.addGuestProgress);
        emptyView = findViewById(ViewIds.addGuestEmpty);
        emptyCta = findViewById(ViewIds.addGuestEmptyCta);
        emptyIcon = findViewById(ViewIds.addGuestEmptyIcon);
        emptyTitleText = findViewById(ViewIds.addGuestEmptyTitle);
        emptyDescText = findViewById(ViewIds.addGuestEmptyDesc);

        // Contact picker launcher (From Phone tab)
        pickerLauncher = registerForActivityResult(
                new DocumentPickContract(3),
                new AddGuestsResultCallback(this)
        );

        // Each `AddGuestsClickListener` here carries a distinct code (1 to 5) tied to the view it
        // is attached to.
        findViewById(ViewIds.btnAddGuestsBack).setOnClickListener(new AddGuestsClickListener(this, 1));
        findViewById(ViewIds.btnAddGuestsNew).setOnClickListener(new AddGuestsClickListener(this, 2));
        findViewById(ViewIds.addGuestNewRow).setOnClickListener(new AddGuestsClickListener(this, 3));
        emptyCta.setOnClickListener(new AddGuestsClickListener(this, 4));
        searchClear.setOnClickListener(new AddGuestsClickListener(this, 5));

        guestList.setLayoutManager(new LinearLayoutManager(this));
        guestAdapter = new MultiTypeAdapter(2, this);
        guestList.setAdapter(guestAdapter);

        searchField.addTextChangedListener(new DispatchingTextWatcher(4, this));

        // Build chips
        chipContainer.removeAllViews();
        // The array order fixes each chip's index, which must match the `selectedChip` values used
        // elsewhere.
        int[] chipLabels = {
                StringIds.add_guest_chip_all, StringIds.add_guest_chip_contacts,
                StringIds.add_guest_chip_phone, StringIds.add_guest_chip_past
        };
        android.view.LayoutInflater inf = android.view.LayoutInflater.from(this);
        for (int i = 0; i < chipLabels.length; i++) {
            android.widget.TextView tv = (android.widget.TextView) inf.inflate(LayoutIds.item_add_guest_chip, chipContainer, false);
            tv.setText(chipLabels[i]);
            // Each chip's listener receives its loop index `i`, so a tap identifies which chip was
            // chosen.
            tv.setOnClickListener(new MultiClickListener(i, 5, this));
            chipContainer.addView(tv);
        }
        // Must follow the loop, because `updateChipStyles` styles whatever children
        // `chipContainer` holds at that moment.
        updateChipStyles();

        // The same runnable is either handed to the event-detail callback or run directly, so both
        // paths start the first load the same way.
        final ContactsLoader reloadContacts = new ContactsLoader(this, 0);

        // With a valid eventId, fetch the event first and run the initial load in its callback
        if (eventId > 0) {
            EventApi.getEventDetail(this, eventId, new m4_2(this, 14, reloadContacts));
        } else {
            // Without an event id nothing is fetched first, and the load starts on the UI thread
            // inside `onCreate`.
            reloadContacts.run();
        }
    }

    // ── Data loading ───────────────────────────────────────────────────────────

    public final void loadGuests() {
        // The previous source's guests are dropped before any new request starts, so switching
        // chips never mixes two sources in `allGuests`.
        allGuests.clear();
        guestAdapter.notifyDataSetChanged();

        switch (selectedChip) {
            case 0: {
                // "All" tab: guests list
                setLoading(true);
                ListenerHolder listener = new ListenerHolder(28, this);
                JSONObject body = EventApi.baseParams(this);
                try {
                    // `JSONObject.put` throws only for a null name, so with this constant key the
                    // empty catch is not reached.
                    body.put("event_id", eventId);
                } catch (JSONException e) {
                }
                EventApi.post(this, null, "v1/guests/list", body, new EventResponseParser(0), listener);
                break;
            }
            case 2:
                // "From Phone" tab: phone contacts
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED) {
                    setLoading(true);
                    new Thread(new ContactsLoader(this, 1)).start();
                } else {
                    showPermissionEmpty();
                }
                break;
            default: {
                // "From Contacts" and "From Past Guests": known guests, past_only=1 for past guests
                setLoading(true);
                // Chips 1 and 3 share the "v1/guests/known" endpoint. For example, chip 1 with
                // event 42 sends `baseParams` plus `exclude_event_id`=42, and chip 3 additionally
                // sends `past_only`=1.
                boolean pastOnly = selectedChip == 3;
                CallbackDispatcher callback = new CallbackDispatcher(3, this);
                JSONObject body = EventApi.baseParams(this);
                if (eventId > 0L) {
                    try {
                        body.put("exclude_event_id", eventId);
                    } catch (JSONException e) {
                    }
                }
                if (pastOnly) {
                    try {
                        body.put("past_only", 1);
                    } catch (JSONException e) {
                    }
                }
                EventApi.post(this, null, "v1/guests/known", body, new EventResponseParser(2), callback);
                break;
            }
        }
    }

    public final void showPermissionEmpty() {
        // Unlike `loadGuests`, this also clears `filteredGuests`, so no filtered rows remain
        // behind the permission message.
        setLoading(false);
        allGuests.clear();
        filteredGuests.clear();
        guestAdapter.notifyDataSetChanged();
        guestList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyIcon.setImageResource(DrawableIds.ic_evt_guest_add);
        emptyTitleText.setText(StringIds.add_guest_perm_title);
        emptyDescText.setText(StringIds.add_guest_perm_desc);
        // Show the permission CTA
        TextView cta = emptyCta.findViewById(ViewIds.addGuestEmptyCtaText);
        cta.setText(StringIds.add_guest_perm_cta);
        // The CTA's listener is replaced each time an empty state is shown: code 4 from
        // `onCreate`, 6 here, 0 in `applyFilter`. Its action therefore depends on which state was
        // shown last.
        emptyCta.setOnClickListener(new AddGuestsClickListener(this, 6));
    }

    public final void applyFilter() {
        TextView cta;
        // Query and fields are lowercased with the same root locale, so matching is a
        // case-insensitive substring test. For example, "AN" matches the name "Anna".
        String q = EditTextHelper.getText(searchField).toLowerCase(Locale.ROOT);
        filteredGuests.clear();
        for (GuestModel g : allGuests) {
            // Null entries are skipped, and a null name or email simply fails its own match. An
            // empty query keeps every non-null guest.
            if (g == null) continue;
            if (!q.isEmpty()) {
                boolean nameMatch = g.name != null && g.name.toLowerCase(Locale.ROOT).contains(q);
                boolean emailMatch = g.email != null && g.email.toLowerCase(Locale.ROOT).contains(q);
                if (!nameMatch && !emailMatch) continue;
            }
            filteredGuests.add(g);
        }
        guestAdapter.notifyDataSetChanged();

        // An active search takes priority over the chip when choosing the empty-state title and
        // description.
        boolean searching = !q.isEmpty();
        boolean empty = filteredGuests.isEmpty();
        guestList.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);

        // Hide Add New Guest row when list is empty
        findViewById(ViewIds.addGuestNewRow).setVisibility(empty ? View.GONE : View.VISIBLE);

        // Message priority is search first, then chip 3, then chip 2, and otherwise the generic
        // text used by chips 0 and 1.
        if (empty) {
            // Add New Guest CTA in empty state
            cta = emptyCta.findViewById(ViewIds.addGuestEmptyCtaText);
            cta.setText(StringIds.add_guest_new);
            emptyCta.setOnClickListener(new AddGuestsClickListener(this, 0));

            emptyIcon.setImageResource(DrawableIds.ic_evt_guest_add);
            if (searching) {
                emptyTitleText.setText(StringIds.add_guest_search_empty_title);
                emptyDescText.setText(StringIds.add_guest_search_empty_desc);
            } else if (selectedChip == 3) {
                emptyTitleText.setText(StringIds.add_guest_past_empty_title);
                emptyDescText.setText(StringIds.add_guest_past_empty_desc);
            } else if (selectedChip == 2) {
                emptyTitleText.setText(StringIds.add_guest_phone_empty_title);
                emptyDescText.setText(StringIds.add_guest_phone_empty_desc);
            } else {
                emptyTitleText.setText(StringIds.add_guest_empty_title);
                emptyDescText.setText(StringIds.add_guest_empty_desc);
            }
        }
    }

    // ── UI helpers ─────────────────────────────────────────────────────────────

    public final void setLoading(boolean loading) {
        // Turning loading off hides only the progress bar. Whether the empty view comes back is
        // left to `applyFilter` or `showPermissionEmpty`.
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) emptyView.setVisibility(View.GONE);
    }

    public final void updateChipStyles() {
        // Every child of `chipContainer` is cast to `TextView`, so only `TextView` chips may be
        // added to it. The chip whose index equals `selectedChip` gets the "on" background and
        // white text, and the rest get the "off" style.
        for (int i = 0; i < chipContainer.getChildCount(); i++) {
            android.widget.TextView chip = (android.widget.TextView) chipContainer.getChildAt(i);
            boolean sel = (i == selectedChip);
            chip.setSelected(sel);
            chip.setBackgroundResource(sel ? DrawableIds.bg_add_guest_chip_on : DrawableIds.bg_add_guest_chip_off);
            chip.setTextColor(com.bumptech.glide.g_2.h(this,
                    sel ? ColorResources.white : ColorResources.dark_brown));
        }
    }

}
