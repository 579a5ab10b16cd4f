/*
 * Polynomials over a GaloisField in a canonical form: the first, highest-degree coefficient is
 * non-zero unless the polynomial is 0. That form lets degree() be the array length minus one and
 * lets isZero() check one entry. addOrSubtract returns through the constructor, so top terms that
 * cancel are stripped again.
 */
package galois;

/** A polynomial over a Galois field; coefficients run from the highest degree down. */
public final class GaloisPoly {
    public final GaloisField field;
    public final int[] coefficients;

    /** Leading zero coefficients are dropped; all zeros give the polynomial 0. */
    public GaloisPoly(GaloisField field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int length = coefficients.length;
        // A one-element array is kept as is even when it holds 0, since that is already the zero
        // polynomial. A longer array whose first entry is non-zero is kept without copying, so it
        // stays shared with the caller.
        if (length > 1 && coefficients[0] == 0) {
            int firstNonZero = 1;
            while (firstNonZero < length && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == length) {
                this.coefficients = new int[]{0};
            } else {
                this.coefficients = new int[length - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
            }
        } else {
            this.coefficients = coefficients;
        }
    }

    public int degree() {
        return coefficients.length - 1;
    }

    public boolean isZero() {
        return coefficients[0] == 0;
    }

    /** Sum and difference are the same in this field: coefficients are XORed. */
    public GaloisPoly addOrSubtract(GaloisPoly other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }
        int[] smaller = coefficients;
        int[] larger = other.coefficients;
        if (smaller.length > larger.length) {
            int[] swap = smaller;
            smaller = larger;
            larger = swap;
        }
        int[] sum = new int[larger.length];
        // Terms line up at the constant end. For example, [1,2,3] plus [5,6] gives lengthDiff 1,
        // so the top term 1 is copied and the sum is [1, 2^5, 3^6] = [1, 7, 5].
        int lengthDiff = larger.length - smaller.length;
        System.arraycopy(larger, 0, sum, 0, lengthDiff);
        for (int i = lengthDiff; i < larger.length; i++) {
            sum[i] = smaller[i - lengthDiff] ^ larger[i];
        }
        return new GaloisPoly(field, sum);
    }
}
