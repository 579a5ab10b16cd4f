/*
 * Immutable holder for a kind code, a label and a value; note that the constructor takes label
 * before value.
 */
package lanrezo;

public final class BrandAsset {
    public final int kind;
    public final String value;
    public final String label;

    public BrandAsset(int kind, String label, String value) {
        this.kind = kind;
        this.label = label;
        this.value = value;
    }
}
