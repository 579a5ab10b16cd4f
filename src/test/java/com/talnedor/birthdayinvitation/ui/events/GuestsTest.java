/*
 * Drives the guest side of an event under Robolectric. It covers the detail screen's counts and
 * filter, and adding guests by hand, from pasted addresses, from a CSV file or from a past event.
 * It also covers email invites against a credit balance, paid-only messaging and exports, and one
 * guest's RSVP, pass, edit and removal. Setup and checks reuse EventsTest's HTTP and UI helpers.
 * In addition, stored() reads the server's in-memory event map by reflection, so lists such as
 * messages can be checked without the API. Server replies are awaited with TestServer.idleUntil,
 * and local UI work is flushed with idle().
 */
package com.talnedor.birthdayinvitation.ui.events;

import static com.talnedor.birthdayinvitation.ui.events.EventsTest.api;
import static com.talnedor.birthdayinvitation.ui.events.EventsTest.click;
import static com.talnedor.birthdayinvitation.ui.events.EventsTest.detail;
import static com.talnedor.birthdayinvitation.ui.events.EventsTest.event;
import static com.talnedor.birthdayinvitation.ui.events.EventsTest.idle;
import static com.talnedor.birthdayinvitation.ui.events.EventsTest.newEvent;
import static com.talnedor.birthdayinvitation.ui.events.EventsTest.row;
import static com.talnedor.birthdayinvitation.ui.events.EventsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.talnedor.birthdayinvitation.TestServer;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.ui.events.pass.GuestPassBottomSheet;
import com.talnedor.birthdayinvitation.ui.events.pass.VerifyPassBottomSheet;

import appserver.AppServer;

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

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.res.ViewIds;

