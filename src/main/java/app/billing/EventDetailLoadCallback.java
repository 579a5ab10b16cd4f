/*
 * Handles the results of event requests for EventDetailActivity; mode decides what the result
 * means. Mode 2 receives the full EventModel. It stores the model, ends the loading indicators,
 * fills the header, counters and cover, switches the action buttons on whether questions exist,
 * refilters the guests, and may open the invite sheet or a pass-verification sheet, each once.
 * Mode 1 confirms a co-host, mode 0 reloads the guests, and any other mode reads the result as a
 * list of imported guests. Errors end loading in mode 2 and are shown as toasts in the other
 * modes.
 */
package app.billing;

import com.bumptech.glide.Glide;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.LayoutIds;
import app.res.StringIds;
import app.res.StyleIds;
import app.res.ViewIds;
import app.svg.DialogUtils;
import app.create.ui.DismissDialogClickListener;

import com.talnedor.birthdayinvitation.data.model.event.EventModel;
import com.talnedor.birthdayinvitation.data.remote.ApiCallback;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.ui.events.EventDetailActivity;
import com.talnedor.birthdayinvitation.ui.events.pass.VerifyPassBottomSheet;

import java.util.List;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class EventDetailLoadCallback implements ApiCallback {

    public final int mode;
    public final EventDetailActivity activity;

    public EventDetailLoadCallback(EventDetailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        switch (mode) {
            case 2:
                // The cast needs an EventModel or null. Storing it first lets the steps below,
                // including the deep-link code, read activity.event.
                activity.event = (EventModel) result;
                // Both indicators are reset before the null check, so they stop even when no event
                // came back.
                activity.guestsProgress.setVisibility(View.GONE);
                activity.guestsRefresh.setRefreshing(false);
                EventModel ev = activity.event;
                if (ev != null) {
                    activity.txtEventName.setText(ev.name);
                    // date text, followed by the location name or address
                    TextView metaView = activity.txtEventMeta;
                    StringBuilder meta = new StringBuilder(com.bumptech.glide.e_2.e(ev));
                    String locationName = ev.locationName;
                    // An empty place name falls back to the address, and when both are empty
                    // nothing is appended.
                    if (TextUtils.isEmpty(locationName)) {
                        locationName = ev.locationAddress;
                    }
                    if (!TextUtils.isEmpty(locationName)) {
                        // The separator goes in only when date text exists: a place alone shows as
                        // "Park", and a date with a place shows as the date, then " · ", then
                        // "Park".
                        if (meta.length() > 0) {
                            meta.append("  \u00b7  ");
                        }
                        meta.append(locationName);
                    }
                    metaView.setText(meta.toString());
                    // The event counts as having questions only when the list is non-null and
                    // non-empty; this flag chooses which floating buttons appear.
                    boolean hasQuestions = ev.questions != null && ! ev.questions.isEmpty();
                    View ml = activity.findViewById(ViewIds.constraintMultiFabLayout);
                    View mn = activity.findViewById(ViewIds.constraintSingleFabLayout);
                    // Layouts that have both the multi- and single-button containers show exactly
                    // one of them; if either is missing, the question button alone is toggled
                    // instead.
                    if (ml != null && mn != null) {
                        ml.setVisibility(hasQuestions ? View.VISIBLE : View.GONE);
                        mn.setVisibility(hasQuestions ? View.GONE : View.VISIBLE);
                    } else {
                        activity.findViewById(ViewIds.fab_view_question)
                                .setVisibility(hasQuestions ? View.VISIBLE : View.GONE);
                    }
                    View cw = activity.findViewById(ViewIds.card_cover_wrap);
                    ImageView ci = (ImageView) activity.findViewById(ViewIds.img_cover);
                    // With a cover path, the card is shown and Glide loads the absolute URL into
                    // the image, center-cropped; without one, the whole card is hidden.
                    if (!TextUtils.isEmpty(activity.event.coverImage)) {
                        cw.setVisibility(View.VISIBLE);
                        ((com.bumptech.glide.RequestBuilder) Glide.with(activity)
                                .load(EventApi.toAbsoluteUrl(activity.event.coverImage)).centerCrop()).into(ci);
                    } else {
                        cw.setVisibility(View.GONE);
                    }
                    // The four reply counters are set again on every load, so they follow changes
                    // after a refresh.
                    activity.txtCountAttending.setText(String.valueOf(activity.event.count("yes")));
                    activity.txtCountMaybe.setText(String.valueOf(activity.event.count("maybe")));
                    activity.txtCountNotAttending.setText(String.valueOf(activity.event.count("no")));
                    activity.txtCountNotReplied.setText(String.valueOf(activity.event.count("pending")));
                }
                // This runs even when no event came back.
                activity.filterGuests();
                // hasGuestsLoaded is set before the sheet opens, so later loads through this
                // callback do not open the invite sheet again.
                if (activity.openInviteOnStart && !activity.hasGuestsLoaded) {
                    activity.hasGuestsLoaded = true;
                    BottomSheetDialog sheet = new BottomSheetDialog(
                            activity, StyleIds.EventBottomSheetDialog);
                    View sv = LayoutInflater.from(sheet.getContext()).inflate(LayoutIds.sheet_invite_guest, null);
                    sheet.setContentView(sv);
                    sv.findViewById(ViewIds.btn_close_sheet)
                            .setOnClickListener(new DismissDialogClickListener(sheet, 2));
                    // Each import source gets an AddGuestsActionListener that holds the sheet,
                    // with modes 4 to 8 in the order the options appear.
                    sv.findViewById(ViewIds.opt_add_guest)
						.setOnClickListener(new AddGuestsActionListener(activity, sheet, 4));
                    sv.findViewById(ViewIds.opt_from_contacts)
						.setOnClickListener(new AddGuestsActionListener(activity, sheet, 5));
                    sv.findViewById(ViewIds.opt_from_email)
						.setOnClickListener(new AddGuestsActionListener(activity, sheet, 6));
                    sv.findViewById(ViewIds.opt_from_csv)
						.setOnClickListener(new AddGuestsActionListener(activity, sheet, 7));
                    sv.findViewById(ViewIds.opt_from_past_event)
						.setOnClickListener(new AddGuestsActionListener(activity, sheet, 8));
                    DialogUtils.setupBottomSheet(sheet, 560);
                    sheet.show();
                }
                // deepLinkHandled limits the pass check to once per activity instance, although
                // this branch runs on every load.
                if (!activity.deepLinkHandled) {
                    Uri data = activity.getIntent().getData();
                    if (data != null) {
                        String gid = data.getQueryParameter("gid");
                        String action = data.getQueryParameter("action");
                        // A link qualifies with a gid parameter or with action=pass; for example,
                        // action=pass with no gid opens the sheet with an empty guest id.
                        if (gid != null || "pass".equals(action)) {
                            activity.deepLinkHandled = true;
                            // The event's invite code is preferred; without one, the event id is
                            // used as text, so id 42 gives "42".
                            String code = activity.event != null &&
                                    !TextUtils.isEmpty(activity.event.inviteCode) ?
                                    activity.event.inviteCode : String.valueOf(activity.eventId);
                            VerifyPassBottomSheet.newInstance(
                                    code, gid != null ? gid : "", "", "")
                                    .show(activity.getSupportFragmentManager(),
                                            "verify_pass");
                        }
                    }
                }
                return;

            case 1:
                Toast.makeText(activity, StringIds.cohost_added, Toast.LENGTH_SHORT).show();
                return;

            case 0: {
                int defaultCount = EventDetailActivity.defaultMode;
                activity.loadGuests();
                return;
            }

            default:
                // Other modes expect a List or null. Null counts as zero, so the toast then ends
                // in " (0)".
                List<?> imp = (List<?>) result;
                Toast.makeText(activity,
                        activity.getString(StringIds.csv_imported)
                                + " (" + (imp != null ? imp.size() : 0) + ")",
                        Toast.LENGTH_SHORT).show();
                int defaultCount = EventDetailActivity.defaultMode;
                // The guest list is fetched again after the import message.
                activity.loadGuests();
        }
    }

    @Override
    public final void onError(String msg) {
        switch (mode) {
            case 2:
                // A failed load stops both indicators as well, so the screen does not stay busy. A
                // null message falls back to the generic error text.
                activity.guestsProgress.setVisibility(View.GONE);
                activity.guestsRefresh.setRefreshing(false);
                Toast.makeText(activity, msg != null ? msg : activity.getString(StringIds.generic_error),
                        Toast.LENGTH_LONG).show();
                return;

            case 1:
                EventDetailActivity.showToastOrError(activity, msg);
                return;

            case 0:
                Toast.makeText(activity,
                        msg != null ? msg : activity.getString(StringIds.generic_error),
                        Toast.LENGTH_LONG).show();
                return;

            default:
                EventDetailActivity.showToastOrError(activity, msg);
        }
    }
}
