/*
 * A single class whose three untyped fields, context, dbStore and config, take a different role
 * depending on which constructor built it, and each method casts them to the types it needs. Built
 * from a Context, it registers every ProviderPath with a UriMatcher under the app's
 * content-provider authority and indexes the paths by code. Built from three objects, it can
 * assemble an EventProcessor, schedule an upload job through JobScheduler, build a settings URL,
 * or wait on an analytics event through a latch. Before calling a method, the fields must hold the
 * types that method casts them to.
 */
package com.talnedor.birthdayinvitation.data.local;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.Adler32;

import appinfo.AppInfo;
import appinfo.BuildInfo;
import backends.BackendRegistry;
import app.transport.scheduling.BackendSupplier;
import callback.ResultCallback;
import config.IntConfig;
import app.events.EventCategory;
import inject.AnalyticsListener;
import javax.inject.Provider;
import listener.EventListener;
import logging.Tasks;
import app.priority.PriorityMapping;
import com.talnedor.birthdayinvitation.R;
import scheduling.BackoffPolicy;
import scheduling.Constraint;
import scheduling.ConstraintConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import settings.Settings;
import store.DataStore;
import app.transport.EventFilter;
import transport.EventProcessor;

public final class JobInfoScheduler implements Provider, AnalyticsListener, EventListener, ResultCallback {

    public JobInfoScheduler(Context appContext) {
        // -1 is the code UriMatcher returns for a URI that matches no registered path.
        this.context = new UriMatcher(-1);
        this.dbStore = new SparseArray<>();
        this.config = appContext.getString(R.string.app_content_provider);
        for (ProviderPath providerPath : ProviderPath.values()) {
            UriMatcher uriMatcher = (UriMatcher) this.context;
            String authority = (String) this.config;
            String path = providerPath.path;
            int code = providerPath.code;
            // Each pattern is the authority plus the enum's path, mapped to its code; dbStore maps
            // the same code back to the ProviderPath, so a match result can be turned into its
            // enum value, and a repeated code keeps only the last value in the SparseArray.
            uriMatcher.addURI(authority, path, code);
            ((SparseArray<Object>) this.dbStore).put(code, providerPath);
        }
    }

    // Blocks up to 500 ms until the "_ae" event for this bundle has been received.
    @Override
    public void logEvent(Bundle bundle) {
        // Locking on dbStore lets only one caller own the latch in config at a time, while onEvent
        // reads config without the lock.
        synchronized (this.dbStore) {
            Objects.toString(bundle);
            // The latch is created before the bundle is forwarded, so an "_ae" event raised during
            // the forwarding call still counts it down.
            this.config = new CountDownLatch(1);
            ((DataStore) this.context).logEvent(bundle);
            // The wait ends after 500 ms whether or not the event came, and an interrupt just ends
            // it early.
            try {
                ((CountDownLatch) this.config).await(500, TimeUnit.MILLISECONDS);
            } catch (InterruptedException unused) {
            }
            // Clearing config makes onEvent ignore any "_ae" that arrives after the wait is over.
            this.config = null;
        }
    }

    /**
     * Counts down only when a logEvent call is waiting and the name is exactly "_ae"; config is
     * read once into a local, so clearing it concurrently cannot leave a null dereference here.
     */
    @Override
    public void onEvent(String str, Bundle bundle) {
        CountDownLatch countDownLatch = (CountDownLatch) this.config;
        if (countDownLatch != null && "_ae".equals(str)) {
            countDownLatch.countDown();
        }
    }

    public static final URL buildSettingsUrl(JobInfoScheduler scheduler) throws MalformedURLException {
        Uri.Builder scheme = new Uri.Builder()
                .scheme("https")
                .authority((String) scheduler.config)
                .appendPath("spi")
                .appendPath("v2")
                .appendPath("platforms")
                .appendPath("android")
                .appendPath("gmp");

        AppInfo appInfo = (AppInfo) scheduler.context;

        String appId = appInfo.appId;

        Uri.Builder builder = scheme
                .appendPath(appId)
                .appendPath("settings");

        BuildInfo buildInfo = appInfo.buildInfo;

        String buildVersion = buildInfo.buildVersion;

        Uri.Builder builder1 = builder.appendQueryParameter("build_version", buildVersion);

        String displayVersion = buildInfo.displayVersion;

        Uri.Builder builder2 = builder1.appendQueryParameter("display_version", displayVersion);

        Uri build = builder2.build();

        String string = build.toString();
        return new URL(string);
    }

    /**
     * Both context and dbStore end up as the same immutable empty list, and config stays null.
     */
    public JobInfoScheduler() {
        List<Object> emptyList;
        emptyList = Collections.emptyList();
        this.context = emptyList;
        this.dbStore = emptyList;
    }

