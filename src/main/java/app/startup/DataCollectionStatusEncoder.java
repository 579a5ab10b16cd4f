/*
 * Serializes a DataCollectionStatus through the Firebase encoders API by writing its three fields
 * under fixed names. The shared INSTANCE keeps no state between calls, so one object serves every
 * encode.
 */
package app.startup;

import java.io.IOException;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class DataCollectionStatusEncoder implements ObjectEncoder {
    public static final FieldDescriptor CRASHLYTICS;
    public static final FieldDescriptor PERFORMANCE;
    public static final DataCollectionStatusEncoder INSTANCE = new DataCollectionStatusEncoder();
    public static final FieldDescriptor SESSION_SAMPLING_RATE;

    static {
        PERFORMANCE = FieldDescriptor.of("performance");
        CRASHLYTICS = FieldDescriptor.of("crashlytics");
        SESSION_SAMPLING_RATE = FieldDescriptor.of("sessionSamplingRate");
    }

    @Override // com.google.firebase.encoders.ObjectEncoder
    public final void encode(Object obj, Object obj2) throws IOException {
        // Both casts throw ClassCastException if this encoder is registered for another type or
        // handed a different context.
        DataCollectionStatus dataCollectionStatus = (DataCollectionStatus) obj;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        // Fields are added in the order performance, crashlytics, sessionSamplingRate; the context
        // encodes each state value with whatever encoder it has for that type.
        objectEncoderContext.add(PERFORMANCE, dataCollectionStatus.performance);
        objectEncoderContext.add(CRASHLYTICS, dataCollectionStatus.crashlytics);
        objectEncoderContext.add(SESSION_SAMPLING_RATE, dataCollectionStatus.sessionSamplingRate);
    }
}
