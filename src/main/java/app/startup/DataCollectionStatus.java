/*
 * Immutable value holding two collection states and a sampling rate; equals, hashCode and toString
 * all read the same three fields, so equal values always hash alike.
 */
package app.startup;

public final class DataCollectionStatus {
    public final DataCollectionState crashlytics;
    public final double sessionSamplingRate;
    public final DataCollectionState performance;

    /**
     * Arguments arrive as performance, crashlytics, rate, which is not the field declaration
     * order; both states share a type, so swapping the first two still compiles.
     */
    public DataCollectionStatus(DataCollectionState dataCollectionState, DataCollectionState dataCollectionState2, double d) {
        this.performance = dataCollectionState;
        this.crashlytics = dataCollectionState2;
        this.sessionSamplingRate = d;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof DataCollectionStatus) {
                DataCollectionStatus dataCollectionStatus = (DataCollectionStatus) obj;
                // States compare by reference, and Double.compare treats NaN as equal to NaN but
                // 0.0 as unequal to -0.0, which matches Double.hashCode below.
                if (this.performance == dataCollectionStatus.performance && this.crashlytics == dataCollectionStatus.crashlytics && Double.compare(this.sessionSamplingRate, dataCollectionStatus.sessionSamplingRate) == 0) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Works out to performance*961 + crashlytics*31 + the rate's hash, wrapping on overflow;
        // e.g. hashes 1, 2, 3 give (2 + 31) * 31 + 3 = 1026. A null state throws
        // NullPointerException.
        return Double.hashCode(this.sessionSamplingRate) + ((this.crashlytics.hashCode() + (this.performance.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "DataCollectionStatus(performance=" + this.performance + ", crashlytics=" + this.crashlytics + ", sessionSamplingRate=" + this.sessionSamplingRate + ")";
    }
}
