/*
 * Serves the events list as its pull-to-refresh listener, as the callback for two activity-result
 * launchers, and as the builder of the per-event manage sheet. The mode only matters for results:
 * 0 expects an ActivityResult from the contact picker and opens the create-event screen prefilled
 * with the contact's name and phone, while any other mode expects a Boolean permission grant and
 * either shows the calendar picker or a toast. showManageSheet chooses between two bottom sheets
 * by the fragment's selected tab and wires each option to an EventOptionClickListener with its own
 * mode.
 */
package app.billing;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.activity.result.ActivityResultCallback;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.StyleIds;
import app.res.ViewIds;
import app.svg.DialogUtils;

import com.talnedor.birthdayinvitation.data.model.event.EventModel;
import com.talnedor.birthdayinvitation.ui.events.CreateEventActivity;
import com.talnedor.birthdayinvitation.ui.events.EventsFragment;

public final class EventsFragmentCallback implements ActivityResultCallback, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Decides how onActivityResult casts its argument, so an instance must be registered with a
     * launcher whose result type matches its mode; a mismatch fails with ClassCastException.
     */
    public final int mode;

    public final EventsFragment fragment;

    public EventsFragmentCallback(EventsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Mode is not read here, so any instance can serve as the refresh listener.
        fragment.loadEvents(false);
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (mode) {
            case 0: {
                ActivityResult activityResult = (ActivityResult) result;
                Fragment eventsFragment = fragment;
                // A cancelled pick, or a result without a data intent, does nothing and the create
                // screen is not opened.
                if (activityResult.getResultCode() == Activity.RESULT_OK && activityResult.getData() != null) {
                    Uri contactUri = activityResult.getData().getData();
                    if (contactUri != null && eventsFragment.getContext() != null) {
                        String name = null;
                        String phone = null;
                        // Column 0 is the display name and column 1 the number; the getString
                        // indexes below depend on this order.
                        String[] projection = {
                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Phone.NUMBER
                        };
                        // try-with-resources closes the cursor even when reading throws, and a
                        // null cursor is allowed because close is skipped for a null resource.
                        try (Cursor cursor = eventsFragment.getContext().getContentResolver()
                                .query(contactUri, projection, null, null, null)) {
                            // Only the first row is read; an empty or null cursor leaves both
                            // values null.
                            if (cursor != null && cursor.moveToFirst()) {
                                name = cursor.getString(0);
                                phone = cursor.getString(1);
                            }
                        } catch (Exception ignored) {
                        }

                        // The create screen opens even when the query failed or found nothing;
                        // each extra is added only when its value was read, so the screen sees a
                        // missing key rather than a null.
                        Intent intent = new Intent(eventsFragment.getContext(), CreateEventActivity.class);
                        if (name != null) {
                            intent.putExtra("prefill_host", name);
                        }
                        if (phone != null) {
                            intent.putExtra("prefill_phone", phone);
                        }
                        eventsFragment.startActivity(intent);
                    }
                }
                break;
            }
            default: {
                // The default mode belongs to the permission launcher, whose result is a Boolean
                // grant flag.
                boolean isGranted = (boolean) result;
                EventsFragment eventsFragment = fragment;
                if (isGranted) {
                    eventsFragment.showCalendarEventPicker();
                } else {
                    // A denied permission shows its toast only while the fragment still has a
                    // context.
                    if (eventsFragment.getContext() != null) {
                        Toast.makeText(eventsFragment.getContext(),
                                StringIds.event_calendar_perm_needed,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }

    /**
     * Shows the manage sheet for one event, returning without showing anything when the fragment
     * has no context.
     */
    public void showManageSheet(EventModel model) {
        EventsFragment eventsFragment = fragment;
        if (eventsFragment.getContext() == null) {
            return;
        }

        // Without a tab layout the position stays 0, which leads to the event sheet.
        int currentTab = 0;
        if (eventsFragment.tabLayout != null) {
            currentTab = eventsFragment.tabLayout.getSelectedTabPosition();
        }

        // Tabs 1 and 2 get the shareable-link sheet with options on modes 3 to 6; any other
        // position, including 0 or -1 when no tab is selected, gets the event sheet with modes 0
        // to 2.
        if (currentTab == 2 || currentTab == 1) {
            com.google.android.material.bottomsheet.BottomSheetDialog sheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(
                    eventsFragment.requireContext(), StyleIds.EventBottomSheetDialog);
            View sheetView = LayoutInflater.from(sheetDialog.getContext())
                    .inflate(LayoutIds.sheet_manage_shareable_link, null);
            sheetDialog.setContentView(sheetView);

            sheetView.findViewById(ViewIds.opt_preview_link)
                    .setOnClickListener(new EventOptionClickListener(eventsFragment, sheetDialog, model, 3));
            sheetView.findViewById(ViewIds.opt_copy_link)
                    .setOnClickListener(new EventOptionClickListener(eventsFragment, sheetDialog, model, 4));
            sheetView.findViewById(ViewIds.opt_share_link)
                    .setOnClickListener(new EventOptionClickListener(eventsFragment, sheetDialog, model, 5));
            // Mode 6 has no case of its own in EventOptionClickListener, so it lands in the
            // default branch, the delete confirmation.
            sheetView.findViewById(ViewIds.opt_delete_link)
                    .setOnClickListener(new EventOptionClickListener(eventsFragment, sheetDialog, model, 6));

            DialogUtils.setupBottomSheet(sheetDialog, 560);
            sheetDialog.show();
        } else {
            com.google.android.material.bottomsheet.BottomSheetDialog sheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(
                    eventsFragment.requireContext(), StyleIds.EventBottomSheetDialog);
            View sheetView = LayoutInflater.from(sheetDialog.getContext())
                    .inflate(LayoutIds.sheet_manage_event, null);
            sheetDialog.setContentView(sheetView);

            sheetView.findViewById(ViewIds.opt_preview_page)
                    .setOnClickListener(new EventOptionClickListener(eventsFragment, sheetDialog, model, 0));
            sheetView.findViewById(ViewIds.opt_view_rsvp)
                    .setOnClickListener(new EventOptionClickListener(eventsFragment, sheetDialog, model, 1));
            sheetView.findViewById(ViewIds.opt_copy_event)
                    .setOnClickListener(new EventOptionClickListener(eventsFragment, sheetDialog, model, 2));

            DialogUtils.setupBottomSheet(sheetDialog, 560);
            sheetDialog.show();
        }
    }
}
