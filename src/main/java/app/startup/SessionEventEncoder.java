/*
 * Encodes a SessionEvent as eventType, sessionData and applicationInfo. The event class holds no
 * type field, so SESSION_START is written for every event.
 */
package app.startup;

import java.io.IOException;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class SessionEventEncoder implements ObjectEncoder {
    public static final FieldDescriptor APPLICATION_INFO;
    public static final FieldDescriptor EVENT_TYPE;
    public static final FieldDescriptor SESSION_DATA;
    public static final SessionEventEncoder INSTANCE = new SessionEventEncoder();

    static {
        EVENT_TYPE = FieldDescriptor.of("eventType");
        SESSION_DATA = FieldDescriptor.of("sessionData");
        APPLICATION_INFO = FieldDescriptor.of("applicationInfo");
    }

    @Override // com.google.firebase.encoders.ObjectEncoder
    public final void encode(Object obj, Object obj2) throws IOException {
        SessionEvent sessionEvent = (SessionEvent) obj;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        // getClass() throws NullPointerException on a null event before any field is written.
        sessionEvent.getClass();
        objectEncoderContext.add(EVENT_TYPE, EventType.SESSION_START);
        // Nested objects are handed to the context, which encodes them with the encoders
        // registered for their types.
        objectEncoderContext.add(SESSION_DATA, sessionEvent.sessionData);
        objectEncoderContext.add(APPLICATION_INFO, sessionEvent.applicationInfo);
    }
}
