/*
 * Value pairing a session's data with application info. The event type is always SESSION_START, so
 * it is folded into hashCode and toString but needs no field or equality check.
 */
package app.startup;

public final class SessionEvent {
    public final ApplicationInfo2 applicationInfo;
    public final Operation sessionData;

    public SessionEvent(Operation operation, ApplicationInfo2 applicationInfo) {
        this.sessionData = operation;
        this.applicationInfo = applicationInfo;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof SessionEvent) {
            SessionEvent sessionEvent = (SessionEvent) obj;
            // Both fields must be non-null, here and in hashCode, or a NullPointerException is
            // thrown.
            return this.sessionData.equals(sessionEvent.sessionData) && this.applicationInfo.equals(sessionEvent.applicationInfo);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The constant's hash is mixed in first, so equal events hash alike within one run.
        return (((EventType.SESSION_START.hashCode() * 31) + this.sessionData.hashCode()) * 31) + this.applicationInfo.hashCode();
    }

    @Override
    public final String toString() {
        return "SessionEvent(eventType=" + EventType.SESSION_START + ", sessionData=" + this.sessionData + ", applicationInfo=" + this.applicationInfo + ")";
    }
}
