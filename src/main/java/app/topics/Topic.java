/*
 * Holds an immutable topic made of two version numbers and a topic code. equals, hashCode and
 * toString all use the same three fields.
 */
package app.topics;

/**
 * Topic with its taxonomy version, model version and topic code.
 */
public final class Topic {
    public final long taxonomyVersion;
    public final long modelVersion;
    public final int topicCode;

    /**
     * The parameter order is topicCode, taxonomyVersion, modelVersion, which differs from the
     * field order, so check it at call sites.
     */
    public Topic(int topicCode, long taxonomyVersion, long modelVersion) {
        this.taxonomyVersion = taxonomyVersion;
        this.modelVersion = modelVersion;
        this.topicCode = topicCode;
    }

    @Override
    public String toString() {
        String result = "Topic { TaxonomyVersion=" + this.taxonomyVersion + ", ModelVersion=" + this.modelVersion + ", TopicCode=" + this.topicCode + " }";
        return result;
    }

    @Override
    public int hashCode() {
        // Folds the three field hashes with multiplier 31 in order taxonomy, model, code. Example:
        // 1, 2, 3 gives (1*31+2)*31+3 = 1026.
        return (Long.hashCode(this.taxonomyVersion) * 31 + Long.hashCode(this.modelVersion)) * 31 + Integer.hashCode(this.topicCode);
    }

    @Override
    public boolean equals(Object other) {
        // Two topics are equal only when all three fields match. Null or another type gives false.
        if (this != other) {
            if (other instanceof Topic) {
                Topic topic = (Topic) other;
                if (this.taxonomyVersion == topic.taxonomyVersion && this.modelVersion == topic.modelVersion && this.topicCode == topic.topicCode) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
