/*
 * Runnable, queued on the backend executor by TransportRuntime.send, that schedules one event. It
 * looks up the named transport backend and lets that backend decorate the event's metadata. It
 * then gives the decorated record to a DispatchingCallback, whose runDatabaseTask runs inside the
 * guard's critical section. The callback receives null on success, or the exception when the
 * backend is missing or any step throws.
 */
package app.transport.scheduling;

import com.talnedor.birthdayinvitation.editor.fragments.DispatchingCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import z7.TransportEventRecord;

public final class EventScheduleTask implements Runnable {
	public final EventBackend scheduler;
	public final TransportContext event;
	public final TransportScheduleCallback callback;
	public final TransportEventRecord transportEvent;

	public EventScheduleTask(EventBackend scheduler, TransportContext event, TransportScheduleCallback callback, TransportEventRecord transportEvent) {
		this.scheduler = scheduler;
		this.event = event;
		this.callback = callback;
		this.transportEvent = transportEvent;
	}

	@Override
	public final void run() {
		TransportContext event = this.event;
		String backendName = event.getBackendName();
		TransportScheduleCallback callback = this.callback;
		TransportEventRecord transportEvent = this.transportEvent;

		EventBackend backend = scheduler;
		Logger logger = EventBackend.LOGGER;

		try {
			TransportBackend transport = backend.transportRegistry.get(backendName);
			// An unknown backend name is reported to the callback as an IllegalArgumentException,
			// before any critical section runs.
			if (transport == null) {
				String message = "Transport backend '" + backendName + "' is not registered";
				logger.warning(message);
				callback.onSchedule(new IllegalArgumentException(message));
				return;
			}

			// The backend decorates the library's form of the event; its metadata is copied back.
			EventInternal.Builder plain = EventInternal.builder().setTransportName(transportEvent.a).setCode(transportEvent.b)
					.setEncodedPayload(transportEvent.c).setEventMillis(transportEvent.d).setUptimeMillis(transportEvent.e);
			// Metadata keys and values are cast to String; any other type throws
			// ClassCastException, which the catch below passes to the callback.
			for (Object entry : transportEvent.f.entrySet()) {
				plain.addMetadata((String) ((Map.Entry) entry).getKey(), (String) ((Map.Entry) entry).getValue());
			}
			// Only f is set on this builder, to a new HashMap copied from the decorated event's
			// metadata.
			z7.TransportEventRecordBuilder decorated = transportEvent.c();
			decorated.f = new HashMap(transport.decorate(plain.build()).getMetadata());
			TransportEventRecord processedEvent = decorated.b();

			SynchronizationGuard eventGuard = backend.eventGuard;
			// The backend, the context and the decorated record go to the DispatchingCallback, and
			// its runDatabaseTask runs while the guard is held.
			DispatchingCallback consumer = new DispatchingCallback(backend, event, processedEvent, 2);
			eventGuard.runCriticalSection(consumer::runDatabaseTask);

			// Success is reported only after the critical section has returned.
			callback.onSchedule(null);
		} catch (Exception e) {
			logger.warning("Error scheduling event " + e.getMessage());
			callback.onSchedule(e);
		}
	}
}
