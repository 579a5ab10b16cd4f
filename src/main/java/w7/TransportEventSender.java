package w7;

import com.google.android.datatransport.Event;
import com.google.android.datatransport.TransportScheduleCallback;

/**
 * Sends one event; the callback hears how the send ended.
 */
public interface TransportEventSender {
    void send(Event event, TransportScheduleCallback callback);
}
