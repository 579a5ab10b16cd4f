/*
 * Holds final references to the collaborators that one event-scheduling run needs: an executor,
 * the backend registry, a WorkScheduler, an EventStore and a SynchronizationGuard.
 * TransportRuntime.get builds it from providers. TransportRuntime.send hands it to an
 * EventScheduleTask, which runs on backendExecutor and uses the registry and the guard.
 */
package app.transport.scheduling;

import com.google.android.datatransport.runtime.backends.BackendRegistry;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import java.util.concurrent.Executor;
import java.util.logging.Logger;


public final class EventBackend {
	/**
	 * The logger is named after the library's TransportRuntime, not this class, so its output
	 * appears under that name.
	 */
	public static final Logger LOGGER = Logger.getLogger(com.google.android.datatransport.runtime.TransportRuntime.class.getName());
	public final BackendRegistry transportRegistry;
	/**
	 * Holds the WorkScheduler; the EventStore is in eventStoreFactory.
	 */
	public final WorkScheduler eventStore;
	public final com.google.android.datatransport.runtime.synchronization.SynchronizationGuard eventGuard;
	public final Executor backendExecutor;
	public final com.google.android.datatransport.runtime.scheduling.persistence.EventStore eventStoreFactory;

	public EventBackend(Executor backendExecutor, BackendRegistry transportRegistry, WorkScheduler eventStore, com.google.android.datatransport.runtime.scheduling.persistence.EventStore eventStoreFactory, com.google.android.datatransport.runtime.synchronization.SynchronizationGuard eventGuard) {
		this.backendExecutor = backendExecutor;
		this.transportRegistry = transportRegistry;
		this.eventStore = eventStore;
		this.eventStoreFactory = eventStoreFactory;
		this.eventGuard = eventGuard;
	}
}
