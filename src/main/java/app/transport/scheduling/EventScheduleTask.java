package app.transport.scheduling;

import a8.f_2;

import com.talnedor.birthdayinvitation.editor.fragments.DispatchingCallback;

import java.util.logging.Logger;

import com.google.android.datatransport.TransportScheduleCallback;

import z7.i_2;
import z7.j_2;

/**
 * Runs on the backend executor. It looks up the transport named by the event context, converts the
 * event, and queues a DispatchingCallback through the event guard.
 */
public final class EventScheduleTask implements Runnable {
	public final EventBackend scheduler;
	public final j_2 event;
	public final TransportScheduleCallback callback;
	public final i_2 transportEvent;

	public EventScheduleTask(EventBackend scheduler, j_2 event, TransportScheduleCallback callback, i_2 transportEvent) {
		this.scheduler = scheduler;
		this.event = event;
		this.callback = callback;
		this.transportEvent = transportEvent;
	}

	@Override
	public final void run() {
		j_2 event = this.event;
		String backendName = event.a;
		TransportScheduleCallback callback = this.callback;
		i_2 transportEvent = this.transportEvent;

		EventBackend backend = scheduler;
		Logger logger = EventBackend.LOGGER;

		try {
			f_2 transport = backend.transportRegistry.a(backendName);
			// An unregistered name is logged and reported to the callback as
			// IllegalArgumentException, and nothing is queued.
			if (transport == null) {
				String message = "Transport backend '" + backendName + "' is not registered";
				logger.warning(message);
				callback.onSchedule(new IllegalArgumentException(message));
				return;
			}

			i_2 processedEvent = ((x7.b_2) transport).a(transportEvent);

			i8.c_2 eventGuard = backend.eventGuard;
			DispatchingCallback consumer = new DispatchingCallback(backend, event, processedEvent, 2);
			((h8.j_2) eventGuard).m(consumer);

			// Success (null) is reported only after the guard call returns. Any exception from the
			// lookup, the conversion or the guard goes to the callback instead, so the callback is
			// called exactly once.
			callback.onSchedule(null);
		} catch (Exception e) {
			logger.warning("Error scheduling event " + e.getMessage());
			callback.onSchedule(e);
		}
	}
}