/** Guests of an event through the detail screen and its sheets, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GuestsTest {

    /**
     * Same setup as EventsTest: TestServer.origin() is called first, then the paid flag is
     * cleared.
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

    /**
     * Returns guests as the detail API lists them, in the server's order, which the index-based
     * checks below rely on.
     */
    static JSONArray guests(long eventId) throws Exception {
        return event(eventId).getJSONArray("guest_list");
    }

    /**
     * Reads names from the server's stored guest list rather than the API, so conditions built on
     * it make no HTTP call.
     */
    static List<String> names(long eventId) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> g : stored(eventId, "guests")) out.add((String) g.get("guest_name"));
        return out;
    }

    /**
     * The add call returns the whole guest list, and the new guest's id is read from the last
     * entry.
     */
    static long addGuest(long eventId, String name, String email) throws Exception {
        JSONArray one = new JSONArray().put(new JSONObject().put("guest_name", name).put("guest_email", email));
        JSONArray all = api("v1/guests/add", new JSONObject().put("event_id", eventId).put("guests", one)).getJSONArray("guest_list");
        return all.getJSONObject(all.length() - 1).getLong("guest_id");
    }

    /** Reloads the screen from the server and waits for it. */
    static void reload(EventDetailActivity detail) throws Exception {
        // Clearing event first means the wait below ends only on the fresh reply, not on data
        // already on screen.
        detail.event = null;
        detail.loadGuests();
        TestServer.idleUntil(() -> detail.event != null);
    }

    static View guestRow(EventDetailActivity detail, int position) {
        return row(detail.findViewById(ViewIds.rv_guests), position);
    }

    @Test
    public void detailShowsTheEventTheRsvpCountsAndTheGuests() throws Exception {
        long id = newEvent("Mia turns 5");
        long ana = addGuest(id, "Ana", "ana@example.com");
        addGuest(id, "Ben", "ben@example.com");
        // Ana attends and Ben never replies, which gives one attending and one not replied. Both
        // guests stay in the unfiltered list, with Ben second.
        api("v1/guests/set-rsvp", new JSONObject().put("guest_id", ana).put("is_attend", "yes"));
        EventDetailActivity detail = detail(id);
        assertEquals("Mia turns 5", detail.txtEventName.getText().toString());
        assertEquals("1", detail.txtCountAttending.getText().toString());
        assertEquals("1", detail.txtCountNotReplied.getText().toString());
        assertEquals(2, detail.guestAdapter.getItemCount());
        assertEquals("ben@example.com", text(guestRow(detail, 1), ViewIds.txt_guest_email));

        ((View) detail.txtCountAttending.getParent()).performClick();
        // Tapping the attending count's container just before this filters the list to attending
        // guests, which leaves only Ana.
        assertEquals(1, detail.guestAdapter.getItemCount());
        assertEquals("Ana", text(guestRow(detail, 0), ViewIds.txt_guest_name));
    }

    @Test
    public void guestsAreAddedByHandByPastedEmailsAndFromACsvFile() throws Exception {
        long id = newEvent("Mia turns 5");
        EventDetailActivity detail = detail(id);
        // The add button opens a chooser, and each option below leads to its own form or picker.
        detail.findViewById(ViewIds.fabAddGuest).performClick();
        Dialog form = click(ShadowDialog.getLatestDialog(), ViewIds.opt_add_guest);
        ((EditText) form.findViewById(ViewIds.edt_guest_name)).setText("Ana");
        ((EditText) form.findViewById(ViewIds.edt_guest_email)).setText("ana@example.com");
        click(form, ViewIds.btn_add_guest);
        TestServer.idleUntil(() -> detail.guestAdapter.getItemCount() == 1);
        assertEquals(List.of("Ana"), names(id));
        assertEquals("ana@example.com", guests(id).getJSONObject(0).getString("guest_email"));

        detail.findViewById(ViewIds.fabAddGuest).performClick();
        Dialog paste = click(ShadowDialog.getLatestDialog(), ViewIds.opt_from_email);
        ((EditText) paste.findViewById(ViewIds.edt_emails)).setText("ben@example.com, not-an-address; BEN@example.com cy@example.org");
        click(paste, ViewIds.btn_email_continue);
        TestServer.idleUntil(() -> detail.guestAdapter.getItemCount() == 3);
        assertEquals(List.of("Ana", "ben", "cy"), names(id));

        File csv = new File(detail.getCacheDir(), "guests.csv");
        // One header row, then Dora with a phone and a quoted "Eli" with empty email and phone.
        // Eli's quotes are stripped, giving five guests, with Dora's phone at index 3.
        Files.writeString(csv.toPath(), "Name,Email,Phone\nDora Lee,dora@example.com,555\n\"Eli\",,\n");
        detail.findViewById(ViewIds.fabAddGuest).performClick();
        click(ShadowDialog.getLatestDialog(), ViewIds.opt_from_csv);
        Intent picker = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picker's result is delivered straight to the activity, with a file Uri in the cache
        // dir, as if the user had chosen that file.
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        TestServer.idleUntil(() -> detail.guestAdapter.getItemCount() == 5);
        assertEquals(List.of("Ana", "ben", "cy", "Dora Lee", "Eli"), names(id));
        assertEquals("555", guests(id).getJSONObject(3).getString("guest_phone_number"));
    }

    @Test
    public void addGuestsScreenAddsPastGuestsAndNewOnes() throws Exception {
        // A second event dated 2020 holds the guest offered below as a past guest.
        long past = api("v1/events/create", new JSONObject().put("event_name", "Last year").put("event_date", "2020-05-01")).getLong("event_id");
        addGuest(past, "Old friend", "old@example.com");
        long id = newEvent("Mia turns 5");
        addGuest(id, "Ana", "ana@example.com");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AddGuestsActivity.class).putExtra("event_id", id);
        AddGuestsActivity add = Robolectric.buildActivity(AddGuestsActivity.class, start).setup().get();
        // The screen first lists this event's own guests, so Ana comes first.
        TestServer.idleUntil(() -> !add.filteredGuests.isEmpty());
        assertEquals("Ana", add.filteredGuests.get(0).name);

        // The chip at index 3 switches the list to the past event's guests. The wait ends once Ana
        // is no longer first, leaving one guest listed.
        add.chipContainer.getChildAt(3).performClick();
        TestServer.idleUntil(() -> !add.filteredGuests.isEmpty() && !"Ana".equals(add.filteredGuests.get(0).name));
        assertEquals(1, add.filteredGuests.size());
        // Tapping that guest adds them to this event, after Ana.
        row(add.guestList, 0).performClick();
        TestServer.idleUntil(() -> names(id).size() == 2);
        assertEquals(List.of("Ana", "Old friend"), names(id));

        // The new-guest button opens the same form as the detail screen, and only a name is filled
        // in.
        add.findViewById(ViewIds.btnAddGuestsNew).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(ViewIds.edt_guest_name)).setText("Zoe");
        click(form, ViewIds.btn_add_guest);
        TestServer.idleUntil(() -> names(id).size() == 3);
        assertEquals(List.of("Ana", "Old friend", "Zoe"), names(id));
    }

    /** A copy of one list of the event as the server keeps it (Events.java's in-memory map). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> stored(long eventId, String list) {
        // AppServer's private "events" object holds its own "events" map. That map goes from event
        // id to an event map of named lists such as "guests", "messages" or "questions".
        Object events = field(AppServer.class, appServer(), "events");
        // The map is read while holding its owner's lock. The result is a new list, though its
        // element maps are the server's own. An unknown event id or list name ends in a
        // NullPointerException.
        synchronized (events) {
            Map<String, Object> ev = ((Map<Long, Map<String, Object>>) field(events.getClass(), events, "events")).get(eventId);
            return new ArrayList<>((List<Map<String, Object>>) ev.get(list));
        }
    }

    static AppServer appServer() {
        // The server sits in TestServer's static "server" field, so no owner instance is passed.
        return (AppServer) field(TestServer.class, null, "server");
    }

    static Object field(Class<?> type, Object owner, String name) {
        try {
            // getDeclaredField finds only fields declared on that exact class, not inherited ones.
            // setAccessible lets private fields be read.
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown unchecked, so callers, idleUntil conditions
            // included, need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    static Dialog manageGuests(EventDetailActivity detail) {
        // The manage-guests button opens a dialog, which is returned as the newest one.
        detail.findViewById(ViewIds.fab_manage_guests).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks entry which of a list AlertDialog, passing it as both position and id as a tap would.
     * It then flushes the main looper, so any dialog or sheet that the entry opens is shown.
     */
    static void pick(Dialog list, int which) {
        ((AlertDialog) list).getListView().performItemClick(null, which, which);
        idle();
    }

    /** Clears the pass check's digit boxes, then types the code, one digit a box, as the guest does. */
    static void typeCode(VerifyPassBottomSheet verify, String code) {
        // Boxes are cleared from the last one back to the first before any digit is typed. Only as
        // many boxes as the code has digits are touched, and a code longer than the boxes throws.
        for (int i = code.length() - 1; i >= 0; i--) verify.otpInputView.digitFields[i].setText("");
        for (int i = 0; i < code.length(); i++) verify.otpInputView.digitFields[i].setText(code.substring(i, i + 1));
        idle();
    }

    static Dialog guestOptions(EventDetailActivity detail, int row) {
        // Tapping a guest row opens that guest's option list. These tests use entry 0 to show the
        // pass, 1 to verify it, 2 to message, 5 to set the RSVP and 6 to remove.
        guestRow(detail, row).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** The invite screen of the event, once it lists its two pending guests. */
    static InviteGuestsActivity inviteScreen(long id) throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), InviteGuestsActivity.class).putExtra("event_id", id);
        InviteGuestsActivity invite = Robolectric.buildActivity(InviteGuestsActivity.class, start).setup().get();
        // Callers must have exactly two uninvited guests, or this wait never holds.
        TestServer.idleUntil(() -> invite.pending.size() == 2);
        return invite;
    }

    @Test
    public void emailInvitesUseCreditsAndRunningOutOffersThePacks() throws Exception {
        long id = newEvent("Mia turns 5");
        addGuest(id, "Ana", "ana@example.com");
        addGuest(id, "Ben", "ben@example.com");
        InviteGuestsActivity invite = inviteScreen(id);
        // Sending without the consent box checked only shows a toast.
        invite.sendButton.performClick();
        assertEquals(invite.getString(app.res.StringIds.invite_need_consent), ShadowToast.getTextOfLatestToast());

        invite.consentCheckBox.setChecked(true);
        invite.sendButton.performClick();
        // With consent, both guests are invited by email. After the two sends, the server's
        // balance and the app's cached balance both read 1.
        TestServer.idleUntil(() -> invite.invited.size() == 2);
        assertEquals("email", guests(id).getJSONObject(0).getString("invited_channel"));
        assertEquals(1, api("v1/account/capability", new JSONObject()).getInt("available_invites"));
        assertEquals(1, EventApi.getAvailableInvites(invite));

        addGuest(id, "Cy", "cy@example.com");
        addGuest(id, "Dan", "dan@example.com");
        // Two more guests are added and the screen reloaded. Sending now needs 2 credits against a
        // balance of 1, so the packages sheet opens with both numbers and the third guest stays
        // uninvited.
        invite.loadGuests();
        TestServer.idleUntil(() -> invite.pending.size() == 2);
        invite.sendButton.performClick();
        TestServer.idleUntil(() -> invite.getSupportFragmentManager().findFragmentByTag("invite_packages") != null);
        InvitePackagesBottomSheet packs = (InvitePackagesBottomSheet) invite.getSupportFragmentManager().findFragmentByTag("invite_packages");
        assertEquals(1, packs.invitesBalance);
        assertEquals(2, packs.requiredCredit);
        assertFalse(guests(id).getJSONObject(2).getBoolean("invited"));
    }

    @Test
    public void emailInvitesGoToTheGuestsWithAnEmailWhenOneHasNone() throws Exception {
        long id = newEvent("Mia turns 5");
        addGuest(id, "Ana", "ana@example.com");
        addGuest(id, "Ben", "");
        InviteGuestsActivity invite = inviteScreen(id);
        invite.consentCheckBox.setChecked(true);
        // Ben has an empty email, so the send reaches only Ana, and Ben stays pending.
        invite.sendButton.performClick();
        TestServer.idleUntil(() -> invite.invited.size() == 1 && invite.pending.size() == 1);
        assertTrue(guests(id).getJSONObject(0).getBoolean("invited"));
        assertFalse(guests(id).getJSONObject(1).getBoolean("invited"));
    }

    @Test
    public void buyingOrRestoringCreditsFirstAsksForGoogleSignIn() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), InviteGuestsActivity.class).putExtra("event_id", newEvent("Mia"));
        InviteGuestsActivity host = Robolectric.buildActivity(InviteGuestsActivity.class, start).setup().get();
        // The sheet is shown directly on a host activity instead of being reached through a send.
        InvitePackagesBottomSheet.newInstance("settings", 3, 0, true).show(host.getSupportFragmentManager(), "invite_packages");
        idle();
        InvitePackagesBottomSheet packs = (InvitePackagesBottomSheet) host.getSupportFragmentManager().findFragmentByTag("invite_packages");
        // Buying starts Google Sign-In first, setting signInInProgress to 1, and no purchase
        // starts. Restoring starts the same sign-in and sets the value to 2.
        packs.requireView().findViewById(ViewIds.btnCta).performClick();
        Intent signIn = shadowOf(host).getNextStartedActivityForResult().intent;
        // Google Sign-In's own intent (with no Play services here it is the library's NO_IMPL one)
        assertTrue(signIn.getAction().startsWith("com.google.android.gms.auth."));
        assertEquals(1, packs.signInInProgress);
        assertFalse(packs.purchaseInProgress);
        packs.requireView().findViewById(ViewIds.txtRestore).performClick();
        assertEquals(signIn.getAction(), shadowOf(host).getNextStartedActivityForResult().intent.getAction());
        assertEquals(2, packs.signInInProgress);
    }

    @Test
    public void messagingGuestsIsForProOnly() throws Exception {
        long id = newEvent("Mia turns 5");
        addGuest(id, "Ana", "ana@example.com");
        long ben = addGuest(id, "Ben", "ben@example.com");
        EventDetailActivity detail = detail(id);
        // While unpaid, both routes open the paywall with their own sources and store no message.
        // One route is messaging all guests from the manage dialog; the other is messaging one
        // guest through option 2.
        click(manageGuests(detail), ViewIds.opt_message_guests);
        assertEquals("message_guests", detail.getSupportFragmentManager().findFragmentByTag("PaywallBottomSheet").requireArguments().getString("source"));
        pick(guestOptions(detail, 1), 2);
        assertEquals("message_guest", paywallSource(detail));
        assertTrue(stored(id, "messages").isEmpty());

        // Once paid, a message to all guests is stored with both guest ids and one to Ben alone
        // with only his id, in sending order.
        SessionManager.getInstance(detail).setAdFreePurchased(true);
        Dialog all = click(manageGuests(detail), ViewIds.opt_message_guests);
        ((EditText) all.findViewById(ViewIds.edt_msg_body)).setText("See you at 3!");
        click(all, ViewIds.btn_msg_send);
        pick(guestOptions(detail, 1), 2);
        Dialog one = ShadowDialog.getLatestDialog();
        ((EditText) one.findViewById(ViewIds.edt_msg_body)).setText("Bring the cake, Ben");
        click(one, ViewIds.btn_msg_send);
        TestServer.idleUntil(() -> stored(id, "messages").size() == 2);
        List<Map<String, Object>> sent = stored(id, "messages");
        assertEquals("See you at 3!", sent.get(0).get("message"));
        assertEquals(2, ((List<?>) sent.get(0).get("guest_ids")).size());
        assertEquals("Bring the cake, Ben", sent.get(1).get("message"));
        assertEquals(List.of(ben), sent.get(1).get("guest_ids"));
    }

    static String paywallSource(EventDetailActivity detail) {
        // Flushes first so that the paywall sheet's fragment commit has run before the lookup by
        // tag.
        idle();
        androidx.fragment.app.Fragment paywall = detail.getSupportFragmentManager().findFragmentByTag("PaywallBottomSheet");
        return paywall.requireArguments().getString("source");
    }

    @Test
    public void guestListExportsAsPdfOrCsvForProAndRsvpCsvForAll() throws Exception {
        long id = newEvent("Mia turns 5");
        long ana = addGuest(id, "Ana", "ana@example.com");
        addGuest(id, "Ben, Jr.", "ben@example.com");
        api("v1/guests/set-rsvp", new JSONObject().put("guest_id", ana).put("is_attend", "yes"));
        EventDetailActivity detail = detail(id);

        detail.findViewById(ViewIds.btn_more_event).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(3));
        // Item 3 shares the RSVP CSV through a chooser, whose wrapped EXTRA_INTENT is the text/csv
        // share itself.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/csv", share.getType());
        // The file name replaces the event name's spaces with underscores. "Ben, Jr." is quoted
        // because it contains a comma, and Ana's row reads yes, 0 plus ones, not checked in.
        String rsvp = Files.readString(new File(detail.getCacheDir(), "rsvp_Mia_turns_5.csv").toPath());
        assertTrue(rsvp, rsvp.contains("\nAna,ana@example.com,,yes,0,no,"));
        assertTrue(rsvp, rsvp.contains("\n\"Ben, Jr.\",ben@example.com,,pending,"));

        // The full guest export is paid-only and opens the paywall with source "export_guests".
        click(manageGuests(detail), ViewIds.opt_export_guests);
        assertEquals("export_guests", paywallSource(detail));

        SessionManager.getInstance(detail).setAdFreePurchased(true);
        Dialog export = click(manageGuests(detail), ViewIds.opt_export_guests);
        // Once paid, the default export is a PDF named after the event, with its spaces kept, and
        // the done dialog shows its path.
        Dialog done = click(export, ViewIds.btn_export_do);
        File pdf = new File(detail.getCacheDir(), "Mia turns 5.pdf");
        // The first bytes are decoded as ISO-8859-1 so that the "%PDF" signature can be compared
        // as text.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), 0, 5, java.nio.charset.StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        assertTrue(text(done.getWindow().getDecorView(), ViewIds.txt_export_path).contains("Mia turns 5.pdf"));

        export = click(manageGuests(detail), ViewIds.opt_export_guests);
        ((EditText) export.findViewById(ViewIds.edt_export_name)).setText("guest list");
        // A custom name plus the CSV format card gives "guest list.csv". Its header row adds Note,
        // which the RSVP file's rows never show.
        export.findViewById(ViewIds.card_fmt_csv).performClick();
        click(export, ViewIds.btn_export_do);
        String csv = Files.readString(new File(detail.getCacheDir(), "guest list.csv").toPath());
        assertTrue(csv, csv.startsWith("Name,Email,Phone,RSVP,Plus Ones,Checked In,Note\nAna,ana@example.com,,yes,"));
    }

    @Test
    public void oneGuestsRsvpIsSetTheirPassShownAndVerifiedAndTheyAreEditedAndRemoved() throws Exception {
        long id = newEvent("Mia turns 5");
        addGuest(id, "Ana", "ana@example.com");
        long ben = addGuest(id, "Ben", "ben@example.com");
        EventDetailActivity detail = detail(id);

        // Option 5, then choice 0, marks Ana as attending, which the server stores as "1".
        pick(guestOptions(detail, 0), 5);
        pick(ShadowDialog.getLatestDialog(), 0);
        TestServer.idleUntil(() -> "1".equals(detail.txtCountAttending.getText().toString()));
        assertEquals("1", guests(id).getJSONObject(0).getString("is_attend"));

        // Option 0 opens Ana's pass sheet, whose model arrives asynchronously.
        pick(guestOptions(detail, 0), 0);
        GuestPassBottomSheet pass = (GuestPassBottomSheet) detail.getSupportFragmentManager().findFragmentByTag("guest_pass");
        TestServer.idleUntil(() -> pass.passModel != null);
        assertEquals("Ana", pass.passModel.guestName);
        assertEquals("Ana", pass.guestNameView.getText().toString());

        // Option 1 opens the pass check for Ben.
        pick(guestOptions(detail, 1), 1);
        VerifyPassBottomSheet verify = (VerifyPassBottomSheet) detail.getSupportFragmentManager().findFragmentByTag("verify_pass");
        String eid = String.valueOf(id), gid = String.valueOf(ben);
        // the code is (re)sent once the resend countdown is over
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        verify.resendLayout.performClick();
        // Waits until the server holds a code for Ben and no check is running.
        TestServer.idleUntil(() -> appServer().passCode(eid, gid) != null && !verify.verifying);
        // Builds a code that must differ from the real one: "111111" when the real code is
        // "000000", otherwise "000000".
        typeCode(verify, "000000".equals(appServer().passCode(eid, gid)) ? "111111" : "000000");
        TestServer.idleUntil(() -> !verify.verifying);
        assertEquals(View.VISIBLE, verify.otpErrorView.getVisibility());
        // The real code opens a second pass sheet, tagged "guest_pass_sheet", which holds Ben's
        // pass.
        typeCode(verify, appServer().passCode(eid, gid));
        TestServer.idleUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("guest_pass_sheet") != null
                && ((GuestPassBottomSheet) detail.getSupportFragmentManager().findFragmentByTag("guest_pass_sheet")).passModel != null);
        assertEquals("Ben", ((GuestPassBottomSheet) detail.getSupportFragmentManager().findFragmentByTag("guest_pass_sheet")).passModel.guestName);

        InviteGuestsActivity invite = inviteScreen(id);
        // The guest list page is found by its fragment tag "f0", and its row 1 is Ben.
        InviteGuestsActivity.GuestListPage page = (InviteGuestsActivity.GuestListPage) invite.getSupportFragmentManager().findFragmentByTag("f0");
        row(page.guestList, 1).findViewById(ViewIds.guestRowEdit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(ViewIds.edt_guest_name)).setText("Benjamin");
        // The edit dialog reuses the add-guest form's ids, so saving renames Ben to Benjamin.
        click(edit, ViewIds.btn_add_guest);
        TestServer.idleUntil(() -> names(id).contains("Benjamin"));
        assertEquals(List.of("Ana", "Benjamin"), names(id));

        // Reloading the detail screen makes its rows match the server before a guest is removed.
        reload(detail);
        // Option 6 asks for confirmation, and the positive button removes Benjamin, which leaves
        // only Ana.
        pick(guestOptions(detail, 1), 6);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.idleUntil(() -> detail.guestAdapter.getItemCount() == 1);
        assertEquals(List.of("Ana"), names(id));
    }
}
