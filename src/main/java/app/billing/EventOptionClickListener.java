/*
 * Handles a tap on one entry of an event's manage bottom sheet, with the mode given at
 * construction deciding the action; every branch dismisses the sheet before acting. Modes 0 to 2
 * are wired from the manage-event sheet (open the public page, open the event detail screen, copy
 * the event through UiUtils.runIfAdFree). Modes 3 to 5 and the default are wired from the
 * shareable-link sheet (open, copy or share the link, or confirm deletion). The link branches show
 * a short toast instead of acting when the URL is empty or no app can open it.
 */
package app.billing;

import androidx.appcompat.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.actions.DispatchRunnable;
import app.actions.MultiActionListener;
import app.res.StringIds;
import app.ui.UiUtils;

import com.talnedor.birthdayinvitation.data.model.event.EventModel;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.ui.events.EventDetailActivity;
import com.talnedor.birthdayinvitation.ui.events.EventsFragment;

public final class EventOptionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; any value outside 0 to 5 takes the delete-confirmation
     * branch.
     */
    public final int mode;

    public final EventsFragment fragment;
    public final com.google.android.material.bottomsheet.BottomSheetDialog sheet;
    public final EventModel model;

    public EventOptionClickListener(EventsFragment fragment, com.google.android.material.bottomsheet.BottomSheetDialog sheet, EventModel model, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.sheet = sheet;
        this.model = model;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                Fragment fragment = this.fragment;
                fragment.getClass();
                sheet.dismiss();
                EventModel model = this.model;
                // The stored public URL wins; only when it is null or empty is a URL built from
                // the public token, e.g. token abc gives EventApi.toAbsoluteUrl("e/abc").
                String previewUrl = model.publicEventUrl;
                if (previewUrl == null || previewUrl.isEmpty()) {
                    String token = model.publicToken;
                    if (!TextUtils.isEmpty(token)) {
                        previewUrl = EventApi.toAbsoluteUrl("e/" + token);
                    }
                }
                // Still empty here means the model had neither a URL nor a token, so the generic
                // error toast is shown instead of launching anything.
                if (previewUrl != null && !previewUrl.isEmpty()) {
                    // startActivity throws ActivityNotFoundException when nothing handles
                    // ACTION_VIEW for the URI; catching it turns a crash into the no-browser
                    // toast.
                    try {
                        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(previewUrl)));
                    } catch (Exception e) {
                        Toast.makeText(fragment.getContext(), StringIds.no_browser_found, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(fragment.getContext(), StringIds.generic_error, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 1: {
                Fragment fragment = this.fragment;
                fragment.getClass();
                sheet.dismiss();
                Intent intent = new Intent(fragment.getContext(), EventDetailActivity.class);
                EventModel model = this.model;
                // The receiving screen has to read these same keys, event_id and event_name, to
                // find the event.
                intent.putExtra("event_id", model.id);
                intent.putExtra("event_name", model.name);
                fragment.startActivity(intent);
                break;
            }
            case 2: {
                sheet.dismiss();
                Fragment fragment = this.fragment;
                // The copy is wrapped in a DispatchRunnable built with the fragment, the selector
                // 27 and the model, and handed to UiUtils.runIfAdFree under the key copy_event.
                UiUtils.runIfAdFree(fragment.requireActivity(), fragment.getParentFragmentManager(), "copy_event", new DispatchRunnable(fragment, 27, model));
                break;
            }
            case 3: {
                sheet.dismiss();
                // Unlike mode 0 there is no token fallback here: the link comes only from
                // EventsFragment.getShareUrl, and an empty result shows the generic error.
                String url = EventsFragment.getShareUrl(model);
                Fragment fragment = this.fragment;
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(fragment.getContext(), StringIds.generic_error, Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        Toast.makeText(fragment.getContext(), StringIds.no_browser_found, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 4: {
                sheet.dismiss();
                Fragment fragment = this.fragment;
                // The tap can arrive after the fragment has lost its context; then the whole
                // action is skipped without any toast.
                if (fragment.getContext() != null) {
                    String url = EventsFragment.getShareUrl(model);
                    if (TextUtils.isEmpty(url)) {
                        Toast.makeText(fragment.getContext(), StringIds.generic_error, Toast.LENGTH_SHORT).show();
                    } else {
                        ClipboardManager clipboardManager = (ClipboardManager) fragment.getContext().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                        // If the clipboard service is unavailable, nothing is copied and no
                        // confirmation is shown.
                        if (clipboardManager != null) {
                            // Shareable Link is only the clip's label; the copied text is the URL
                            // alone.
                            clipboardManager.setPrimaryClip(ClipData.newPlainText("Shareable Link", url));
                            Toast.makeText(fragment.getContext(), StringIds.txt_link_copied, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            }
            case 5: {
                sheet.dismiss();
                Fragment fragment = this.fragment;
                if (fragment.getContext() != null) {
                    EventModel model = this.model;
                    String url = EventsFragment.getShareUrl(model);
                    if (TextUtils.isEmpty(url)) {
                        Toast.makeText(fragment.getContext(), StringIds.generic_error, Toast.LENGTH_SHORT).show();
                    } else {
                        // A plain-text ACTION_SEND carries the event name as subject and the URL
                        // as body, wrapped in a chooser so the user picks the target app each
                        // time.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, model.name);
                        intent.putExtra(Intent.EXTRA_TEXT, url);
                        fragment.startActivity(Intent.createChooser(intent, fragment.getString(StringIds.txt_reedit_option_share_link)));
                    }
                }
                break;
            }
            default: {
                sheet.dismiss();
                Fragment fragment = this.fragment;
                if (fragment.getContext() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    builder.setTitle(StringIds.txt_delete_link_title);
                    builder.setMessage(StringIds.txt_delete_link_desc);
                    // Deletion only starts from the positive button, through MultiActionListener
                    // with selector 4 and the model; the cancel button has a null listener, so it
                    // just closes the dialog.
                    builder.setPositiveButton(StringIds.event_delete_btn, new MultiActionListener(fragment, 4, model));
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.show();
                }
                break;
            }
        }
    }
}
