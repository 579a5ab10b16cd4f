package com.talnedor.birthdayinvitation.ui.events;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.EventSuccessClickListener;
import app.billing.EventSuccessTask;
import app.config.ApiConfig;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import com.bumptech.glide.Glide;

/**
 * Shown once an event is created: its cover, the invite link with copy / open, share buttons per
 * app, and the way on to adding guests or the event details. Extras: "event_id", "event_name",
 * "cover_url", "invite_url".
 */
public class EventSuccessActivity extends AppCompatActivity {

    /** Read by EventSuccessTask before it touches the activity. */
    public static int defaultMode = 0;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public long eventId;
    public String eventName;
    public String eventLink;
    public String coverUrl;
    /** Set by the share buttons; coming back from a share may bring up the rate sheet. */
    public boolean shareClicked = false;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(ApiConfig.wrapContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_event_success);
        Intent intent = getIntent();
        eventId = intent.getLongExtra("event_id", 0L);
        eventName = intent.getStringExtra("event_name");
        eventLink = intent.getStringExtra("invite_url");
        coverUrl = intent.getStringExtra("cover_url");

        ((TextView) findViewById(ViewIds.txtLink)).setText(eventLink);
        ImageView cover = findViewById(ViewIds.successCardImage);
        if (!TextUtils.isEmpty(coverUrl)) {
            Glide.with(this).load(coverUrl).centerCrop().into(cover);
        }

        int[] ids = {ViewIds.shareMail, ViewIds.shareSms, ViewIds.shareFb, ViewIds.shareInsta,
                ViewIds.shareWhatsapp, ViewIds.shareMore, ViewIds.successCopyLink, ViewIds.successPreview,
                ViewIds.successUpdate, ViewIds.successAddGuests, ViewIds.btnSuccessBack, ViewIds.btnSuccessHome,
                ViewIds.btnSuccessRate};
        // The position in ids is the EventSuccessClickListener action code.
        for (int i = 0; i < ids.length; i++) {
            findViewById(ids[i]).setOnClickListener(new EventSuccessClickListener(this, i));
        }

        if (savedInstanceState == null) {
            handler.postDelayed(new EventSuccessTask(this, 0), 800L);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shareClicked) {
            shareClicked = false;
            handler.postDelayed(new EventSuccessTask(this, 1), 600L);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public String buildShareText() {
        return getString(StringIds.event_share_text, eventName == null ? "" : eventName, eventLink);
    }

    /** Shares the invite text with one app, or through the chooser when packageName is null or missing. */
    public void shareVia(String packageName) {
        if (TextUtils.isEmpty(eventLink)) return;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, eventName);
        send.putExtra(Intent.EXTRA_TEXT, buildShareText());
        if (packageName != null) {
            send.setPackage(packageName);
            try {
                startActivity(send);
                return;
            } catch (ActivityNotFoundException e) {
                send.setPackage(null);
            }
        }
        startActivity(Intent.createChooser(send, getString(StringIds.event_share_invite)));
    }
}
