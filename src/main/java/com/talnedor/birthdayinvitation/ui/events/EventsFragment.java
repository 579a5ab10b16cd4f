/*
 * Shows the user's events in a list under three tabs, with an empty-state panel, pull-to-refresh
 * and a button that opens a create-event sheet. loadEvents sends a request for the events list on
 * each resume and each time the fragment is shown again. updateTab rebuilds the adapter's items
 * from the events field and sets the empty-state image and texts for the chosen tab. The view
 * fields are set in onViewCreated, so loadEvents, updateTab and the sheet methods rely on it
 * having run first. A separate picker lists upcoming events read from the device calendar.
 */
package com.talnedor.birthdayinvitation.ui.events;

import androidx.appcompat.app.AlertDialog;
import app.actions.ActionDialogListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.activity.result.ActivityResultLauncher;
import app.billing.MultiViewAdapter;
import app.billing.EventsAddOptionClickListener;
import app.billing.EventsFragmentCallback;
import app.billing.EventsRetryClickListener;
import app.billing.TabSelectedHandler;
import app.create.ui.DismissDialogClickListener;
import app.dispatch.ListenerHolder;
import app.res.ColorResources;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.svg.DialogUtils;

import com.talnedor.birthdayinvitation.data.model.event.EventModel;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.data.remote.EventResponseParser;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import contract.DocumentPickContract;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Its fields are public, and each listener or callback built here is given this fragment along
 * with an int argument.
 */
public class EventsFragment extends Fragment {

