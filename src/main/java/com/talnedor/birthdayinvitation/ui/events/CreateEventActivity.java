/*
 * Runs the screen for creating an event. onCreate binds every view, seeds two question options and
 * one registry entry, and wires listeners that call back into this activity's public methods.
 * Listeners are picked by numeric codes, then the form is pre-filled from launch extras. Showing
 * and hiding sections goes through applySectionVisibility, which raises updatingSections so that
 * toggleSection returns at once while a switch is being synced. Saving goes through createEvent,
 * which merges the caller's fields into a base body from EventApi and posts it; showSaveError puts
 * the save button back when that fails.
 */
package com.talnedor.birthdayinvitation.ui.events;

import app.actions.DispatchClickListener;
import app.actions.DispatchingTextWatcher;
import app.actions.MultiTypeAdapter;
import app.seldara.CallbackRouter;
import androidx.activity.result.ActivityResultLauncher;
import app.billing.CenteredItemScrollListener;
import app.billing.CreateEventCheckListener;
import app.billing.CreateEventClickListener;
import app.billing.EventTypeCheckListener;
import app.billing.GuestRegistryEntry;
import app.billing.HideViewRunnable;
import app.billing.ScrollToViewRunnable;
import app.config.ApiConfig;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import app.ui.delay.CallbackHolder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.data.remote.EventResponseParser;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.datepicker.FieldFocusListener;

import guide.AnchorPoints;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds every form view and piece of form state as a public field, so listener objects given this
 * activity can read and change them directly.
 */
public class CreateEventActivity extends AppCompatActivity {

    /**
     * Cap on question options: addAskOption refuses a seventh row, and refreshOptionLabels hides
     * the add link once six rows exist.
     */
    private static final int ASK_QUESTION_MAX_OPTIONS = 6;

    /**
     * View fields stay null until onCreate binds them after setContentView, so no method that
     * touches them may run before that.
     */
    public EditText nameInput;
    public EditText hostInput;
    public EditText phoneInput;
    public TextView dateView;
    public TextView timeView;
    public EditText locationInput;
    public EditText addressInput;
    public EditText onlineLinkInput;
    public EditText guestDetailsInput;
    public EditText noteInput;
    public EditText cohostNameInput;
    public EditText cohostEmailInput;
    public EditText virtualServiceInput;
    public EditText virtualDescInput;
    public EditText questionInput;

    public EditText maxPlusOnesInput;
    public EditText reminderDaysInput;
    public TextView endDateView;
    public TextView endTimeView;
    public SwitchCompat plusOnesSwitch;
    public SwitchCompat guestDetailsSwitch;
    public SwitchCompat phoneSwitch;
    public SwitchCompat showGuestListSwitch;
    public SwitchCompat familyHeadcountSwitch;
    public SwitchCompat notifyOwnerSwitch;
    public SwitchCompat emailReminderSwitch;

    public LinearLayout askOptionsLayout;
    public LinearLayout registryDots;
    public RecyclerView registryRecycler;
    public MultiTypeAdapter registryAdapter;
    public TextView addEndView;
    public TextView endRemoveView;
    public TextView saveButton;
    public TextView nameErrorView;
    public TextView hostErrorView;
    public TextView whenErrorView;
    public TextView cohostNameErrorView;
    public TextView cohostEmailErrorView;
    public TextView questionErrorView;
    public TextView optionErrorView;
    public TextView addOptionView;
    public TextView addRegistryView;
    public SwitchCompat addCohostSwitch;
    public SwitchCompat addLocationSwitch;
    public SwitchCompat askQuestionSwitch;
    public SwitchCompat registrySwitch;
    public SwitchCompat rsvpDeadlineSwitch;
    public TextView deadlineView;
    public View inPersonLayout;
    public View virtualLayout;
    public TextView detailsTab;
    public TextView cohostTab;
    public TextView locationTab;
    public TextView askGuestsTab;
    public TextView registryTab;
    public TextView additionalTab;
    public View detailsSection;
    public View cohostSection;
    public View locationSection;
    public View askGuestsSection;
    public View registrySection;
    public View additionalSection;
    public NestedScrollView formScroll;
    public HorizontalScrollView tabScroll;
    public View creatingOverlay;
    public View endLayout;