    /**
     * Requires context to be a Context, dbStore the event store (h8.TransportEventDatabase) and config a BackoffPolicy.
     */
    public void scheduleJob(EventFilter eventContext, int attemptNumber, boolean shouldOverwrite) {
        BackoffPolicy backoffPolicy = (BackoffPolicy) this.config;
        Context appContext = (Context) this.context;
        ComponentName serviceComponent = new ComponentName(appContext, JobInfoSchedulerService.class);
        JobScheduler scheduler = (JobScheduler) appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        // The job id is a checksum of the package, backend, priority and extras.
        Adler32 checksum = new Adler32();
        checksum.update(appContext.getPackageName().getBytes(Charset.forName("UTF-8")));
        checksum.update(eventContext.backendName.getBytes(Charset.forName("UTF-8")));
        // The priority's int value is written as four big-endian bytes, so the same priority
        // always adds the same bytes to the checksum.
        checksum.update(ByteBuffer.allocate(4).putInt(PriorityMapping.toValue(Priority.valueOf(eventContext.priority.name()))).array());
        byte[] extrasBytes = eventContext.extras;
        if (extrasBytes != null) {
            checksum.update(extrasBytes);
        }
        // Adler32 gives an unsigned 32-bit value in a long; the int cast keeps its low 32 bits, so
        // the id may be negative, and the same package, backend, priority and extras always map to
        // the same id.
        int jobId = (int) checksum.getValue();

        // When not overwriting, a pending job with the same id and an attempt number at least as
        // high wins: pending attempt 2 against requested 1 returns, while pending 1 against
        // requested 2 breaks out and reschedules over it.
        if (!shouldOverwrite) {
            for (JobInfo pendingJob : scheduler.getAllPendingJobs()) {
                // PersistableBundle.getInt yields 0 when the key is absent, so a job without this
                // extra counts as attempt 0.
                int pendingAttempt = pendingJob.getExtras().getInt("attemptNumber");
                if (pendingJob.getId() == jobId) {
                    if (pendingAttempt >= attemptNumber) {
                        Tasks.logDebug("JobInfoScheduler", "Upload for context %s is already scheduled. Returning...", eventContext);
                        return;
                    }
                    break;
                }
            }
        }

        // Reads the backend's next allowed request time for this backend name and priority value;
        // the cursor is closed in finally, and no row means 0.
        Cursor cursor = ((h8.TransportEventDatabase) this.dbStore).b()
                .rawQuery("SELECT next_request_ms FROM transport_contexts WHERE backend_name = ? and priority = ?",
                        new String[]{eventContext.backendName, String.valueOf(PriorityMapping.toValue(Priority.valueOf(eventContext.priority.name())))});
        Long nextRequestMs;
        try {
            if (cursor.moveToNext()) {
                nextRequestMs = cursor.getLong(0);
            } else {
                nextRequestMs = 0L;
            }
        } finally {
            cursor.close();
        }
        long nextCallTime = nextRequestMs;

        JobInfo.Builder builder = new JobInfo.Builder(jobId, serviceComponent);
        EventCategory priority = eventContext.priority;
        // The delay depends on priority, next call time and attempt number; the log below
        // recomputes it with the same arguments.
        builder.setMinimumLatency(backoffPolicy.delay(priority, nextCallTime, attemptNumber));
        Set<?> constraints = ((ConstraintConfig) backoffPolicy.configs.get(priority)).constraints;
        // An unmetered network is required only when the priority's constraints ask for it;
        // otherwise any network will do, so every job needs some connectivity.
        if (constraints.contains(Constraint.NETWORK_UNMETERED)) {
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        } else {
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        }
        if (constraints.contains(Constraint.DEVICE_CHARGING)) {
            builder.setRequiresCharging(true);
        }
        if (constraints.contains(Constraint.DEVICE_IDLE)) {
            builder.setRequiresDeviceIdle(true);
        }

        // The extras carry everything needed to rebuild the context when the job runs; raw extras
        // bytes are Base64-encoded with flag 0, the default mode that wraps long output in lines.
        PersistableBundle extras = new PersistableBundle();
        extras.putInt("attemptNumber", attemptNumber);
        extras.putString("backendName", eventContext.backendName);
        extras.putInt("priority", PriorityMapping.toValue(Priority.valueOf(priority.name())));
        byte[] encodedSource = eventContext.extras;
        if (encodedSource != null) {
            extras.putString("extras", Base64.encodeToString(encodedSource, 0));
        }
        builder.setExtras(extras);
        Object[] logArgs = {eventContext, jobId, backoffPolicy.delay(priority, nextCallTime, attemptNumber), nextRequestMs, attemptNumber};
        // Level 3 is Log.DEBUG, so the message is formatted only when debug logging is on for the
        // tag.
        if (Log.isLoggable(Tasks.logTag("JobInfoScheduler"), 3)) {
            Log.d(Tasks.logTag("JobInfoScheduler"), String.format("Scheduling upload for context %s with jobId=%d in %dms(Backend next call timestamp %d). Attempt %d",
                    logArgs));
        }
        // JobScheduler replaces any existing job with the same id, which is how an overwrite or a
        // higher attempt takes effect.
        scheduler.schedule(builder.build());
    }

    public static JobInfoScheduler instance;
    /**
     * For a Context-built instance these hold the UriMatcher, the path SparseArray and the
     * authority; for a three-object instance they hold whatever the caller passed.
     */
    public Object context;
    public Object dbStore;
    public Object config;

    /**
     * Stores the three objects as given; which methods then work depends on their runtime types.
     */
    public JobInfoScheduler(Object object, Object object2, Object object3) {
        this.context = object;
        this.dbStore = object2;
        this.config = object3;
    }

    /**
     * Each call builds a new EventProcessor, pulling the backend registry, work scheduler and
     * settings from the three suppliers in that order and passing the two IntConfig values first.
     */
    @Override
    public Object get() {
        IntConfig intConfig = new IntConfig(15);
        IntConfig intConfig1 = new IntConfig(14);
        BackendSupplier backendSupplier = (BackendSupplier) this.context;

        BackendRegistry backendRegistry = (BackendRegistry) backendSupplier.get();

        Provider settingsRequest = (Provider) this.dbStore;

        WorkScheduler workScheduler = (WorkScheduler) settingsRequest.get();

        Provider settingsProvider = (Provider) this.config;

        Settings settings = (Settings) settingsProvider.get();
        EventProcessor eventProcessor = new EventProcessor(intConfig, intConfig1, backendRegistry, workScheduler, settings);
        return eventProcessor;
    }

    /**
     * Leaves all three fields null.
     */
    public JobInfoScheduler(int unused) {}
}
