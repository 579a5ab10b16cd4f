package app.transport.scheduling;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * One class serves several roles, chosen by the constructor. The five Object fields hold different
 * types per constructor, so each method works only on an instance built by its matching
 * constructor; otherwise its casts throw ClassCastException.
 */
public final class TransportRuntime implements b8.b_2, w7.f_2 {

	public final Object source;
	public final Object storageKey;
	public final Object context;
	public final Object delimiter;
	public final Object state;

	// Restores the queued entries that were saved as one delimited string
	public static TransportRuntime create(SharedPreferences sp, ScheduledThreadPoolExecutor executor) {
		TransportRuntime workQueue = new TransportRuntime(sp, executor);
		// The deque stays locked while it is cleared and refilled from the stored string.
		synchronized ((ArrayDeque) workQueue.state) {
			((ArrayDeque) workQueue.state).clear();
			String savedTopicOpsString = ((SharedPreferences) workQueue.source).getString((String) workQueue.storageKey, "");
			// A saved string without the delimiter is skipped entirely, so a lone entry "a"
			// restores nothing. "a,b," restores [a, b], because the trailing empty piece kept by
			// split(-1) is dropped.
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
	 * Provider-backed instance, used only by get(). The field names do not describe the providers
	 * stored in them.
	 */
	public TransportRuntime(jg.a_2 executorProvider, jg.a_2 registryProvider, x9.e_2 schedulerProvider, jg.a_2 storeProvider, jg.a_2 guardProvider) {
		this.source = executorProvider;
		this.storageKey = registryProvider;
		this.context = schedulerProvider;
		this.delimiter = storeProvider;
		this.state = guardProvider;
	}

	/**
	 * The collection setting is read from the stored preference first, then from manifest
	 * meta-data. If neither has it, state stays null and the decision is deferred to the app
	 * object.
	 */
	public TransportRuntime(ec.g_2 firebaseApp) {
		this.storageKey = new Object();
		this.delimiter = new com.google.android.gms.tasks.TaskCompletionSource();
		this.context = new com.google.android.gms.tasks.TaskCompletionSource();

		firebaseApp.a();

		Context appContext = firebaseApp.a;
		this.source = firebaseApp;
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
				manifestEnabled = null;
			}
		}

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

	public TransportRuntime(z7.j_2 transportContext, String name, w7.c_2 encoding, w7.e_2 transformer, z7.q_2 runtime) {
		this.source = transportContext;
		this.storageKey = name;
		this.delimiter = encoding;
		this.state = transformer;
		this.context = runtime;
	}

	/**
	 * Queue-backed instance. Entries must not contain "," or they will be split apart when
	 * restored by create().
	 */
	public TransportRuntime(SharedPreferences sp, ScheduledThreadPoolExecutor executor) {
		this.state = new ArrayDeque<>();
		this.source = sp;
		this.storageKey = "topic_operation_queue";
		this.delimiter = ",";
		this.context = executor;
	}

	/**
	 * An explicit setting wins. Otherwise the app object decides, and an IllegalStateException
	 * from it counts as disabled.
	 */
	public synchronized boolean isCrashlyticsCollectionEnabled() {
		boolean booleanValue;
		Boolean manifestEnabled = (Boolean) this.state;
		if (manifestEnabled != null) {
			booleanValue = manifestEnabled;
		} else {
			try {
				booleanValue = ((ec.g_2) this.source).g();
			} catch (IllegalStateException unused) {
				booleanValue = false;
			}
		}
		return booleanValue;
	}

	/**
	 * The payload is transformed to bytes on the caller's thread, and scheduling then runs on the
	 * backend executor. A null transformer throws before anything is built or queued.
	 */
	public void send(com.google.android.datatransport.Event event, com.google.android.datatransport.TransportScheduleCallback callback) {
		z7.q_2 runtime = (z7.q_2) this.context;
		z7.j_2 transportContext = (z7.j_2) this.source;
		String name = (String) this.storageKey;
		w7.e_2 transformer = (w7.e_2) this.state;
		if (transformer != null) {
			w7.c_2 encoding = (w7.c_2) this.delimiter;
			f8.d_2 scheduler = runtime.c;
			z7.j_2 eventContext = transportContext.b(event.getPriority());
			z7.h_2 builder = new z7.h_2();
			builder.f = new HashMap<>();
			builder.d = runtime.a.i();
			builder.e = runtime.b.i();
			builder.a = name;
			builder.c = new z7.m_2(encoding, (byte[]) transformer.apply(event.getPayload()));
			builder.b = null;
			w7.b_2 productData = event.c;
			// Product data is copied only when both the holder and its value are present.
			if (productData != null) {
				if (productData.a() != null) {
					builder.g = productData.a();
				}
			}
			z7.i_2 transportEvent = builder.b();
			// Assumes the runtime's scheduler is an EventBackend.
			EventBackend backend = (EventBackend) scheduler;
			backend.backendExecutor.execute(new EventScheduleTask(backend, eventContext, callback, transportEvent));
			return;
		}
		throw new NullPointerException("Null transformer");
	}

	@Override
	public Object get() {
		Executor backendExecutor = (Executor) ((jg.a_2) this.source).get();
		a8.e_2 transportRegistry = (a8.e_2) ((jg.a_2) this.storageKey).get();
		WorkScheduler eventStore = (WorkScheduler) ((x9.e_2) this.context).get();
		h8.d_2 eventStoreFactory = (h8.d_2) ((jg.a_2) this.delimiter).get();
		i8.c_2 eventGuard = (i8.c_2) ((jg.a_2) this.state).get();
		return new EventBackend(backendExecutor, transportRegistry, eventStore, eventStoreFactory, eventGuard);
	}
}
