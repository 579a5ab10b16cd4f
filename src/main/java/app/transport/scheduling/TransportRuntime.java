/*
 * General holder whose five Object fields mean different things depending on the constructor; each
 * method casts them back to the types its own constructor stored. The provider constructor feeds
 * get, which builds an EventBackend. The context/name/encoding/transformer constructor feeds send,
 * which builds an event record and queues an EventScheduleTask. The app constructor feeds
 * isCrashlyticsCollectionEnabled, and the SharedPreferences constructor feeds create, which
 * restores a saved queue. Calling a method on an instance built by another constructor can fail
 * with ClassCastException.
 */
package app.transport.scheduling;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.compat.HiddenMembers;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.time.Clock;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import javax.inject.Provider;

public final class TransportRuntime implements b8.ValueProvider, w7.TransportEventSender {

	/**
	 * Holds, by constructor, the executor provider, the app, the TransportContext or the
	 * SharedPreferences.
	 */
	public final Object source;
	/**
	 * Holds the registry provider, a lock object, the event name or the preference key.
	 */
	public final Object storageKey;
	/**
	 * Holds the scheduler provider, a TaskCompletionSource, the library runtime or the executor.
	 */
	public final Object context;
	/**
	 * Holds the store provider, a TaskCompletionSource, the Encoding or the "," separator.
	 */
	public final Object delimiter;
	/**
	 * Holds the guard provider, the collection flag or null, the Transformer, or the ArrayDeque
	 * queue.
	 */
	public final Object state;

	// Restores the queued entries that were saved as one delimited string
	public static TransportRuntime create(SharedPreferences sp, ScheduledThreadPoolExecutor executor) {
		TransportRuntime workQueue = new TransportRuntime(sp, executor);
		// The queue's lock is held while it is cleared and refilled, so code that synchronizes on
		// the queue never sees it half loaded.
		synchronized ((ArrayDeque) workQueue.state) {
			((ArrayDeque) workQueue.state).clear();
			String savedTopicOpsString = ((SharedPreferences) workQueue.source).getString((String) workQueue.storageKey, "");
			// Entries load only if the saved string contains a comma. "a,b,,c" splits with limit
			// -1 into a, b, an empty entry and c; the empty entry is skipped, giving [a, b, c]. A
			// string with no comma, or nothing saved, leaves the queue empty.
			if (!TextUtils.isEmpty(savedTopicOpsString) && savedTopicOpsString.contains((String) workQueue.delimiter)) {
				String[] opsArray = savedTopicOpsString.split((String) workQueue.delimiter, -1);
				for (String op : opsArray) {
					if (!TextUtils.isEmpty(op)) {
						((ArrayDeque) workQueue.state).add(op);
					}
				}
			}
		}

		return workQueue;
	}

	/**
	 * Takes the five providers in the order get resolves them; none is resolved here.
	 */
	public TransportRuntime(Provider executorProvider, Provider registryProvider, Provider schedulerProvider, Provider storeProvider, Provider guardProvider) {
		this.source = executorProvider;
		this.storageKey = registryProvider;
		this.context = schedulerProvider;
		this.delimiter = storeProvider;
		this.state = guardProvider;
	}

	/**
	 * storageKey becomes a plain lock object, and delimiter and context become fresh
	 * TaskCompletionSources. The collection flag is then taken from the stored preference or the
	 * manifest, and stays null when neither has it.
	 */
	public TransportRuntime(ec.CrashCollectionApp firebaseApp) {
		this.storageKey = new Object();
		this.delimiter = new com.google.android.gms.tasks.TaskCompletionSource();
		this.context = new com.google.android.gms.tasks.TaskCompletionSource();

		firebaseApp.a();

		Context appContext = firebaseApp.a;
		this.source = firebaseApp;
		// Holds the stored preference when there is one; the getBoolean default of true is never
		// used, since contains is checked first.
		Boolean manifestEnabled;
		SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.google.firebase.crashlytics", 0);
		if (sharedPreferences.contains("firebase_crashlytics_collection_enabled")) {
			manifestEnabled = sharedPreferences.getBoolean("firebase_crashlytics_collection_enabled", true);
		} else {
			manifestEnabled = null;
		}

		// Fall back to the manifest meta-data when no stored preference exists
		if (manifestEnabled == null) {
			try {
				PackageManager packageManager = appContext.getPackageManager();
				Boolean bool = null;
				if (packageManager != null) {
					ApplicationInfo applicationInfo = packageManager.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
					if (applicationInfo != null) {
						// A missing meta-data bundle or key leaves bool null, so no manifest value
						// is taken.
						if (applicationInfo.metaData != null && applicationInfo.metaData.containsKey("firebase_crashlytics_collection_enabled")) {
							bool = applicationInfo.metaData.getBoolean("firebase_crashlytics_collection_enabled");
						}
					} else {
						bool = null;
					}
				}

				if (bool == null) {
					manifestEnabled = null;
				} else {
					manifestEnabled = Boolean.TRUE.equals(bool);
				}
			} catch (PackageManager.NameNotFoundException e) {
				// An unknown package name leaves the flag null, as if the manifest had no entry.
				manifestEnabled = null;
			}
		}

		// Null here means neither source set the flag, so isCrashlyticsCollectionEnabled will fall
		// back to the app object.
		this.state = manifestEnabled;
		// trySetResult(null) is called on the object in delimiter only when collection is already enabled;
		// otherwise it is left untouched here.
		synchronized (this.storageKey) {
			if (isCrashlyticsCollectionEnabled()) {
				com.google.android.gms.tasks.TaskCompletionSource completion = (com.google.android.gms.tasks.TaskCompletionSource) this.delimiter;
				completion.trySetResult(null);
				return;
			}
		}
	}

