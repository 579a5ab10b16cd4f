/*
 * Shows an event's guests on two pager tabs, those not yet invited and those invited, with a
 * consent check box and a send button. The event id comes from the extras that start() puts in.
 * loadGuests requests the event detail on create and on every resume, and hands the reply to a
 * CallbackDispatcher built with this activity. The pending and invited lists live on the activity,
 * and each GuestListPage reads them through getActivity(). The sending flag and the consent check
 * decide how the send button looks, through updateSendButton.
 */
package com.talnedor.birthdayinvitation.ui.events;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.billing.CallbackDispatcher;
import app.billing.InviteGuestsClickListener;
import app.billing.InviteGuestsTabBinder;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.ui.base.BaseEdgeToEdgeActivity;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import app.listeners.JustifyToggleListener;

import java.util.ArrayList;

import com.google.android.material.tabs.TabLayoutMediator;

public class InviteGuestsActivity extends BaseEdgeToEdgeActivity {

    /**
     * Pager index of the not-yet tab; any other index is treated as the invited tab. It is
     * assigned in a static block, so it is not a compile-time constant.
     */
    public static final int PAGE_NOT_YET;
    public long eventId;
    public View sendButton;
    public View sendContent;
    public ProgressBar sendProgress;
    public ViewPager2 pager;
    public TabLayout tabs;
    public CheckBox consentCheckBox;
    /**
     * Guests for the not-yet page; while it is empty, the send button gets its disabled
     * background.
     */
    public final ArrayList pending = new ArrayList<>();
    public boolean sending;
    /**
     * Guests for the invited page, whose size appears in that tab's title.
     */
    public final ArrayList invited = new ArrayList<>();

    static {
        PAGE_NOT_YET = 0;
    }

    public static void start(Context context, long eventId, String eventName) {
        Intent intent = new Intent(context, InviteGuestsActivity.class);
        intent.putExtra("event_id", eventId);
        intent.putExtra("event_name", eventName);
        context.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_invite_guests);
        applyWindowInsets(ViewIds.inviteRoot);
        // -1 marks a missing extra, and loadGuests then does nothing, since it needs an id above
        // zero.
        eventId = getIntent().getLongExtra("event_id", -1L);
        getIntent().getStringExtra("event_name");
        tabs = findViewById(ViewIds.inviteTabs);
        pager = findViewById(ViewIds.invitePager);
        consentCheckBox = findViewById(ViewIds.checkInviteConsent);
        sendButton = findViewById(ViewIds.btnInviteSend);
        sendContent = findViewById(ViewIds.inviteSendContent);
        sendProgress = findViewById(ViewIds.inviteSendProgress);
        findViewById(ViewIds.btnInviteBack).setOnClickListener(new InviteGuestsClickListener(this, 0));
        pager.setAdapter(new GuestPagerAdapter(this));
        // attach keeps the tabs in step with the pager's pages, with each tab set up by
        // InviteGuestsTabBinder.
        new TabLayoutMediator(tabs, pager, new InviteGuestsTabBinder(this)).attach();
        findViewById(ViewIds.txtInviteConsent).setOnClickListener(new InviteGuestsClickListener(this, 1));
        consentCheckBox.setOnCheckedChangeListener(new JustifyToggleListener(3, this));
        // Runs once after the views are found, so the button shows the unchecked look before any
        // click.
        updateSendButton();
        sendButton.setOnClickListener(new InviteGuestsClickListener(this, 2));
        // Queues a task on the send button's view to run about 900 ms later.
        sendButton.postDelayed(new androidx.appcompat.app.o_2(27, this), 900L);
        ((ExtendedFloatingActionButton) findViewById(ViewIds.fabAddGuest)).setOnClickListener(new InviteGuestsClickListener(this, 3));
        loadGuests();
    }

    @Override
    public final void onResume() {
        super.onResume();
        loadGuests();
    }

    public final void loadGuests() {
        // Ids of zero or less, including the missing-extra default of -1, skip the request.
        if (eventId <= 0) {
            return;
        }
        EventApi.getEventDetail(this, eventId, new CallbackDispatcher(0, this));
    }

    /**
     * Position 0 uses the not-yet title with the pending count; any other position uses the
     * invited title with the invited count. For example, 3 pending guests put 3 into the not-yet
     * string.
     */
    public final String getTabTitle(int position) {
        if (position == PAGE_NOT_YET) {
            return getString(StringIds.invite_tab_not_yet, Integer.valueOf(pending.size()));
        }
        return getString(StringIds.invite_tab_invited, Integer.valueOf(invited.size()));
    }

    public final void updateSendButton() {
        // The ready background needs consent checked, at least one pending guest and no send
        // running. setEnabled depends on sending alone, so with consent unchecked the button still
        // takes clicks while it looks disabled.
        boolean enabled = consentCheckBox.isChecked() && !pending.isEmpty() && !sending;
        sendButton.setBackgroundResource(enabled ? DrawableIds.bg_invite_send : DrawableIds.bg_invite_send_disabled);
        sendButton.setEnabled(!sending);
    }

    public final void setSending(boolean sending) {
        this.sending = sending;
        // Swaps the button's content for the progress bar while sending, then refreshes the button
        // so it is disabled for the whole send.
        sendContent.setVisibility(sending ? View.GONE : View.VISIBLE);
        sendProgress.setVisibility(sending ? View.VISIBLE : View.GONE);
        updateSendButton();
    }

    public static class GuestListPage extends Fragment {

        public GuestListAdapter adapter;
        public View emptyView;
        public RecyclerView guestList;
        public int position;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Without arguments, the page falls back to the not-yet position.
            position = getArguments() != null ? getArguments().getInt("pos") : PAGE_NOT_YET;
            View view = inflater.inflate(LayoutIds.page_invite_guests, container, false);
            guestList = view.findViewById(ViewIds.inviteList);
            emptyView = view.findViewById(ViewIds.inviteEmpty);
            ((TextView) view.findViewById(ViewIds.inviteEmptyTitle))
                    .setText(position == PAGE_NOT_YET ? StringIds.invite_empty_not_yet_title : StringIds.invite_empty_invited_title);
            ((TextView) view.findViewById(ViewIds.inviteEmptyDesc))
                    .setText(position == PAGE_NOT_YET ? StringIds.invite_empty_not_yet_desc : StringIds.invite_empty_invited_desc);
            requireContext();
            guestList.setLayoutManager(new LinearLayoutManager(requireContext()));
            adapter = new GuestListAdapter(this);
            guestList.setAdapter(adapter);
            return view;
        }

        @Override
        public final void onResume() {
            super.onResume();
            // The lists belong to the activity, so on each resume the page redraws all rows and
            // updates its empty state from their current contents.
            adapter.notifyDataSetChanged();
            updateEmptyState();
        }

        public final void updateEmptyState() {
            InviteGuestsActivity activity = (InviteGuestsActivity) getActivity();
            // Returns before the view exists, and once the page is detached from its activity.
            if (activity == null || emptyView == null) {
                return;
            }
            // Page 0 checks pending and any other page checks invited. The list and the empty view
            // are shown in turn, never both at once.
            boolean empty = (position == PAGE_NOT_YET ? activity.pending : activity.invited).isEmpty();
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            guestList.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }
}
