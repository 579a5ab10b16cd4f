/*
 * Holds an immutable topics request whose single boolean decides recording of an observation.
 * Equality and hashing depend only on that flag, and toString adds a fixed ads SDK name.
 */
package app.topics;

/**
 * Request for topics, carrying whether the call should record an observation.
 */
public final class GetTopicsRequest {
    public final boolean shouldRecordObservation;

    public GetTopicsRequest(boolean shouldRecordObservation) {
        this.shouldRecordObservation = shouldRecordObservation;
    }

    @Override
    public String toString() {
        // The adsSdkName shown is fixed text, not a field, so it is the same for every instance.
        String result = "GetTopicsRequest: adsSdkName=com.google.android.gms.ads, shouldRecordObservation=" + this.shouldRecordObservation;
        return result;
    }

    @Override
    public int hashCode() {
        // Fixed offset added to the flag's hash
        return Boolean.hashCode(this.shouldRecordObservation) + 1169068184;
    }

    @Override
    public boolean equals(Object other) {
        // Returns true for the same object, and otherwise only for another GetTopicsRequest with
        // an equal flag. Null fails the instanceof test and gives false.
        if (this != other) {
            if (other instanceof GetTopicsRequest) {
                GetTopicsRequest request = (GetTopicsRequest) other;
                if (this.shouldRecordObservation == request.shouldRecordObservation) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
