/*
 * Routes a dialog click to one of several screens, chosen by the kind given at construction, with
 * target cast to the type that kind expects. Most branches act on the target directly: passing
 * each queued item to deleteBrandImage and finishing, signing out, posting an event delete
 * request, clearing a launchPending flag, storing the clicked position, opening the privacy
 * policy, saving font import consent before opening a file picker, resetting an erase view, or
 * applying a reminder date choice. A kind paired with a target of the wrong type throws
 * ClassCastException on the cast.
 */
package com.talnedor.birthdayinvitation.editor.fragments;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import androidx.appcompat.app.AlertDialog;

import com.talnedor.birthdayinvitation.data.local.DocumentImporter;
import com.talnedor.birthdayinvitation.data.remote.EventResponseParser;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.quanozo.QuanoZoActivity;
import com.talnedor.birthdayinvitation.inapp.GoogleSignInHelper;
import com.talnedor.birthdayinvitation.notifications.DailyReminderActivity;
import com.talnedor.birthdayinvitation.ui.brand.LanreZoActivity;
import com.talnedor.birthdayinvitation.ui.events.AccountActivity;
import com.talnedor.birthdayinvitation.ui.events.EventDetailActivity;
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;
import com.talnedor.birthdayinvitation.ui.settings.SettingFragment;
import com.talnedor.birthdayinvitation.widgets.EraseBitmapDialog;
import com.talnedor.birthdayinvitation.widgets.ImageEraseView;

import app.anim.AnimationOwner;
import app.colorpicker.MultiTargetAdapter;
import app.res.ArrayIds;
import app.billing.AccountActionRunnable;
import app.billing.EventDetailCallback;

import java.text.SimpleDateFormat;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    /**
     * Values 0 through 9 each have a case, and any other value falls to the reminder branch.
     */
    public final int kind;
    /**
     * Its runtime type must match kind; for example, kind 6 needs an int[] of length at least 1.
     */
    public final Object target;

    public ConfirmDialogListener(int index, Object params) {
        this.kind = index;
        this.target = params;
    }

    /**
     * The int argument is the clicked button or list position. Only kinds 0 and 6 use it; the
     * default branch reads the checked row from the list view instead.
     */
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogBox, int setPriorityofAPIservice) {
        switch (this.kind) {
            case 0:
                FontMenuFragment.onDialogChoice((FontMenuFragment) this.target, dialogBox, setPriorityofAPIservice);
                return;
            case 1:
                LanreZoActivity lanreZoActOm = (LanreZoActivity) this.target;
                // The list is emptied only after every entry has been passed to deleteBrandImage.
                Iterator<String> it = lanreZoActOm.extraItems.iterator();
                while (it.hasNext()) {
                    DocumentImporter.deleteBrandImage(lanreZoActOm, it.next());
                }
                lanreZoActOm.extraItems.clear();
                lanreZoActOm.finish();
                return;
            case 2:
                AccountActivity accountActOm = (AccountActivity) this.target;

                GoogleSignInHelper.signOut(accountActOm, new AccountActionRunnable(accountActOm, 1));
                return;
            case 3:
                EventDetailActivity eventDetailActOm = (EventDetailActivity) this.target;

                long eventM = eventDetailActOm.eventId;
                Long boxedEventId = eventM;
                EventDetailCallback eventDetailCallbackLOL_1 = new EventDetailCallback(eventDetailActOm, 2);
                JSONObject bodyOm = EventApi.newRequestBody(eventDetailActOm);
                Long eventIdParam = boxedEventId;
                // A JSONException from put is swallowed, so the request is still posted, only
                // without event_id.
                try {
                    bodyOm.put("event_id", eventIdParam);
                } catch (JSONException e) {
                }
                // Posts to the relative path v1/events/delete; the reply goes to
                // EventResponseParser(8) and EventDetailCallback(activity, 2).
                EventApi.post(eventDetailActOm, null, "v1/events/delete", bodyOm, new EventResponseParser(8), eventDetailCallbackLOL_1);
                return;

            case 4:
                ((ProjectsFragment)this.target).launchPending = false;
                return;

            case 5:
                ((ProjectsFragment)((AnimationOwner)this.target).fragment).launchPending = false;
                return;

            case 6:
                ((int[])this.target)[0] = setPriorityofAPIservice;
                return;

            case 7:
                ((SettingFragment)this.target).openPrivacyPolicyInWebView();
                return;

            case 8:
                QuanoZoActivity fontLibActivityOmG = (QuanoZoActivity) this.target;
                String[] mimeTypes = QuanoZoActivity.mimeTypes;
                // apply() writes the flag asynchronously; it is queued before the picker opens.
                fontLibActivityOmG.getSharedPreferences("font_library", 0).edit().putBoolean("font_import_confirmed", true).apply();
                fontLibActivityOmG.openFilePicker();

                return;

            case 9:
                EraseBitmapDialog eraseDialog = (EraseBitmapDialog)this.target;

                ImageEraseView view = eraseDialog.eraseView;
                if (view != null) {
                    // Clearing the history and invalidating removes every recorded erase step. The
                    // listener then receives the new size, 0.
                    view.maskHistory.items.clear();
                    view.invalidate();
                    MultiTargetAdapter listenerasda;

                    if ((listenerasda = view.selectionListener) != null) {
                        listenerasda.setEraseButtonState(view.maskHistory.items.size());
                    }

                    // copy(ARGB_8888, true) gives a mutable bitmap separate from sourceBitmap. A
                    // null or recycled source leaves the view's current bitmap with its history
                    // already cleared.
                    if (eraseDialog.sourceBitmap != null && !eraseDialog.sourceBitmap.isRecycled()) {
                        eraseDialog.eraseView.setNewBitmap(eraseDialog.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true));
                    }
                }
                return;


            default:
                DailyReminderActivity reminderOm = (DailyReminderActivity) this.target;

                SimpleDateFormat testFormat = DailyReminderActivity.timeFormat;
                // The cast requires dialogBox to be an AlertDialog. A result below 0, meaning
                // nothing is checked, changes nothing.
                int checkOm = ((AlertDialog) dialogBox).getListView().getCheckedItemPosition();
                if (checkOm >= 0) {
                    reminderOm.dateOffset = checkOm;
                    String[] dateOptions = reminderOm.getResources().getStringArray(ArrayIds.reminder_date_options);
                    // An index past the end of the array falls back to the first option; for
                    // example, row 5 of a 3-item array shows item 0.
                    reminderOm.dateText.setText(checkOm >= 0 && checkOm < dateOptions.length ? dateOptions[checkOm] : dateOptions[0]);
                    // dateOffset and the label are set before this call.
                    reminderOm.scheduleReminder();
                }

        }
    }
}
