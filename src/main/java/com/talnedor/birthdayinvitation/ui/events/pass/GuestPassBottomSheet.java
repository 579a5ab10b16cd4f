/*
 * Shows a guest's event pass in a bottom sheet, either from a GuestPassModel handed in or from a
 * "viewMyRsvpPass" request built from an event id and a guest id. Each of the two factories stores
 * a different set of arguments, and onCreate reads both sets back. onViewCreated binds the views,
 * then either fills them at once from the model or shows the loading overlay and sends the
 * request. bindPassDetails picks colours, texts and button actions from the RSVP status, then
 * fills the guest, event, venue and QR sections, with fallbacks for empty values. openShareLink,
 * emailHost and setLoading are public helpers for sharing, contacting the host and toggling the
 * loading overlay.
 */
package com.talnedor.birthdayinvitation.ui.events.pass;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import app.dispatch2.Dispatcher;

import insets.PaddingListener;

import app.pass.listeners.GuestPassActionListener;
import app.pass.listeners.SharePassListener;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.talnedor.birthdayinvitation.R;
import com.talnedor.birthdayinvitation.data.model.event.GuestPassModel;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.data.remote.EventResponseParser;
import com.talnedor.birthdayinvitation.inapp.BottomSheetShowListener3;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestPassBottomSheet extends BottomSheetDialogFragment {

    /**
     * The two factories fill separate sets of these keys, so after onCreate either passModel is
     * set or the id pair is set, and the other stays null.
     */
    private static final String ARG_EVENT_ID = "extra_eid";
    private static final String ARG_GUEST_ID = "extra_gid";
    private static final String ARG_PASS_DATA = "extra_pass_data";

    /**
     * Read from the arguments in onCreate; null when the sheet was built from a model.
     */
    public String eventId;
    public String guestId;
    /**
     * Set only by the model factory; when it is non-null, onViewCreated binds it and sends no
     * request.
     */
    public GuestPassModel passModel;

    // Views
    public RelativeLayout headerBanner;
    public ImageView statusEmoji;
    public TextView statusTitle;
    public TextView badgeTitle;
    public TextView guestNameView;
    public TextView partySizeView;
    public ImageView coverImage;
    public TextView eventNameView;
    public TextView eventDateView;
    public TextView hostPill;
    public LinearLayout locationLayout;
    public TextView venueNameView;
    public TextView venueAddressView;
    public TextView openMapButton;
    public ImageView qrCodeImage;
    public MaterialButton primaryCtaButton;
    public MaterialButton subCtaButton;
    public TextView changeRsvpView;

    public LottieAnimationView loadingAnimation;

    public RelativeLayout loadingLayout;

    /**
     * Builds a sheet that has to fetch its pass: only the two ids are stored, so onViewCreated
     * takes the request path.
     */
    public static GuestPassBottomSheet newInstance(String eid, String gid) {
        GuestPassBottomSheet f = new GuestPassBottomSheet();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eid);
        args.putString(ARG_GUEST_ID, gid);
        f.setArguments(args);
        return f;
    }

    /**
     * Builds a sheet with ready data; the model goes into the arguments as a Serializable, so it
     * comes back with the fragment's arguments instead of being fetched.
     */
    public static GuestPassBottomSheet newInstance(GuestPassModel model) {
        GuestPassBottomSheet f = new GuestPassBottomSheet();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PASS_DATA, model);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before onCreateDialog builds the dialog, for the theme to
        // take effect.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
        // Without arguments all three fields stay null, so onViewCreated neither binds a pass nor
        // sends a request.
        if (getArguments() != null) {
            eventId = getArguments().getString(ARG_EVENT_ID);
            guestId = getArguments().getString(ARG_GUEST_ID);
            // getSerializable gives null when the id factory was used, so the cast yields null
            // rather than failing.
            passModel = (GuestPassModel) getArguments().getSerializable(ARG_PASS_DATA);
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The cast relies on BottomSheetDialogFragment returning a BottomSheetDialog; the show
        // listener is attached before the dialog is shown.
        com.google.android.material.bottomsheet.BottomSheetDialog dialog =
                (com.google.android.material.bottomsheet.BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new BottomSheetShowListener3(dialog, 4));
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment adds the returned view to its window
        // itself.
        return inflater.inflate(R.layout.bsd_guest_pass, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // ── Window insets, based on the view's original padding ─────────────
        ViewCompat.setOnApplyWindowInsetsListener(view, new PaddingListener(
                view.getPaddingLeft(),
                view.getPaddingTop(),
                view.getPaddingRight(),
                view.getPaddingBottom(),
                5));

        // ── Bind views ──────────────────────────────────────────────────────
        headerBanner = view.findViewById(R.id.layPassHeaderBanner);
        statusEmoji = view.findViewById(R.id.imgPassStatusEmoji);
        statusTitle = view.findViewById(R.id.txtPassStatusTitle);
        badgeTitle = view.findViewById(R.id.txtPassBadgeTitle);
        guestNameView = view.findViewById(R.id.txtPassGuestName);
        partySizeView = view.findViewById(R.id.txtPassPartySize);
        coverImage = view.findViewById(R.id.imgPassCover);
        eventNameView = view.findViewById(R.id.txtPassEventName);
        eventDateView = view.findViewById(R.id.txtPassEventDate);
        hostPill = view.findViewById(R.id.txtPassHostPill);
        locationLayout = view.findViewById(R.id.layPassLocation);
        venueNameView = view.findViewById(R.id.txtPassVenueName);
        venueAddressView = view.findViewById(R.id.txtPassVenueAddress);
        openMapButton = view.findViewById(R.id.txtPassOpenMap);
        qrCodeImage = view.findViewById(R.id.imgPassQrCode);
        primaryCtaButton = view.findViewById(R.id.btnPassPrimaryCta);
        subCtaButton = view.findViewById(R.id.btnPassSubCta);
        changeRsvpView = view.findViewById(R.id.txtPassChangeRsvp);
        loadingLayout = view.findViewById(R.id.layLoadingRSVPPass);
        loadingAnimation = view.findViewById(R.id.lottieRsvpPassLoading);
        TextView loadingText = view.findViewById(R.id.txtLoadingRSVPPass);

        // Close and share use the same listener class, told apart only by the number passed with
        // this sheet.
        view.findViewById(R.id.btnPassClose).setOnClickListener(new SharePassListener(this, 0));
        view.findViewById(R.id.btnPassShare).setOnClickListener(new SharePassListener(this, 1));

        // A supplied model wins over the ids: the loading overlay is hidden and the views are
        // filled at once, with no network call.
        if (passModel != null) {
            setLoading(false);
            bindPassDetails(passModel);
            return;
        }

        // Fallback: no data was supplied — fetch with eid + gid
        if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(guestId)) {
            Context ctx = getContext();
            // A null context means the fragment is no longer attached, so neither the loading
            // state nor the request is started.
            if (ctx == null) return;
            // Only the loading state and the request start here; nothing in this method binds the
            // reply.
            setLoading(true);

            Dispatcher callback = new Dispatcher(this, 19, ctx);

            // The base request from EventApi gets "eid" and "gid" added. JSONObject.put throws
            // only for a null key or a non-finite number, which these string values are not.
            JSONObject eventInput = EventApi.buildBaseRequest(ctx);
            try {
                eventInput.put("eid", eventId);
            } catch (JSONException e2) {
            }
            JSONObject requestInput = eventInput;
            try {
                requestInput.put("gid", guestId);
            } catch (JSONException e3) {
            }
            // The reply is parsed by EventResponseParser(14) and handed to the Dispatcher, which
            // holds this sheet and the context.
            EventApi.callApi(ctx, null, "viewMyRsvpPass", requestInput, new EventResponseParser(14), callback);
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Bind data to views
    // ─────────────────────────────────────────────────────────────────────────
    public final void bindPassDetails(GuestPassModel model) {
        // ── Status chip ─────────────────────────────────────────────────────
        int attending = (model.isAttend != null) ? model.isAttend : 1;

        // A null isAttend is read as 1, so a pass with no status shows as attending. Only 1 and 2
        // have their own branches; 0, 3 or -1 all fall through to the not-attending branch.
        if (attending == 1) {
            statusEmoji.setImageResource(R.drawable.emoji_rsvp_pass_attending);
            statusTitle.setText("Attending");
            // Colours are ARGB ints with a 0xFF alpha byte; without that prefix, setTextColor and
            // setBackgroundColor would draw fully transparent.
            statusTitle.setTextColor(0xFF1B5E20);
            headerBanner.setBackgroundColor(0xFFE8F8EE);

            // VIP guest pass badge
            badgeTitle.setText("VIP GUEST PASS");
            badgeTitle.setTextColor(0xFF2E7D32);

            // Primary CTA: Add to Calendar
            primaryCtaButton.setText("Add to Calendar");
            primaryCtaButton.setBackgroundColor(0xFF2E7D32);
            // Each status wires both buttons to GuestPassActionListener with its own action code,
            // from 2 to 7, so the same button does different things per status. setOnClickListener
            // replaces any listener set by an earlier bind.
            primaryCtaButton.setOnClickListener(new GuestPassActionListener(this, model, 2));

            // Secondary CTA: Message Host
            subCtaButton.setText("Message Host");
            // Every branch sets the secondary button visible, so a rebind never leaves it hidden
            // from a layout default.
            subCtaButton.setVisibility(View.VISIBLE);
            subCtaButton.setOnClickListener(new GuestPassActionListener(this, model, 3));

        } else if (attending == 2) {
            statusEmoji.setImageResource(R.drawable.emoji_rsvp_pass_maybe);
            statusTitle.setText("Maybe");
            statusTitle.setTextColor(0xFFE65100);
            headerBanner.setBackgroundColor(0xFFFFF3E0);

            // TENTATIVE state
            badgeTitle.setText("EVENT PASS (TENTATIVE)");
            badgeTitle.setTextColor(0xFFEF6C00);

            // Primary CTA: Confirm Attendance
            primaryCtaButton.setText("Confirm Attendance");
            primaryCtaButton.setBackgroundColor(0xFFEF6C00);
            primaryCtaButton.setOnClickListener(new GuestPassActionListener(this, model, 4));

            // Secondary CTA: Message Host
            subCtaButton.setText("Message Host");
            subCtaButton.setVisibility(View.VISIBLE);
            subCtaButton.setOnClickListener(new GuestPassActionListener(this, model, 5));

        } else {
            // NOT ATTENDING state
            statusEmoji.setImageResource(R.drawable.emoji_rsvp_pass_not_attending);
            statusTitle.setText("Not Attending");
            statusTitle.setTextColor(0xFFC62828);
            headerBanner.setBackgroundColor(0xFFFFEBEE);

            badgeTitle.setText("RSVP RESPONSE RECORDED");
            badgeTitle.setTextColor(0xFFD32F2F);

            // Primary CTA: Send a Note to Host
            primaryCtaButton.setText("Send a Note to Host");
            primaryCtaButton.setBackgroundColor(0xFFC62828);
            primaryCtaButton.setOnClickListener(new GuestPassActionListener(this, model, 6));

            // Secondary CTA: View Event Details
            subCtaButton.setText("View Event Details");
            subCtaButton.setVisibility(View.VISIBLE);
            subCtaButton.setOnClickListener(new GuestPassActionListener(this, model, 7));
        }

        // ── Guest info ───────────────────────────────────────────────────────
        guestNameView.setText(!TextUtils.isEmpty(model.guestName) ? model.guestName : "Guest");
        // A missing party size reads "Total guests : 1 Adult". totalGuest is shown as text exactly
        // as given, not counted or formatted.
        partySizeView.setText("Total guests : " + (!TextUtils.isEmpty(model.totalGuest) ? model.totalGuest : "1 Adult"));

        // ── Event info ───────────────────────────────────────────────────────
        eventNameView.setText(!TextUtils.isEmpty(model.eventName) ? model.eventName : "Celebration");
        // An empty date becomes "" so the concatenation below starts from a real string.
        String dateStr = !TextUtils.isEmpty(model.eventDate) ? model.eventDate : "";
        // The start time is appended when present, after a comma only if a date precedes it. For
        // example, date "D" and start "T" show as "D, T". With both empty, the text is empty.
        String timeStr = !TextUtils.isEmpty(model.eventStartAt)
                ? (dateStr.isEmpty() ? "" : ", ") + model.eventStartAt : "";
        // trim drops whitespace that the date or time strings themselves carry at either end.
        eventDateView.setText((dateStr + timeStr).trim());

        // The pill is hidden rather than left with stale text when there is no host name.
        if (!TextUtils.isEmpty(model.hostName)) {
            hostPill.setText("Hosted by " + model.hostName);
            hostPill.setVisibility(View.VISIBLE);
        } else {
            hostPill.setVisibility(View.GONE);
        }

        // ── Custom event image ───────────────────────────────────────────────
        if (!TextUtils.isEmpty(model.previewImage)) {
            // EventApi.toAbsoluteUrl turns the stored path into a loadable URL first. With no
            // preview image nothing is loaded, and coverImage keeps what the layout gave it.
            // Glide.with(this) ties the load to this fragment's lifecycle.
            Glide.with(this)
                    .load(EventApi.toAbsoluteUrl(model.previewImage))
                    .centerCrop()
                    .placeholder(R.drawable.ic_image_placeholder)
                    .into(coverImage);
        }

        // ── Location ─────────────────────────────────────────────────────────
        boolean hasLocation = !TextUtils.isEmpty(model.locationName) || !TextUtils.isEmpty(model.locationAddress);
        // A name or an address alone is enough to show the section. With only an address, the
        // title reads "Venue Location"; with only a name, the address line is empty. The map tap
        // area gets its listener only in this case.
        if (hasLocation) {
            locationLayout.setVisibility(View.VISIBLE);
            venueNameView.setText(!TextUtils.isEmpty(model.locationName) ? model.locationName : "Venue Location");
            venueAddressView.setText(!TextUtils.isEmpty(model.locationAddress) ? model.locationAddress : "");
            // Set click listener on the open-map tap area
            openMapButton.setOnClickListener(new GuestPassActionListener(this, model, 0));
        } else {
            // With no location the whole section is hidden, and openMapButton gets no listener.
            locationLayout.setVisibility(View.GONE);
        }

        // ── QR code ──────────────────────────────────────────────────────────
        String qrData = !TextUtils.isEmpty(model.checkinUrl) ? model.checkinUrl : model.passUrl;
        // The check-in URL is preferred over the pass URL as the QR payload; if both are empty, no
        // QR image is requested.
        if (!TextUtils.isEmpty(qrData)) {
            try {
                // The payload is percent-encoded so characters such as "&" or "?" inside it stay
                // part of the data parameter instead of splitting the query string; a public QR
                // generator returns a 300x300 image. Every Java runtime must support UTF-8, so the
                // catch does not fire in practice.
                String qrUrl = "https://api.qrserver.com/v1/create-qr-code/?size=300x300&data="
                        + URLEncoder.encode(qrData, "UTF-8");
                Glide.with(this)
                        .load(qrUrl)
                        .into(qrCodeImage);
            } catch (UnsupportedEncodingException ignored) {
            }
        }

        // ── Footer link ──────────────────────────────────────────────────────
        changeRsvpView.setOnClickListener(new GuestPassActionListener(this, model, 1));
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Actions
    // ─────────────────────────────────────────────────────────────────────────

    /** Opens the share link (or the pass URL) in a browser. */
    public final void openShareLink(GuestPassModel model) {
        // The share link wins over the pass URL; with both empty the method returns without any
        // feedback.
        String link = !TextUtils.isEmpty(model.shareLink) ? model.shareLink : model.passUrl;
        if (TextUtils.isEmpty(link)) return;
        try {
            // startActivity throws when no app can handle the VIEW intent, and any exception here
            // becomes a short toast.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Exception e) {
            Toast.makeText(getContext(), "Browser not found", Toast.LENGTH_SHORT).show();
        }
    }

    /** Opens the device mail app to contact the host. */
    public final void emailHost(GuestPassModel model) {
        // ACTION_SENDTO with a mailto: URI targets only mail apps. The return skips the fallback
        // toast after a successful launch.
        if (!TextUtils.isEmpty(model.hostEmail)) {
            try {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:" + model.hostEmail));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Regarding " + model.eventName);
                startActivity(emailIntent);
                return;
            } catch (Exception e) {
                // device has no mail app — fall through to toast
            }
        }
        // Fallback: show host contact as toast
        String hostContact = !TextUtils.isEmpty(model.hostEmail)
                ? model.hostEmail : model.hostName;
        // Reached when there is no email or the launch failed; the toast shows the email if there
        // is one, otherwise the host name.
        Toast.makeText(getContext(), "Host contact: " + hostContact, Toast.LENGTH_LONG).show();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Misc
    // ─────────────────────────────────────────────────────────────────────────

    public final void setLoading(boolean isShowLoading) {
        // The null checks let this run before the views are bound without failing; onViewCreated
        // calls it only after binding.
        if (loadingLayout != null) {
            if (isShowLoading) {
                loadingLayout.setVisibility(View.VISIBLE);
                if (loadingAnimation != null) {
                    // The repeat count is set to infinite each time, so the animation loops until
                    // setLoading(false) cancels it.
                    loadingAnimation.setRepeatCount(LottieDrawable.INFINITE);
                    loadingAnimation.playAnimation();
                }
            } else {
                if (loadingAnimation != null) {
                    // The animation is cancelled before the layout is hidden, so it does not keep
                    // running out of sight.
                    loadingAnimation.cancelAnimation();
                }
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }
}
