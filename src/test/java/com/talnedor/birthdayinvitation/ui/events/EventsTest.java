/*
 * Drives the event screens end to end under Robolectric, against an HTTP server whose address
 * comes from TestServer.origin(). Each test first seeds state over HTTP with api() or newEvent().
 * It then builds the screen under test and clicks through its views, dialogs and menus. Finally it
 * checks both the widgets and what the server now returns. Steps that wait on a server reply use
 * TestServer.idleUntil with a condition, while work already posted to the main thread is flushed
 * with idle(). GuestsTest imports these static helpers, so changing them affects both files.
 */
package com.talnedor.birthdayinvitation.ui.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.TestServer;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.ui.main.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.res.ViewIds;

/** Events through the app's screens against the server stand-in; each test is a fresh install (its own device id). */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Calls TestServer.origin(), which api() also uses to build its URLs, before any test step
     * runs. It then clears the paid flag so that no test inherits paid state from an earlier one.
     */
    @Before
    public void server() throws Exception {
        TestServer.origin();
        unpaid();
    }

    /** Paid state lives in a process-wide singleton: each test starts and ends unpaid. */
    @After
    public void unpaid() {
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).setAdFreePurchased(false);
    }

    /** Calls the events API as this install (its device id), outside the app; returns "data". */
    static JSONObject api(String path, JSONObject body) throws Exception {
        // Each request carries the device id that EventApi reports for this install, so the events
        // made here are the ones the app's own screens list.
        body.put("device_id", EventApi.getDeviceId(RuntimeEnvironment.getApplication()));
        // The paths passed in have no leading slash, for example "v1/events/list", so they are
        // appended straight onto origin().
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.origin() + path).openConnection();
        // setDoOutput(true) makes HttpURLConnection send a body and changes the default method to
        // POST, so every call here is a JSON POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // For a status of 400 or more, getInputStream() would throw, so the error body is read and
        // parsed instead. When the body has no object under "data", optJSONObject gives null and
        // the caller receives null.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONObject("data");
        }
    }

    /**
     * Lists this install's events in the server's order; tests index into it, and they expect a
     * copied event at index 1.
     */
    static JSONArray myEvents() throws Exception {
        return api("v1/events/list", new JSONObject()).getJSONArray("event_list");
    }

    /**
     * Fixes the host, date and start time so that tests vary only the name. Returns the
     * server-assigned event_id, which later API calls and intent extras use.
     */
    static long newEvent(String name) throws Exception {
        return api("v1/events/create", new JSONObject().put("event_name", name).put("host_name", "Ana")
                .put("event_date", "2030-05-01").put("start_at", "2030-05-01 15:00:00")).getLong("event_id");
    }

    /** HomeActivity on the events tab, once the list has come from the server. */
    static EventsFragment eventsTab() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the tab is switched.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.bottomNavigation.setSelectedItemId(ViewIds.onb_home_events);
        // eventsFragment stays null until the tab is shown, so it is checked first. quietRefresh
        // is then polled as the sign that the first list load is done, which the row and count
        // checks need.
        TestServer.idleUntil(() -> home.eventsFragment != null && home.eventsFragment.quietRefresh);
        return home.eventsFragment;
    }

    /** The item view at position, once the list is laid out on a phone-sized screen. */
    static View row(RecyclerView list, int position) {
        // A RecyclerView creates view holders only during layout, and nothing lays it out here
        // unless asked. Without this pass, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // A position with no holder, such as a row below the 1920-pixel edge, yields null, so this
        // call throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void idle() {
        // Runs the tasks already posted to the main looper, so dialogs, toasts and fragment
        // commits started by a click are in place before the next check. It does not wait for
        // server replies; TestServer.idleUntil covers those.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the newest dialog: either the one the click opened, or the same dialog again when
     * the click opened none.
     */
    static Dialog click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Works for any TextView subclass, including EditText; a missing id or a view of another type
     * throws.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void myEventsListsTheEventsOfThisInstall() throws Exception {
        // The event is created before the tab opens, so the first list load already contains it.
        newEvent("Mia turns 5");
        EventsFragment events = eventsTab();
        assertEquals(1, events.eventsAdapter.getItemCount());
        assertEquals("Mia turns 5", text(row(events.eventsList, 0), ViewIds.txt_event_name));
        assertEquals(View.GONE, events.emptyView.getVisibility());
    }

    @Test
    public void createEventSendsTheFormAndOpensTheSuccessScreen() throws Exception {
        CreateEventActivity form = Robolectric.buildActivity(CreateEventActivity.class).setup().get();
        // Saving an empty form gives each missing field its own error, and the zero count below
        // shows that nothing was sent.
        form.saveButton.performClick();
        assertEquals(View.VISIBLE, form.nameErrorView.getVisibility());
        assertEquals("Enter a name for the event", form.nameErrorView.getText().toString());
        assertEquals("Enter the host name", form.hostErrorView.getText().toString());
        assertEquals("Pick the date and time of the event", form.whenErrorView.getText().toString());
        assertEquals(0, myEvents().length());

        form.nameInput.setText("Leo's party");
        form.hostInput.setText("Ana");
        form.dateView.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 5 is June, and the stored start reads
        // "2030-06-14 16:30".
        date.updateDate(2030, 5, 14);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        form.timeView.performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(16, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // With the question switch on, the first two children of askOptionsLayout become the
        // poll's two option fields.
        form.askQuestionSwitch.setChecked(true);
        form.questionInput.setText("Pizza or pasta?");
        ((EditText) form.askOptionsLayout.getChildAt(0).findViewById(ViewIds.edt_option)).setText("Pizza");
        ((EditText) form.askOptionsLayout.getChildAt(1).findViewById(ViewIds.edt_option)).setText("Pasta");
        form.saveButton.performClick();

        // The success screen starts only after the server replies, so the test waits for a started
        // activity before reading it.
        TestServer.idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent success = shadowOf(form).getNextStartedActivity();
        assertEquals(EventSuccessActivity.class.getName(), success.getComponent().getClassName());
        JSONObject ev = myEvents().getJSONObject(0);
        assertEquals("Leo's party", ev.getString("event_name"));
        assertEquals("Ana", ev.getString("host_name"));
        assertTrue(ev.getString("event_start_at").startsWith("2030-06-14 16:30"));
        assertEquals(ev.getLong("event_id"), success.getLongExtra("event_id", 0));
        assertEquals(ev.getString("invite_url"), success.getStringExtra("invite_url"));
        // The question is stored after the event itself, so the test waits on the server's stored
        // questions before reading them through the API.
        TestServer.idleUntil(() -> GuestsTest.stored(ev.optLong("event_id"), "questions").size() == 1);
        JSONObject q = myEvents().getJSONObject(0).getJSONArray("question_list").getJSONObject(0);
        assertEquals("Pizza or pasta?", q.getString("question_text"));
        assertEquals("[\"Pizza\",\"Pasta\"]", q.getJSONArray("options").toString());
        assertTrue(form.isFinishing());
    }

    @Test
    public void createFromAContactOrTheCalendarStartsAtThePickers() throws Exception {
        EventsFragment events = eventsTab();
        HomeActivity home = (HomeActivity) events.requireActivity();
        // The create button opens a chooser. Its contact option starts a pick of phone numbers and
        // waits for a result.
        home.findViewById(ViewIds.fab_create_event).performClick();
        click(ShadowDialog.getLatestDialog(), ViewIds.opt_from_contact);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.getData());

        home.findViewById(ViewIds.fab_create_event).performClick();
        click(ShadowDialog.getLatestDialog(), ViewIds.opt_from_calendar);
        // Without READ_CALENDAR, the calendar option only requests the permission. Once the
        // permission is granted, the same option runs and shows the empty-calendar toast.
        assertEquals(List.of(android.Manifest.permission.READ_CALENDAR),
                List.of(shadowOf(home).getLastRequestedPermission().requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CALENDAR);
        home.findViewById(ViewIds.fab_create_event).performClick();
        click(ShadowDialog.getLatestDialog(), ViewIds.opt_from_calendar);
        assertEquals(home.getString(app.res.StringIds.event_calendar_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void successScreenSharesTheInvitation() throws Exception {
        long id = newEvent("Mia turns 5");
        String link = event(id).getString("invite_url");
        // Builds the same extras the create form passes on: id, name and invite link.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EventSuccessActivity.class)
                .putExtra("event_id", id).putExtra("event_name", "Mia turns 5").putExtra("invite_url", link);
        EventSuccessActivity success = Robolectric.buildActivity(EventSuccessActivity.class, start).setup().get();
        assertEquals(link, text(success.getWindow().getDecorView(), ViewIds.txtLink));

        // Each button starts its own intent. One is a text share aimed at a single app's package
        // with the link in its text, and another is a bare "mailto:" mail intent. A third copies
        // the link to the clipboard, and the last opens the detail screen for this id.
        success.findViewById(ViewIds.shareWhatsapp).performClick();
        Intent whatsapp = shadowOf(success).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).contains(link));
        success.findViewById(ViewIds.shareMail).performClick();
        assertEquals("mailto:", shadowOf(success).getNextStartedActivity().getDataString());
        success.findViewById(ViewIds.successCopyLink).performClick();
        ClipboardManager clipboard = (ClipboardManager) success.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        success.findViewById(ViewIds.successUpdate).performClick();
        Intent detail = shadowOf(success).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getLongExtra("event_id", 0));
    }

    @Test
    public void manageSheetPreviewsShowsRsvpsAndCopiesForProOnly() throws Exception {
        long id = newEvent("Mia turns 5");
        EventsFragment events = eventsTab();
        HomeActivity home = (HomeActivity) events.requireActivity();
        // Tapping the row opens the manage dialog; each option below is reached by tapping the row
        // again.
        row(events.eventsList, 0).performClick();
        click(ShadowDialog.getLatestDialog(), ViewIds.opt_preview_page);
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, preview.getAction());
        assertEquals(myEvents().getJSONObject(0).getString("public_event_url"), preview.getDataString());

        row(events.eventsList, 0).performClick();
        click(ShadowDialog.getLatestDialog(), ViewIds.opt_view_rsvp);
        Intent rsvps = shadowOf(home).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), rsvps.getComponent().getClassName());
        assertEquals(id, rsvps.getLongExtra("event_id", 0));

        row(events.eventsList, 0).performClick();
        // Copying is for paid users only: while unpaid, it opens the paywall sheet with source
        // "copy_event" and the event count stays at 1.
        click(ShadowDialog.getLatestDialog(), ViewIds.opt_copy_event);
        androidx.fragment.app.Fragment paywall = home.getSupportFragmentManager().findFragmentByTag("PaywallBottomSheet");
        assertEquals("copy_event", paywall.requireArguments().getString("source"));
        assertEquals(1, myEvents().length());

        // Once paid, the same option copies the event. The list grows to two, and the copy, last
        // in the server's list, keeps the original's name.
        SessionManager.getInstance(home).setAdFreePurchased(true);
        row(events.eventsList, 0).performClick();
        click(ShadowDialog.getLatestDialog(), ViewIds.opt_copy_event);
        TestServer.idleUntil(() -> events.eventsAdapter.getItemCount() == 2);
        assertEquals(home.getString(app.res.StringIds.copy_event_done), ShadowToast.getTextOfLatestToast());
        assertEquals(2, myEvents().length());
        assertEquals("Mia turns 5", myEvents().getJSONObject(1).getString("event_name"));
    }

    @Test
    public void shareableLinkIsCopiedAndDeleted() throws Exception {
        newEvent("Mia turns 5");
        EventsFragment events = eventsTab();
        // On the tab at index 2, the row dialog offers the copy-link and delete-link options used
        // here.
        events.tabLayout.getTabAt(2).select();
        String link = myEvents().getJSONObject(0).getString("invite_url");
        row(events.eventsList, 0).performClick();
        click(ShadowDialog.getLatestDialog(), ViewIds.opt_copy_link);
        ClipboardManager clipboard = (ClipboardManager) events.requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row(events.eventsList, 0).performClick();
        // Deleting the link asks for confirmation first. The positive button removes the event
        // itself, which empties the server list and shows the empty view.
        Dialog confirm = click(ShadowDialog.getLatestDialog(), ViewIds.opt_delete_link);
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.idleUntil(() -> events.eventsAdapter.getItemCount() == 0);
        assertEquals(0, myEvents().length());
        assertEquals(View.VISIBLE, events.emptyView.getVisibility());
    }

    /** The detail screen's overflow menu, item id as EventActionListener numbers them. */
    static void menu(EventDetailActivity detail, int item) {
        // In these tests, item 1 adds a poll question, 2 adds a co-host, 3 shares the RSVP CSV, 4
        // deletes the event and 5 opens poll results.
        detail.findViewById(ViewIds.btn_more_event).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the item looked up by id, rather than
        // through a tap on a shown menu.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    /** Fills the text fields of the latest dialog in order, then presses its positive button. */
    static void fillAndConfirm(String... values) {
        // Only AlertDialogs are handled; any other dialog type throws on the cast.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        // Fields are gathered depth-first in view order, so values fill them top to bottom. More
        // values than fields throws, and fewer values leave the remaining fields untouched.
        collect(dialog.getWindow().getDecorView(), fields);
        for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Checks the view itself before its children and descends only into ViewGroups.
     */
    static void collect(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    /** A guest answering on the public RSVP page (a form POST, as a browser sends it). */
    static void answerOnRsvpPage(String rsvpUrl, String form) throws Exception {
        // The form string is sent exactly as given, so callers pass it already URL-encoded. Only
        // the 200 status is checked; the reply body is never read.
        HttpURLConnection c = (HttpURLConnection) new URL(rsvpUrl).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    static EventDetailActivity detail(long eventId) throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class).putExtra("event_id", eventId);
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, start).setup().get();
        // The screen loads its event asynchronously, and event stays null until that reply has
        // been applied.
        TestServer.idleUntil(() -> detail.event != null);
        return detail;
    }

    static JSONObject event(long id) throws Exception {
        return api("v1/events/detail", new JSONObject().put("event_id", id));
    }

    @Test
    public void pollQuestionIsAddedAndItsAnswersCounted() throws Exception {
        long id = newEvent("Mia turns 5");
        // There are three guests, but only two answer below, so the poll reports 2 responses out
        // of 3.
        JSONArray guests = new JSONArray().put(new JSONObject().put("guest_name", "Ana")).put(new JSONObject().put("guest_name", "Ben"))
                .put(new JSONObject().put("guest_name", "Cy"));
        api("v1/guests/add", new JSONObject().put("event_id", id).put("guests", guests));
        EventDetailActivity detail = detail(id);
        menu(detail, 1);
        // "Pizza, Pasta, " is split on commas, trimmed, and its trailing empty entry dropped,
        // which leaves ["Pizza","Pasta"].
        fillAndConfirm("Pizza or pasta?", "Pizza, Pasta, ");
        // The toast signals that the add request has come back.
        TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        JSONObject q = event(id).getJSONArray("question_list").getJSONObject(0);
        assertEquals("Pizza or pasta?", q.getString("question_text"));
        assertEquals("single_choice", q.getString("type"));
        assertEquals("[\"Pizza\",\"Pasta\"]", q.getJSONArray("options").toString());

        JSONArray g = event(id).getJSONArray("guest_list");
        // Two guests pick Pizza, one attending and one maybe, and the third never answers. The
        // result rows are therefore the 2-of-3 header, then Pizza 2 and Pasta 0.
        answerOnRsvpPage(g.getJSONObject(0).getString("rsvp_url"), "is_attend=yes&answer_" + q.getLong("question_id") + "=Pizza");
        answerOnRsvpPage(g.getJSONObject(1).getString("rsvp_url"), "is_attend=maybe&answer_" + q.getLong("question_id") + "=Pizza");
        menu(detail, 5);
        Intent results = shadowOf(detail).getNextStartedActivity();
        // The started intent is handed to a freshly built PollResultsActivity, because Robolectric
        // does not launch started activities.
        PollResultsActivity poll = Robolectric.buildActivity(PollResultsActivity.class, results).setup().get();
        TestServer.idleUntil(() -> !poll.items.isEmpty());
        List<String> rows = new ArrayList<>();
        for (Object o : poll.items) {
            app.billing.ContactEntry row = (app.billing.ContactEntry) o;
            // Rows of type 1 are compared by their count and all other rows by their detail text,
            // so one string list covers the header and each option.
            rows.add(row.title + "|" + (row.type == 1 ? row.count : row.detail));
        }
        assertEquals(List.of("Pizza or pasta?|" + poll.getString(app.res.StringIds.responses_count, 2, 3), "Pizza|2", "Pasta|0"), rows);
    }

    @Test
    public void coHostIsAddedFromTheDetailMenu() throws Exception {
        long id = newEvent("Mia turns 5");
        EventDetailActivity detail = detail(id);
        menu(detail, 2);
        // Item 2 opens a dialog with two fields, filled with the name and then the email.
        fillAndConfirm("Sam", "sam@example.com");
        TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        JSONObject cohost = event(id).getJSONArray("cohosts").getJSONObject(0);
        assertEquals("Sam", cohost.getString("co_host_name"));
        assertEquals("sam@example.com", cohost.getString("co_host_email"));
        assertEquals(detail.getString(app.res.StringIds.cohost_added), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingAnEventAsksFirstThenClosesTheScreen() throws Exception {
        long id = newEvent("Mia turns 5");
        EventDetailActivity detail = detail(id);
        // The first confirm is dismissed with the negative button, and the event must survive.
        // Only the positive button on the second try deletes it and finishes the screen.
        menu(detail, 4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, myEvents().length());
        menu(detail, 4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.idleUntil(detail::isFinishing);
        assertTrue(detail.isFinishing());
        assertEquals(0, myEvents().length());
    }
}
