package x509;

import asn1.SequenceValue;

/**
 * An algorithm identifier read from a CMS structure: the algorithm (element 0) and its optional
 * parameters (element 1).
 */
public final class AlgorithmRef {
    public final Object algorithm;
    public final Object parameters;

    public AlgorithmRef(Object algorithm, Object parameters) {
        this.algorithm = algorithm;
        this.parameters = parameters;
    }

    /**
     * Null and an AlgorithmRef come back as they are; anything else is read as a sequence.
     */
    public static AlgorithmRef fromObject(Object obj) {
        if (obj == null || obj instanceof AlgorithmRef) {
            return (AlgorithmRef) obj;
        }
        SequenceValue sequence = SequenceValue.fromObject(obj);
        return new AlgorithmRef(sequence.objectAt(0), sequence.size() > 1 ? sequence.objectAt(1) : null);
    }
}
