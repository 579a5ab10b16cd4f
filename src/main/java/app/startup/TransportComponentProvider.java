/*
 * One class implements several single-method callback interfaces, and the int kind fixed at
 * construction picks the branch each method takes. create builds Firebase components from a
 * lookup, construct makes empty collections, accept screens undeliverable RxJava errors, and
 * apply(Object) reads transport contexts from SQLite. An instance is meaningful only for the
 * method its kind was chosen for; any unmatched kind falls to that switch's default.
 */
package app.startup;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.widget.ComponentLookup;
import androidx.work.impl.model.WorkSpec;

import app.priority.PriorityMapping;
import app.store.ComponentProvider;

import com.talnedor.birthdayinvitation.MainApplication;
import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;
import com.google.gson.internal.ObjectConstructor;
import com.onesignal.debug.internal.crash.MonotonicClock;
import com.onesignal.debug.internal.logging.logger.android.AndroidLogAnrDetector;

import app.component.ComponentFactory;
import components.ExecutorRegistrar;

import app.events.ConsumerCallback;
import app.events.ConsumerEvent;

import com.google.android.datatransport.runtime.TransportContext;

import executors.SingletonExecutor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeoutException;

import service.ServiceProvider;

import tasks.TaskProvider;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;

public final class TransportComponentProvider implements ComponentFactory, ObjectConstructor, MonotonicClock, ComponentProvider, ConsumerCallback, ServiceProvider, Consumer, TaskProvider {
    /**
     * The same number means different things to different methods: e.g. 10 gives a TreeSet from
     * construct but the default component from create.
     */
    public final int kind;

    public TransportComponentProvider(int i) {
        this.kind = i;
    }

    @Override // components.ComponentFactory
    public Object create(ComponentLookup container) {
        // Kinds 1-9 and 19 delegate to registrar factories and 22-25 return executors; every other
        // kind, including 0, 10-18, 20, 21 and negatives, reaches the default.
        switch (this.kind) {
            case 1:
                return FirebaseSessionsRegistrar.f(container);
            case 2:
                return FirebaseSessionsRegistrar.e(container);
            case 3:
                return FirebaseSessionsRegistrar.d(container);
            case 4:
                return FirebaseSessionsRegistrar.c(container);
            case 5:
                return FirebaseSessionsRegistrar.a(container);
            case 6:
                return FirebaseSessionsRegistrar.b(container);
            case 7:
                return TransportRegistrar.c(container);
            case 8:
                return TransportRegistrar.b(container);
            case 9:
                return TransportRegistrar.a(container);
            case 19:
                return AbtRegistrar.a(container);
            case 22:
                // Each of 22-24 calls get() on a different static holder and casts the result,
                // which throws ClassCastException if it is not a ScheduledExecutorService.
                return (ScheduledExecutorService) ExecutorsRegistrar.a.get();
            case 23:
                return (ScheduledExecutorService) ExecutorsRegistrar.c.get();
            case 24:
                return (ScheduledExecutorService) ExecutorsRegistrar.b.get();
            case 25:
                ExecutorRegistrar executorRegistrar = ExecutorsRegistrar.a;
                return SingletonExecutor.INSTANCE;
            default:
                return FirebaseInstallationsRegistrar.a(container);
        }
    }

    @Override
    public void accept(Object obj) {
        Throwable th = (Throwable) obj;
        MainApplication mainApplication = MainApplication.instance;
        // Unwraps one level: an UndeliverableException with a cause is judged by that cause, so
        // one wrapping an IOException is not logged, while one with a null cause is logged as
        // itself.
        if (th instanceof UndeliverableException) {
            Throwable cause = th.getCause();
            if (th.getCause() != null) {
                th = cause;
            }
        }
        // Any throwable other than these four kinds is logged, and the app goes on.
        if (!(th instanceof InterruptedException) && !(th instanceof IOException) && !(th instanceof TimeoutException) && !(th instanceof CancellationException)) {
            Log.w("RxJava", "Undeliverable error", th);
            return;
        }
        // The four listed kinds end here, with nothing logged or rethrown.
        th.getMessage();
    }

    @Override
    public void handle(ConsumerEvent consumerEvent) {
    }

    @Override
    public void failure(Exception exc) {
    }

    @Override // com.google.gson.internal.ObjectConstructor
    public Object construct() {
        // Gson's default collection and map constructors (its own are private).
        switch (this.kind) {
            // TreeSet uses natural ordering, so elements added later must be mutually Comparable
            // or add throws ClassCastException.
            case 10:
                return new java.util.TreeSet<>();
            case 11:
                return new java.util.LinkedHashSet<>();
            case 12:
                return new java.util.ArrayDeque<>();
            // Any kind other than 10-12 gives an ArrayList; each call returns a new, empty
            // collection.
            default:
                return new java.util.ArrayList<>();
        }
    }

    @Override // com.onesignal.debug.internal.crash.MonotonicClock
    public long now() {
        return AndroidLogAnrDetector.c();
    }

    @Override
    public Object apply() {
        return WorkSpec.WORK_INFO_MAPPER;
    }

    @Override
    public Object apply(Object obj) {
        // The join keeps only contexts that have at least one row in events, and DISTINCT
        // collapses a context with many events into one row.
        Cursor rawQuery = ((SQLiteDatabase) obj).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
        ArrayList<Object> arrayList;
        try {
            arrayList = new ArrayList<>();
            while (rawQuery.moveToNext()) {
                TransportContext.Builder builder = TransportContext.builder();
                // Column indexes follow the SELECT list: 1 backend_name, 2 priority, 3 extras.
                builder.setBackendName(rawQuery.getString(1));
                builder.setPriority(PriorityMapping.fromValue(rawQuery.getInt(2)));
                String string = rawQuery.getString(3);
                // Extras are stored as Base64 text; flag 0 is Base64.DEFAULT, SQL NULL stays null,
                // and malformed text throws IllegalArgumentException.
                builder.setExtras(string == null ? null : Base64.decode(string, 0));
                arrayList.add(builder.build());
            }
        } finally {
            // The finally block closes the cursor even when decoding or building throws; an empty
            // result returns an empty list.
            rawQuery.close();
        }
        return arrayList;
    }
}
