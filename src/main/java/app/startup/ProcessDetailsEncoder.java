/*
 * Writes a ProcessDetails to a Firebase encoder context as four named fields: processName, pid,
 * importance and defaultProcess, in that order. The single INSTANCE keeps no state between calls.
 */
package app.startup;

import java.io.IOException;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ProcessDetailsEncoder implements ObjectEncoder {
    public static final FieldDescriptor DEFAULT_PROCESS;
    public static final FieldDescriptor IMPORTANCE;
    public static final FieldDescriptor PID;
    public static final ProcessDetailsEncoder INSTANCE = new ProcessDetailsEncoder();
    /**
     * Static initializers run in text order, so this descriptor is built before the three in the
     * static block; all four exist before encode can be called.
     */
    public static final FieldDescriptor PROCESS_NAME = FieldDescriptor.of("processName");

    static {
        PID = FieldDescriptor.of("pid");
        IMPORTANCE = FieldDescriptor.of("importance");
        DEFAULT_PROCESS = FieldDescriptor.of("defaultProcess");
    }

    @Override // com.google.firebase.encoders.ObjectEncoder
    public final void encode(Object obj, Object obj2) throws IOException {
        // A wrong-typed argument fails at a cast and a null one at the first field read, in both
        // cases before anything is added to the context.
        ProcessDetails processDetails = (ProcessDetails) obj;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        objectEncoderContext.add(PROCESS_NAME, processDetails.processName);
        objectEncoderContext.add(PID, processDetails.pid);
        objectEncoderContext.add(IMPORTANCE, processDetails.importance);
        objectEncoderContext.add(DEFAULT_PROCESS, processDetails.defaultProcess);
    }
}
