/*
 * Handles the buttons on the screen shown after an event is created, choosing what to do by the
 * action number given at construction. Share actions set the activity's shareClicked flag and hand
 * text or a target package to the activity's shareVia. Link actions use eventLink, and navigation
 * actions start event detail, guest invite or home screens, or open the app's store page. Intents
 * that no app can handle are caught, ending in shareVia(null) for e-mail and SMS or in a generic
 * error toast for links.
 */
package app.billing;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talnedor.birthdayinvitation.ui.events.EventDetailActivity;
import com.talnedor.birthdayinvitation.ui.events.EventSuccessActivity;
import com.talnedor.birthdayinvitation.ui.events.InviteGuestsActivity;
import com.talnedor.birthdayinvitation.ui.main.HomeActivity;

import app.res.StringIds;
import app.svg.ToastUtils;

public final class EventSuccessClickListener implements View.OnClickListener {
    public final int action;
    public final EventSuccessActivity activity;

    public EventSuccessClickListener(EventSuccessActivity activity, int action) {
        super();
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch(this.action) {
            case 0: {
                // Share by e-mail, falling back to the generic share sheet
                activity.shareClicked = true;
                if (!TextUtils.isEmpty(activity.eventLink)) {
                    // SENDTO with a bare "mailto:" URI narrows the chooser to e-mail apps; the
                    // subject and body come from extras.
                    Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:"));
                    intent.putExtra("android.intent.extra.SUBJECT", activity.eventName);
                    intent.putExtra("android.intent.extra.TEXT", activity.buildShareText());
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        activity.shareVia(null);
                    }
                }
                return;
            }
            case 1: {
                // Share by SMS, falling back to the generic share sheet
                activity.shareClicked = true;
                if (!TextUtils.isEmpty(activity.eventLink)) {
                    Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:"));
                    // SMS apps read the body from the "sms_body" extra rather than from
                    // EXTRA_TEXT.
                    intent.putExtra("sms_body", activity.buildShareText());
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        activity.shareVia(null);
                    }
                }
                return;
            }
            case 2: {
                activity.shareClicked = true;
                // Actions 2 to 4 pass a fixed package name to shareVia so a specific app is
                // targeted. Action 5 passes null, as the fallbacks do.
                activity.shareVia("com.facebook.katana");
                return;
            }
            case 3: {
                activity.shareClicked = true;
                activity.shareVia("com.instagram.android");
                return;
            }
            case 4: {
                activity.shareClicked = true;
                activity.shareVia("com.whatsapp");
                return;
            }
            case 5: {
                activity.shareClicked = true;
                activity.shareVia(null);
                return;
            }
            case 6: {
                // Copy the event link to the clipboard
                if (!TextUtils.isEmpty(activity.eventLink)) {
                    // getSystemService can return null, in which case the link is not copied and
                    // no toast appears.
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService("clipboard");
                    if (clipboard != null) {
                        // The clip label comes from a string resource and the clip text is the raw
                        // event link.
                        clipboard.setPrimaryClip(ClipData.newPlainText(activity.getString(StringIds.event_page), activity.eventLink));
                        ToastUtils.showToast(activity, activity.getString(StringIds.event_link_copied), Toast.LENGTH_SHORT);
                    }
                }
                return;
            }
            case 7: {
                // Open the event link in a browser
                if (!TextUtils.isEmpty(activity.eventLink)) {
                    String link = activity.eventLink;
                    try {
                        // Uri.parse does not check the link, so a link with no app to open it ends
                        // in the ActivityNotFoundException toast.
                        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(link)));
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showToast(activity, activity.getString(StringIds.generic_error), Toast.LENGTH_SHORT);
                    }
                }
                return;
            }
            case 8: {
                // An eventId of 0 or less opens nothing. Action 9 has no such check and passes
                // eventId through as is.
                if (activity.eventId > 0L) {
                    Intent intent = new Intent(activity, EventDetailActivity.class);
                    intent.putExtra("event_id", activity.eventId);
                    intent.putExtra("event_name", activity.eventName);
                    activity.startActivity(intent);
                }
                return;
            }
            case 9: {
                InviteGuestsActivity.start(activity, activity.eventId, activity.eventName);
                return;
            }
            case 10: {
                activity.finish();
                return;
            }
            case 11: {
                Intent intent = new Intent(activity, HomeActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity to the front and
                // removes the screens above it; this screen then finishes itself.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                activity.finish();
                return;
            }
            default: {
                // Open the app's store page
                String storeUrl = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
                try {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(storeUrl)));
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showToast(activity, activity.getString(StringIds.generic_error), Toast.LENGTH_SHORT);
                }
                return;
            }
        }
    }
}