    public View emptyView;
    public ImageView emptyImage;
    public TextView emptyTitleText;
    public TextView emptyDescText;
    public TextView emptyCtaText;
    public View emptyCtaButton;
    /**
     * When true, onResume reloads without showing the progress bar; it starts false, so the first
     * resume shows the bar.
     */
    public boolean quietRefresh = false;
    /**
     * Full list of the fragment's events. updateTab copies from it into the adapter's own items
     * list, so a change here shows only after updateTab runs again. The field is final, so only
     * its contents change.
     */
    public final ArrayList<EventModel> events = new ArrayList<>();
    public MultiViewAdapter eventsAdapter;
    public RecyclerView eventsList;
    public ProgressBar progressBar;
    public SwipeRefreshLayout refreshLayout;
    public TabLayout tabLayout;
    /**
     * Both launchers are field initializers, so they are registered before the fragment is
     * created, as the Activity Result API requires. Each result goes to an EventsFragmentCallback
     * built with this fragment and its own int, 0 or 1.
     */
    public final ActivityResultLauncher createContactLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new EventsFragmentCallback(this, 0));
    public final ActivityResultLauncher createCalendarLauncher = registerForActivityResult(new DocumentPickContract(3), new EventsFragmentCallback(this, 1));

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.fragment_events, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        eventsList = view.findViewById(ViewIds.rv_events);
        refreshLayout = view.findViewById(ViewIds.swipe_events);
        progressBar = view.findViewById(ViewIds.progress_events);
        emptyView = view.findViewById(ViewIds.empty_events);
        emptyImage = view.findViewById(ViewIds.img_empty_events);
        emptyTitleText = view.findViewById(ViewIds.txt_events_empty_title);
        emptyDescText = view.findViewById(ViewIds.txt_events_empty_desc);
        emptyCtaText = view.findViewById(ViewIds.txt_events_empty_cta);
        emptyCtaButton = view.findViewById(ViewIds.btn_events_empty_cta);
        // The empty-state button is null-checked, so its click handler is only set when the layout
        // has one.
        if (emptyCtaButton != null) {
            emptyCtaButton.setOnClickListener(new EventsRetryClickListener(this, 0));
        }
        eventsAdapter = new MultiViewAdapter(new EventsFragmentCallback(this, 2));
        getContext();
        // The value 1 is the vertical orientation, and the list is not reversed.
        eventsList.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        eventsList.setAdapter(eventsAdapter);
        tabLayout = view.findViewById(ViewIds.tab_events);
        if (tabLayout != null) {
            // The tabs are cleared first, so recreating the view does not add a second set of
            // three.
            tabLayout.removeAllTabs();
            TabLayout.Tab eventPageTab = tabLayout.newTab();
            eventPageTab.setText(StringIds.txt_my_events_event_page);
            tabLayout.addTab(eventPageTab, true);
            TabLayout.Tab rsvpTab = tabLayout.newTab();
            rsvpTab.setText(StringIds.txt_my_events_tab_rsvp);
            // The first tab was added as selected. Here getTabCount() == 0 is false, since the
            // count is 1 here and 2 for the next tab, so the selection stays on the first tab.
            tabLayout.addTab(rsvpTab, tabLayout.getTabCount() == 0);
            TabLayout.Tab linkTab = tabLayout.newTab();
            linkTab.setText(StringIds.txt_my_events_shareable_link);
            tabLayout.addTab(linkTab, tabLayout.getTabCount() == 0);
            // updateTab tests positions 1 and 2, which are the RSVP and shareable-link tabs in the
            // order they are added above.
            tabLayout.addOnTabSelectedListener(new TabSelectedHandler(0, this));
        }
        refreshLayout.setColorSchemeResources(ColorResources.colorPrimary);
        refreshLayout.setOnRefreshListener(new EventsFragmentCallback(this, 3));
        ((ExtendedFloatingActionButton) view.findViewById(ViewIds.fab_create_event)).setOnClickListener(new EventsRetryClickListener(this, 1));
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Hiding and showing a fragment in a transaction does not call onResume, so the list
            // is reloaded here, without the progress bar.
            loadEvents(false);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        loadEvents(!quietRefresh);
    }

    public final void loadEvents(boolean showProgress) {
        // Returns when detached, since both the request and the token lookup need a context.
        if (getContext() == null) {
            return;
        }
        if (showProgress) {
            // This method only ever shows the bar and never hides it.
            progressBar.setVisibility(View.VISIBLE);
        }
        Context appCtx = getContext();
        // The list request is sent with the stored auth token. The reply is parsed by
        // EventResponseParser(1) and handed to a ListenerHolder built with this fragment.
        ListenerHolder listener = new ListenerHolder(29, this);
        EventApi.request(appCtx, null, "v1/events/list", EventApi.authToken(appCtx), new EventResponseParser(1), listener);
    }

    /**
     * Static, so the fragment is passed in explicitly. Tab 1 (RSVP) sets selectedPosition 1 and
     * tab 2 (shareable link) sets 0. Any other position, including 0, sets 2 and uses the
     * event-page image and texts. It then replaces the adapter's items. eventsAdapter and
     * emptyView are used without null checks, so onViewCreated must have run.
     */
    public static void updateTab(EventsFragment fragment, int tabPosition) {
        ArrayList events = fragment.events;
        if (tabPosition == 1) {
            fragment.eventsAdapter.selectedPosition = 1;
            fragment.eventsAdapter.notifyDataSetChanged();
            // Each empty-state view is null-checked, so a layout that lacks one of them still
            // works.
            if (fragment.emptyImage != null) {
                fragment.emptyImage.setImageResource(DrawableIds.ic_empty_view_event_page);
            }
            if (fragment.emptyTitleText != null) {
                fragment.emptyTitleText.setText(StringIds.txt_empty_view_no_rsvp_new);
            }
            if (fragment.emptyDescText != null) {
                fragment.emptyDescText.setText(StringIds.txt_my_events_empty_link_rsvp);
            }
            if (fragment.emptyCtaText != null) {
                fragment.emptyCtaText.setText(StringIds.txt_empty_view_no_rsvp_new_cta);
            }
        } else if (tabPosition == 2) {
            fragment.eventsAdapter.selectedPosition = 0;
            fragment.eventsAdapter.notifyDataSetChanged();
            if (fragment.emptyImage != null) {
                fragment.emptyImage.setImageResource(DrawableIds.ic_empty_view_link);
            }
            if (fragment.emptyTitleText != null) {
                fragment.emptyTitleText.setText(StringIds.txt_empty_view_no_shareable_link);
            }
            if (fragment.emptyDescText != null) {
                fragment.emptyDescText.setText(StringIds.txt_my_events_empty_link_link);
            }
            if (fragment.emptyCtaText != null) {
                fragment.emptyCtaText.setText(StringIds.txt_empty_view_no_shareable_link_cta);
            }
        } else {
            fragment.eventsAdapter.selectedPosition = 2;
            fragment.eventsAdapter.notifyDataSetChanged();
            if (fragment.emptyImage != null) {
                fragment.emptyImage.setImageResource(DrawableIds.ic_empty_view_event_page);
            }
            if (fragment.emptyTitleText != null) {
                fragment.emptyTitleText.setText(StringIds.txt_empty_view_no_event_page);
            }
            if (fragment.emptyDescText != null) {
                fragment.emptyDescText.setText(StringIds.txt_my_events_empty_view_events);
            }
            if (fragment.emptyCtaText != null) {
                fragment.emptyCtaText.setText(StringIds.txt_empty_view_no_event_page_cta);
            }
        }
        // With no events at all, the adapter is cleared and the empty view shown before any
        // per-tab list is built. The addAll of the empty list adds nothing.
        if (events.isEmpty()) {
            MultiViewAdapter adapter = fragment.eventsAdapter;
            // adapter.items is cast and changed in place, so it has to be a mutable ArrayList;
            // notifyDataSetChanged then redraws every row.
            ArrayList items = (ArrayList) adapter.items;
            items.clear();
            items.addAll(Collections.EMPTY_LIST);
            adapter.notifyDataSetChanged();
            fragment.emptyView.setVisibility(View.VISIBLE);
            return;
        }
        ArrayList arrayList = new ArrayList();
        // In both tab 1 and tab 2, every branch of the checks adds the event. The new list
        // therefore holds every event in its original order. The checks on counts, rsvpCount and
        // the URLs only decide which branch runs.
        if (tabPosition == 1) {
            Iterator it = events.iterator();
            while (it.hasNext()) {
                EventModel event = (EventModel) it.next();
                if (event.counts != null && !event.counts.isEmpty()) {
                    arrayList.add(event);
                } else if (event.rsvpCount > 0) {
                    arrayList.add(event);
                } else {
                    arrayList.add(event);
                }
            }
        } else if (tabPosition == 2) {
            Iterator it2 = events.iterator();
            while (it2.hasNext()) {
                EventModel event2 = (EventModel) it2.next();
                if (!TextUtils.isEmpty(event2.inviteUrl) || !TextUtils.isEmpty(event2.publicEventUrl) || !TextUtils.isEmpty(event2.publicToken)) {
                    arrayList.add(event2);
                } else {
                    arrayList.add(event2);
                }
            }
        } else {
            arrayList.addAll(events);
        }
        MultiViewAdapter adapter = fragment.eventsAdapter;
        ArrayList items = (ArrayList) adapter.items;
        // Clearing and refilling keeps the same list object the adapter reads from.
        items.clear();
        items.addAll(arrayList);
        adapter.notifyDataSetChanged();
        // The empty view is shown only when the tab's list is empty.
        fragment.emptyView.setVisibility(!arrayList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Picks the first non-empty of inviteUrl, then publicEventUrl, then an absolute URL built from
     * "e/" plus publicToken. For example, an empty inviteUrl, a null publicEventUrl and a token of
     * abc give EventApi.toAbsoluteUrl("e/abc"). Never returns null: with nothing usable it returns
     * an empty string.
     */
    public static String getShareUrl(EventModel event) {
        String url = event.inviteUrl;
        if (TextUtils.isEmpty(url)) {
            url = event.publicEventUrl;
        }
        // A null or empty token is skipped here.
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(event.publicToken)) {
            url = EventApi.toAbsoluteUrl("e/" + event.publicToken);
        }
        return url != null ? url : "";
    }

    /**
     * Builds a bottom sheet with a close button and three add options: new, from contact and from
     * calendar. Each option listener also receives the dialog.
     */
    public final void showCreateEventSheet() {
        if (getContext() == null) {
            return;
        }
        // requireContext cannot throw here, because the check above already returned when
        // detached.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext(), 0);
        // The dialog reads the theme's enableEdgeToEdge flag itself when it is built.
        View inflate = LayoutInflater.from(getContext()).inflate(LayoutIds.sheet_create_event, (ViewGroup) null);
        bottomSheetDialog.setContentView(inflate);
        inflate.findViewById(ViewIds.btn_close_sheet).setOnClickListener(new DismissDialogClickListener(bottomSheetDialog, 6));
        inflate.findViewById(ViewIds.opt_add_new).setOnClickListener(new EventsAddOptionClickListener(this, bottomSheetDialog, 0));
        inflate.findViewById(ViewIds.opt_from_contact).setOnClickListener(new EventsAddOptionClickListener(this, bottomSheetDialog, 1));
        inflate.findViewById(ViewIds.opt_from_calendar).setOnClickListener(new EventsAddOptionClickListener(this, bottomSheetDialog, 2));
        // Called before show, so its settings are in place when the sheet appears.
        DialogUtils.setupBottomSheet(bottomSheetDialog, 560);
        bottomSheetDialog.show();
    }

    public final void showCalendarEventPicker() {
        if (getContext() == null) {
            return;
        }
        ArrayList titles = new ArrayList();
        ArrayList startMs = new ArrayList();
        // Asks the calendar provider for the title and start time of events starting now or later,
        // earliest first. The sort string carries LIMIT 30, so at most 30 rows come back.
        // Try-with-resources closes the cursor, and a null cursor adds nothing.
        try (Cursor c = getContext().getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[]{"title", "dtstart"}, "dtstart >= ?", new String[]{String.valueOf(System.currentTimeMillis())}, "dtstart ASC LIMIT 30")) {
            if (c != null) {
                // titles and startMs are filled in step, so index i of one matches index i of the
                // other.
                while (c.moveToNext()) {
                    String title = c.getString(0);
                    if (title == null || title.isEmpty()) {
                        title = "(untitled)";
                    }
                    titles.add(title);
                    startMs.add(Long.valueOf(c.getLong(1)));
                }
            }
        } catch (Exception e) {
            // calendar unreadable: treated like an empty calendar below
        }
        // Covers no upcoming events, a null cursor and a failed query alike.
        if (titles.isEmpty()) {
            Toast.makeText(getContext(), StringIds.event_calendar_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Each row shows the title, a line break, then the start as day, short month, year and
        // 12-hour time with AM/PM, in the device's locale.
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy, h:mm a", Locale.getDefault());
        String[] items = new String[titles.size()];
        for (int i = 0; i < titles.size(); i++) {
            items[i] = ((String) titles.get(i)) + "\n" + sdf.format(new Date(((Long) startMs.get(i)).longValue()));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(StringIds.create_from_calendar);
        // The click listener gets both parallel lists, so the tapped row's index finds the title
        // and start time of the same event.
        builder.setItems(items, new ActionDialogListener(this, titles, startMs, 3));
        // A null listener on Cancel just dismisses the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }
}