    public String extraTitle;
    public String extraValue;
    public String pollQuestion;
    public ArrayList pollOptions;
    public ArrayList registryItems;
    public ImageView cardPreview;
    public ImageView cardReplaceIcon;
    public ImageView cardCloseIcon;
    public LinearLayout cardPlaceholder;
    public Uri cardImageUri;
    public String cardImageName;
    /**
     * Created in onCreate through registerForActivityResult, which AndroidX requires to happen
     * before the activity is started.
     */
    public ActivityResultLauncher imagePickerLauncher;

    /**
     * Index of the registry card drawn with the active dot; it starts at 0 to match the single
     * entry onCreate adds.
     */
    public int selectedDotIndex = 0;
    /**
     * Backing list for the registry cards; its size alone decides how many dots
     * refreshRegistryDots draws.
     */
    public final ArrayList<GuestRegistryEntry> registryEntries = new ArrayList<>();
    /**
     * True only inside applySectionVisibility; toggleSection checks it so a call that arrives
     * while a switch is being synced changes nothing.
     */
    public boolean updatingSections = false;
    /**
     * Each calendar starts at the current time from getInstance, so the matching selected flags
     * below, not the calendar values, record whether the user has chosen a value.
     */
    public final java.util.Calendar eventCalendar = java.util.Calendar.getInstance();
    public final java.util.Calendar endCalendar = java.util.Calendar.getInstance();
    public final java.util.Calendar deadlineCalendar = java.util.Calendar.getInstance();
    public boolean dateSelected = false;
    public boolean timeSelected = false;
    public boolean endDateSelected = false;
    public boolean endTimeSelected = false;
    public boolean deadlineSelected = false;
    /**
     * Any value other than "virtual" counts as in-person in setLocationType.
     */
    public String locationType = "in_person";
    /**
     * Cleared by showSaveError so a failed save can be retried.
     */
    public boolean saving = false;
    /**
     * Wall-clock (System.currentTimeMillis) when the saving overlay was shown.
     */
    public long savingStartMillis = 0L;

