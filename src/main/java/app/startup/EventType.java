/*
 * Protocol-buffer enum of event kinds; getNumber returns the wire value fixed in each constant,
 * with 0 for the unknown kind.
 */
package app.startup;

import com.google.firebase.encoders.proto.ProtoEnum;

public enum EventType implements ProtoEnum {
    EVENT_TYPE_UNKNOWN(0),
    SESSION_START(1);
    
    public final int number;

    EventType(int i) {
        this.number = i;
    }

    @Override // com.google.firebase.encoders.proto.ProtoEnum
    public final int getNumber() {
        return this.number;
    }
}
