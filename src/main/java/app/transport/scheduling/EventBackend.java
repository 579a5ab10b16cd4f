package app.transport.scheduling;

import a8.e_2;

import com.talnedor.birthdayinvitation.data.local.u_2;

import app.transport.scheduling.d_2;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import z7.q_2;

/**
 * Holds the dependencies read by EventScheduleTask. TransportRuntime.send runs those tasks on
 * backendExecutor.
 */
public final class EventBackend implements d_2 {
	/**
	 * The logger is named after q_2, not this class, so its output appears under that name.
	 */
	public static final Logger LOGGER = Logger.getLogger(q_2.class.getName());
	public final e_2 transportRegistry;
	public final u_2 eventStore;
	public final i8.c_2 eventGuard;
	public final Executor backendExecutor;
	public final h8.d_2 eventStoreFactory;

	public EventBackend(Executor backendExecutor, e_2 transportRegistry, u_2 eventStore, h8.d_2 eventStoreFactory, i8.c_2 eventGuard) {
		this.backendExecutor = backendExecutor;
		this.transportRegistry = transportRegistry;
		this.eventStore = eventStore;
		this.eventStoreFactory = eventStoreFactory;
		this.eventGuard = eventGuard;
	}
}