	/**
	 * Instance used by send; transformer must be non-null or send throws.
	 */
	public TransportRuntime(TransportContext transportContext, String name, Encoding encoding, Transformer transformer, com.google.android.datatransport.runtime.TransportRuntime runtime) {
		this.source = transportContext;
		this.storageKey = name;
		this.delimiter = encoding;
		this.state = transformer;
		this.context = runtime;
	}

	/**
	 * Starts with an empty queue, the fixed key and the comma separator; create then fills the
	 * queue from sp.
	 */
	public TransportRuntime(SharedPreferences sp, ScheduledThreadPoolExecutor executor) {
		this.state = new ArrayDeque<>();
		this.source = sp;
		this.storageKey = "topic_operation_queue";
		this.delimiter = ",";
		this.context = executor;
	}

	/**
	 * Returns the stored or manifest flag when one was found; otherwise it returns the app
	 * object's g, with an IllegalStateException from it treated as false.
	 */
	public synchronized boolean isCrashlyticsCollectionEnabled() {
		boolean booleanValue;
		Boolean manifestEnabled = (Boolean) this.state;
		if (manifestEnabled != null) {
			booleanValue = manifestEnabled;
		} else {
			try {
				booleanValue = ((ec.CrashCollectionApp) this.source).g();
			} catch (IllegalStateException unused) {
				booleanValue = false;
			}
		}
		return booleanValue;
	}

	/**
	 * Builds a record from the event and queues its scheduling on the backend executor, returning
	 * before scheduling finishes; the outcome arrives through callback. A null transformer throws
	 * NullPointerException before anything is queued.
	 */
	public void send(com.google.android.datatransport.Event event, com.google.android.datatransport.TransportScheduleCallback callback) {
		Object runtime = this.context;
		TransportContext transportContext = (TransportContext) this.source;
		String name = (String) this.storageKey;
		Transformer transformer = (Transformer) this.state;
		if (transformer != null) {
			Encoding encoding = (Encoding) this.delimiter;
			// The library keeps its runtime's scheduler and clocks private.
			Object scheduler = HiddenMembers.field(com.google.android.datatransport.runtime.TransportRuntime.class, runtime, "scheduler");
			// The stored context is copied with the event's own priority.
			TransportContext eventContext = transportContext.withPriority(event.getPriority());
			z7.TransportEventRecordBuilder builder = new z7.TransportEventRecordBuilder();
			builder.f = new HashMap<>();
			// The event time comes from the runtime's eventClock and the uptime from its
			// uptimeClock, both read through HiddenMembers.
			builder.d = ((Clock) HiddenMembers.field(com.google.android.datatransport.runtime.TransportRuntime.class, runtime, "eventClock")).getTime();
			builder.e = ((Clock) HiddenMembers.field(com.google.android.datatransport.runtime.TransportRuntime.class, runtime, "uptimeClock")).getTime();
			builder.a = name;
			// The payload is run through the transformer, and the resulting bytes are wrapped with
			// the stored encoding.
			builder.c = new EncodedPayload(encoding, (byte[]) transformer.apply(event.getPayload()));
			builder.b = event.getCode();
			// transport-api 3.0.0's Event carries no product data, so there is none to copy.
			Integer productData = null;
			if (productData != null) {
				builder.g = productData;
			}
			z7.TransportEventRecord transportEvent = builder.b();
			// The runtime's scheduler field must hold an EventBackend, or this cast throws.
			EventBackend backend = (EventBackend) scheduler;
			backend.backendExecutor.execute(new EventScheduleTask(backend, eventContext, callback, transportEvent));
			return;
		}
		throw new NullPointerException("Null transformer");
	}

	/**
	 * Each call resolves all five providers and returns a new EventBackend built from their
	 * results.
	 */
	@Override
	public Object get() {
		Executor backendExecutor = (Executor) ((Provider) this.source).get();
		BackendRegistry transportRegistry = (BackendRegistry) ((Provider) this.storageKey).get();
		WorkScheduler eventStore = (WorkScheduler) ((Provider) this.context).get();
		EventStore eventStoreFactory = (EventStore) ((Provider) this.delimiter).get();
		SynchronizationGuard eventGuard = (SynchronizationGuard) ((Provider) this.state).get();
		return new EventBackend(backendExecutor, transportRegistry, eventStore, eventStoreFactory, eventGuard);
	}
}
