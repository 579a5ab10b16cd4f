/*
 * Shows poll results for one event. onCreate sets up the toolbar, list and empty view, then reads
 * "event_id" from the intent; a missing or non-positive id finishes the activity, and a valid one
 * requests the event detail from EventApi with a CallbackHolder. containsValue is a static helper
 * that tests membership in a comma-separated string.
 */
package com.talnedor.birthdayinvitation.ui.events;

import app.actions.MultiTypeAdapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.data.model.event.EventModel;
import com.talnedor.birthdayinvitation.data.remote.EventApi;
import com.talnedor.birthdayinvitation.editor.fragments.SwitchClickListener;

import app.ui.delay.CallbackHolder;

import java.util.ArrayList;

import app.res.LayoutIds;
import app.res.ViewIds;

import app.config.ApiConfig;

public class PollResultsActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAG = 0;

    public RecyclerView     pollList;
    public TextView         emptyView;

    /**
     * Created as a field, so it is attached to the list in onCreate before any event data arrives.
     */
    public final MultiTypeAdapter adapter = new MultiTypeAdapter(5,this);

    public EventModel event;

    public final ArrayList items = new ArrayList<>();

    // True if the comma-separated list contains the value, ignoring case and surrounding spaces
    public static boolean containsValue(String list, String value) {
        if (TextUtils.isEmpty(list)) {
            return false;
        }
        // Consecutive commas leave empty parts, which match a value that is empty or all spaces.
        String[] parts = list.split(",");
        for (String part : parts) {
            if (part.trim().equalsIgnoreCase(value.trim())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // The context is wrapped before super.attachBaseContext, so the activity is built on the
        // wrapped context.
        super.attachBaseContext(ApiConfig.wrapContext(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_poll_results);

        Toolbar tb = (Toolbar) findViewById(ViewIds.toolbar_poll);
        tb.setNavigationOnClickListener(new SwitchClickListener(13,this));

        pollList   = findViewById(ViewIds.rv_poll);
        emptyView  = findViewById(ViewIds.txt_poll_empty);

        pollList.setLayoutManager(new LinearLayoutManager(this));
        pollList.setAdapter(adapter);

        // An absent extra yields the default 0, which the check below treats as invalid.
        long eventId = getIntent().getLongExtra("event_id", 0L);
        // The return is needed because finish() does not stop onCreate; without it, the detail
        // request would still go out with the bad id.
        if (eventId <= 0) { finish(); return; }

        EventApi.getEventDetail(this, eventId, new CallbackHolder(8,this));
    }
}