    @Override
    public final void attachBaseContext(Context newBase) {
        // The wrapped context is passed to super, so resources and configuration come from the
        // context ApiConfig returns rather than the raw one.
        super.attachBaseContext(ApiConfig.wrapContext(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or each of them returns
        // null.
        setContentView(LayoutIds.activity_create_event);

        nameInput = findViewById(ViewIds.edt_name);
        hostInput = findViewById(ViewIds.edt_host);
        phoneInput = findViewById(ViewIds.edt_phone);
        dateView = findViewById(ViewIds.edt_date);
        timeView = findViewById(ViewIds.edt_time);
        locationInput = findViewById(ViewIds.edt_location);
        addressInput = findViewById(ViewIds.edt_address);
        noteInput = findViewById(ViewIds.edt_note);
        maxPlusOnesInput = findViewById(ViewIds.edt_max_plus_ones);
        endDateView = findViewById(ViewIds.edt_end_date);
        endTimeView = findViewById(ViewIds.edt_end_time);
        onlineLinkInput = findViewById(ViewIds.edt_online_link);
        guestDetailsInput = findViewById(ViewIds.edt_guest_details);
        cohostNameInput = findViewById(ViewIds.edt_cohost_name);
        cohostEmailInput = findViewById(ViewIds.edt_cohost_email);
        virtualServiceInput = findViewById(ViewIds.edt_virtual_service);
        virtualDescInput = findViewById(ViewIds.edt_virtual_desc);
        questionInput = findViewById(ViewIds.edt_question);
        askOptionsLayout = findViewById(ViewIds.lay_ask_options);
        registryRecycler = findViewById(ViewIds.rv_registry);
        registryDots = findViewById(ViewIds.registry_dots);
        addOptionView = findViewById(ViewIds.txt_add_option);
        optionErrorView = findViewById(ViewIds.txt_option_error);
        addRegistryView = findViewById(ViewIds.txt_add_registry);
        plusOnesSwitch = findViewById(ViewIds.switch_plus_ones);
        guestDetailsSwitch = findViewById(ViewIds.switch_guest_details);
        phoneSwitch = findViewById(ViewIds.switch_phone);
        showGuestListSwitch = findViewById(ViewIds.switch_show_guest_list);
        familyHeadcountSwitch = findViewById(ViewIds.switch_family_headcount);
        notifyOwnerSwitch = findViewById(ViewIds.switch_notify_owner);
        emailReminderSwitch = findViewById(ViewIds.switch_email_reminder);
        reminderDaysInput = findViewById(ViewIds.edt_reminder_days);
        deadlineView = findViewById(ViewIds.edt_deadline);
        addEndView = findViewById(ViewIds.txt_add_end);
        endRemoveView = findViewById(ViewIds.txt_end_remove);
        saveButton = findViewById(ViewIds.btn_save);
        nameErrorView = findViewById(ViewIds.txt_name_error);
        hostErrorView = findViewById(ViewIds.txt_host_error);
        whenErrorView = findViewById(ViewIds.txt_when_error);
        cohostNameErrorView = findViewById(ViewIds.txt_cohost_name_error);
        cohostEmailErrorView = findViewById(ViewIds.txt_cohost_email_error);
        questionErrorView = findViewById(ViewIds.txt_question_error);
        addCohostSwitch = findViewById(ViewIds.switch_add_cohost);
        addLocationSwitch = findViewById(ViewIds.switch_add_location);
        askQuestionSwitch = findViewById(ViewIds.switch_ask_question);
        registrySwitch = findViewById(ViewIds.switch_registry);
        rsvpDeadlineSwitch = findViewById(ViewIds.switch_rsvp_deadline);
        inPersonLayout = findViewById(ViewIds.lay_in_person);
        virtualLayout = findViewById(ViewIds.lay_virtual);
        detailsTab = findViewById(ViewIds.tab_details);
        cohostTab = findViewById(ViewIds.tab_cohost);
        locationTab = findViewById(ViewIds.tab_location);
        askGuestsTab = findViewById(ViewIds.tab_askguests);
        registryTab = findViewById(ViewIds.tab_registry);
        additionalTab = findViewById(ViewIds.tab_additional);
        detailsSection = findViewById(ViewIds.sec_details);
        cohostSection = findViewById(ViewIds.sec_cohost);
        locationSection = findViewById(ViewIds.sec_location);
        askGuestsSection = findViewById(ViewIds.sec_askguests);
        registrySection = findViewById(ViewIds.sec_registry);
        additionalSection = findViewById(ViewIds.sec_additional);
        formScroll = findViewById(ViewIds.form_scroll);
        tabScroll = findViewById(ViewIds.tab_scroll);
        creatingOverlay = findViewById(ViewIds.overlay_creating);
        endLayout = findViewById(ViewIds.lay_end);

        // Every view gets a CreateEventClickListener with its own code, and that code selects the
        // action the listener runs for it.
        detailsTab.setOnClickListener(new CreateEventClickListener(this, 0));
        cohostTab.setOnClickListener(new CreateEventClickListener(this, 2));
        locationTab.setOnClickListener(new CreateEventClickListener(this, 10));
        askGuestsTab.setOnClickListener(new CreateEventClickListener(this, 13));
        registryTab.setOnClickListener(new CreateEventClickListener(this, 14));
        additionalTab.setOnClickListener(new CreateEventClickListener(this, 15));
        // The four section switches use CreateEventCheckListener codes 5 to 8; this is a separate
        // listener class, so its codes may equal click codes without clashing.
        addCohostSwitch.setOnCheckedChangeListener(new CreateEventCheckListener(this, 5));
        addLocationSwitch.setOnCheckedChangeListener(new CreateEventCheckListener(this, 6));
        askQuestionSwitch.setOnCheckedChangeListener(new CreateEventCheckListener(this, 7));
        registrySwitch.setOnCheckedChangeListener(new CreateEventCheckListener(this, 8));
        // Only the details tab starts styled as active; the other five show the inactive colour
        // and icon.
        styleTab(detailsTab, true);
        styleTab(cohostTab, false);
        styleTab(locationTab, false);
        styleTab(askGuestsTab, false);
        styleTab(registryTab, false);
        styleTab(additionalTab, false);

        // Seeds two option rows labelled 1 and 2, leaving room for four more under the limit of
        // six.
        addAskOption();
        addAskOption();
        addOptionView.setOnClickListener(new CreateEventClickListener(this, 9));
        // The registry starts with one blank entry so the adapter has a card to show; with one
        // entry the dots stay hidden.
        GuestRegistryEntry newEntry = new GuestRegistryEntry();
        registryEntries.add(newEntry);
        // Horizontal layout with PagerSnapHelper moves one card per swipe; the scroll listener
        // receives both the helper and the layout manager.
        LinearLayoutManager registryLayout = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        registryRecycler.setLayoutManager(registryLayout);
        registryAdapter = new MultiTypeAdapter(3, this);
        registryRecycler.setAdapter(registryAdapter);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(registryRecycler);
        registryRecycler.addOnScrollListener(new CenteredItemScrollListener(this, snapHelper, registryLayout));
        // With the single seeded entry this removes any dots and sets the dot row to GONE.
        refreshRegistryDots();
        addRegistryView.setOnClickListener(new CreateEventClickListener(this, 12));

        ((RadioGroup) findViewById(ViewIds.location_radio_group))
            .setOnCheckedChangeListener(new EventTypeCheckListener(this));
        // Applies the default "in_person": the in-person layout becomes visible and the virtual
        // layout is hidden.
        setLocationType(locationType);
        deadlineView.setOnClickListener(new CreateEventClickListener(this, 16));

        cardPreview = findViewById(ViewIds.card_preview);
        cardPlaceholder = findViewById(ViewIds.card_placeholder);
        cardReplaceIcon = findViewById(ViewIds.ic_card_replace);
        cardCloseIcon = findViewById(ViewIds.ic_card_close);
        ((ImageView) findViewById(ViewIds.btn_back)).setOnClickListener(new CreateEventClickListener(this, 17));
        findViewById(ViewIds.root_scrim).setOnClickListener(new CreateEventClickListener(this, 18));
        // The picker result goes to a CallbackRouter built with code 17 and this activity.
        imagePickerLauncher = registerForActivityResult(
            new contract.DocumentPickContract(0),
            new CallbackRouter(17, this)
        );
        findViewById(ViewIds.card_picker).setOnClickListener(new CreateEventClickListener(this, 19));
        cardReplaceIcon.setOnClickListener(new CreateEventClickListener(this, 20));
        cardCloseIcon.setOnClickListener(new CreateEventClickListener(this, 1));

        dateView.setOnClickListener(new CreateEventClickListener(this, 3));
        timeView.setOnClickListener(new CreateEventClickListener(this, 4));
        endDateView.setOnClickListener(new CreateEventClickListener(this, 5));
        endTimeView.setOnClickListener(new CreateEventClickListener(this, 6));
        addEndView.setOnClickListener(new CreateEventClickListener(this, 7));
        endRemoveView.setOnClickListener(new CreateEventClickListener(this, 8));
        plusOnesSwitch.setOnCheckedChangeListener(new CreateEventCheckListener(this, 0));
        rsvpDeadlineSwitch.setOnCheckedChangeListener(new CreateEventCheckListener(this, 1));
        guestDetailsSwitch.setOnCheckedChangeListener(new CreateEventCheckListener(this, 2));
        phoneSwitch.setOnCheckedChangeListener(new CreateEventCheckListener(this, 3));
        emailReminderSwitch.setOnCheckedChangeListener(new CreateEventCheckListener(this, 4));

        // Each field's text watcher runs a HideViewRunnable with its own index from 0 to 4; option
        // fields in addAskOption use index 5.
        nameInput.addTextChangedListener(new DispatchingTextWatcher(5, new HideViewRunnable(this, 0)));
        hostInput.addTextChangedListener(new DispatchingTextWatcher(5, new HideViewRunnable(this, 1)));
        cohostNameInput.addTextChangedListener(new DispatchingTextWatcher(5, new HideViewRunnable(this, 2)));
        cohostEmailInput.addTextChangedListener(new DispatchingTextWatcher(5, new HideViewRunnable(this, 3)));
        questionInput.addTextChangedListener(new DispatchingTextWatcher(5, new HideViewRunnable(this, 4)));
        saveButton.setOnClickListener(new CreateEventClickListener(this, 11));

        // Hook up focus and text listeners on every field that sits inside a card.
        attachFieldWatchers(findViewById(ViewIds.scroll_content));

        // Pre-fill fields from the launch extras when present.
        Intent launchIntent = getIntent();
        // getStringExtra returns null for a missing extra, and TextUtils.isEmpty treats null and
        // "" alike, so absent or empty extras leave fields blank.
        if (launchIntent != null) {
            String pName = launchIntent.getStringExtra("prefill_name");
            String pHost = launchIntent.getStringExtra("prefill_host");
            String pPhone = launchIntent.getStringExtra("prefill_phone");
            // A missing date extra reads as 0, which fails the pMillis > 0 check and leaves date
            // and time unset.
            long pMillis = launchIntent.getLongExtra("prefill_date_millis", 0L);
            if (!TextUtils.isEmpty(pName)) nameInput.setText(pName);
            if (!TextUtils.isEmpty(pHost)) hostInput.setText(pHost);
            // The phone switch is turned on before its text is set, so the pre-filled number
            // arrives with the switch enabled.
            if (!TextUtils.isEmpty(pPhone)) { phoneSwitch.setChecked(true); phoneInput.setText(pPhone); }
            // One timestamp fills both date and time, so both flags go true together; the date
            // shows day, short month and four-digit year, and the time shows 12-hour clock with AM
            // or PM.
            if (pMillis > 0) {
                eventCalendar.setTimeInMillis(pMillis);
                dateSelected = true;
                timeSelected = true;
                dateView.setText(new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(eventCalendar.getTime()));
                timeView.setText(new SimpleDateFormat("h:mm a", Locale.getDefault()).format(eventCalendar.getTime()));
            }
        }
    }

    /**
     * The switch is changed only when its state differs, so syncing an already matching switch
     * fires no change callback. The flag stays raised across setChecked, so any toggleSection call
     * fired by it returns early.
     */
    public final void applySectionVisibility(View section, TextView tab, SwitchCompat sw, boolean visible) {
        updatingSections = true;
        section.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (sw != null && sw.isChecked() != visible) sw.setChecked(visible);
        styleTab(tab, visible);
        updatingSections = false;
    }

    /**
     * Entry point for switch-driven changes: it does nothing while a sync is under way, and it
     * scrolls only when a section is being shown.
     */
    public final void toggleSection(View section, TextView tab, SwitchCompat sw, boolean visible) {
        if (updatingSections) return;
        applySectionVisibility(section, tab, sw, visible);
        if (visible) scrollToSection(section, tab);
    }

    /**
     * Flips the section's current visibility. A VISIBLE section is hidden, while a GONE or
     * INVISIBLE one is shown and scrolled to. Because applySectionVisibility syncs sw, the switch
     * follows the tab.
     */
    public final void updateSection(View section, TextView tab, SwitchCompat sw) {
        boolean nextVisible = section.getVisibility() != View.VISIBLE;
        applySectionVisibility(section, tab, sw, nextVisible);
        if (nextVisible) scrollToSection(section, tab);
    }

    /**
     * Marks a tab active or inactive with two ARGB colour literals and a check or plus start icon.
     * Passing 0 for the other three positions clears any icons there.
     */
    public static void styleTab(TextView tab, boolean active) {
        tab.setSelected(active);
        tab.setTextColor(active ? 0xFF2F6BEB : 0xFF8A8A8F);
        tab.setCompoundDrawablesRelativeWithIntrinsicBounds(
            active ? DrawableIds.ic_tab_check : DrawableIds.ic_tab_plus, 0, 0, 0);
    }

    /**
     * Scrolling is posted to the view so it runs after the pending layout pass, when positions are
     * known. The third argument tells the runnable which container to use, 0 for the form scroll
     * and 1 for the tab scroll. Each post is skipped when its view or container is null.
     */
    public final void scrollToSection(View section, View tab) {
        if (section != null && formScroll != null) section.post(new ScrollToViewRunnable(this, section, 0));
        if (tab != null && tabScroll != null) tab.post(new ScrollToViewRunnable(this, tab, 1));
    }

    /**
     * Stores the type before changing visibility; each layout is null-checked, so this can run
     * with either layout absent.
     */
    public final void setLocationType(String type) {
        locationType = type;
        boolean virtual = "virtual".equals(type);
        if (inPersonLayout != null) {
            inPersonLayout.setVisibility(virtual ? View.GONE : View.VISIBLE);
        }
        if (virtualLayout != null) {
            virtualLayout.setVisibility(virtual ? View.VISIBLE : View.GONE);
        }
    }

    public static final int initialDotIndex = 0;

    /**
     * Old dots are removed first, so hiding the row also leaves no stale dots behind. For example,
     * with three entries and selectedDotIndex 1, dots 0 and 2 are inactive and dot 1 is active.
     * Each dot is 7dp square with 3dp on each side.
     */
    public final void refreshRegistryDots() {
        int count = registryEntries.size();
        registryDots.removeAllViews();
        if (count <= 1) {
            registryDots.setVisibility(View.GONE);
            return;
        }
        registryDots.setVisibility(View.VISIBLE);
        for (int i = 0; i < count; i++) {
            View dot = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(7), dpToPx(7));
            params.setMargins(dpToPx(3), 0, dpToPx(3), 0);
            dot.setLayoutParams(params);
            dot.setBackgroundResource(i == selectedDotIndex ? DrawableIds.dot_active : DrawableIds.dot_inactive);
            registryDots.addView(dot);
        }
    }

    /**
     * Scales by screen density and rounds to the nearest pixel. At density 2.75, 7dp is 19.25,
     * which becomes 19px; 3dp is 8.25, which becomes 8px.
     */
    public final int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public final void addAskOption() {
        // Counts rows already in the layout, so the limit holds after deletions too: with five
        // rows one more is added, with six the call returns.
        if (askOptionsLayout.getChildCount() >= ASK_QUESTION_MAX_OPTIONS) {
            return;
        }
        // Inflated with attachToRoot false so the row gets the parent's layout params but is added
        // only by the explicit addView below.
        View option = getLayoutInflater().inflate(LayoutIds.item_ask_option, askOptionsLayout, false);
        // The delete listener receives this row's view, so the handler can remove the right row.
        option.findViewById(ViewIds.img_option_delete)
            .setOnClickListener(new DispatchClickListener(this, 15, option));
        ((EditText) option.findViewById(ViewIds.edt_option))
            .addTextChangedListener(new DispatchingTextWatcher(5, new HideViewRunnable(this, 5)));
        askOptionsLayout.addView(option);
        // Relabels every row and updates the add link after each insertion; attachFieldWatchers
        // then styles the new row's card fields.
        refreshOptionLabels();
        attachFieldWatchers(option);
    }

    /**
     * Numbers rows from their current position, so after row 2 of 3 is deleted the remaining rows
     * read 1 and 2. Rows without a label view are skipped.
     */
    public final void refreshOptionLabels() {
        for (int i = 0; i < askOptionsLayout.getChildCount(); i++) {
            TextView label = askOptionsLayout.getChildAt(i).findViewById(ViewIds.txt_option_label);
            if (label != null) label.setText(getString(StringIds.event_option_label) + " " + (i + 1));
        }
        if (addOptionView != null) {
            // At six rows the add link is hidden; below six it shows again.
            addOptionView.setVisibility(askOptionsLayout.getChildCount() >= ASK_QUESTION_MAX_OPTIONS
                ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Adds the key only when the text returned by AnchorPoints.trimmedText is non-empty, so blank
     * inputs leave the key out of the body instead of sending an empty string.
     */
    public static void putTextIfPresent(JSONObject body, String key, EditText input)
            throws org.json.JSONException {
        String value = AnchorPoints.trimmedText(input);
        if (!TextUtils.isEmpty(value)) body.put(key, value);
    }

    /**
     * Shows saving progress, then sends the create request. The start time is recorded only when
     * the overlay exists, so with no overlay savingStartMillis keeps its previous value.
     */
    public final void createEvent(JSONObject fields) {
        saveButton.setText(StringIds.event_saving);
        View overlay = creatingOverlay;
        if (overlay != null) {
            overlay.setVisibility(View.VISIBLE);
            savingStartMillis = System.currentTimeMillis();
        }
        // CallbackHolder with code 5 gets the outcome of the post below.
        CallbackHolder callback = new CallbackHolder(5, this);
        JSONObject body = EventApi.newRequestBody(this);
        // Merge the form fields into the base request body.
        Iterator<String> keys = fields.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = fields.opt(key);
            try {
                // JSONObject.put throws for a value it rejects, such as a non-finite double; that
                // key is dropped and the rest of the body is still sent.
                body.put(key, value);
            } catch (JSONException ignored) {
            }
        }
        // Posts to the create path with a null second argument, an EventResponseParser built with
        // code 13 and the holder above.
        EventApi.post(this, null, "v1/events/create", body, new EventResponseParser(13), callback);
    }

    /**
     * Walks the tree depth-first, visiting children before the view itself. It acts only on
     * TextViews, including EditTexts, whose direct parent is a MaterialCardView. Deeper nesting
     * inside a card is not matched.
     */
    public final void attachFieldWatchers(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attachFieldWatchers(group.getChildAt(i));
            }
        }
        if (view instanceof TextView && view.getParent() instanceof MaterialCardView) {
            MaterialCardView card = (MaterialCardView) view.getParent();
            TextView field = (TextView) view;
            // Refreshes the card's look from the field's focus and text.
            androidx.fragment.app.l_2 refresh = new androidx.fragment.app.l_2(this, field, card, 14);
            field.setOnFocusChangeListener(new FieldFocusListener(3, refresh));
            field.addTextChangedListener(new DispatchingTextWatcher(5, refresh));
            // Run once right away so cards show the correct look before any focus or typing.
            refresh.run();
        }
    }

    /**
     * Returns the form to an editable state. A null message falls back to the generic error
     * string, shown in a long toast.
     */
    public final void showSaveError(String message) {
        saving = false;
        saveButton.setEnabled(true);
        saveButton.setText(StringIds.event_save);
        Toast.makeText(this, message == null ? getString(StringIds.generic_error) : message, Toast.LENGTH_LONG).show();
    }

}
