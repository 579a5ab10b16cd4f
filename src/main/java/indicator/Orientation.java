package indicator;

/** Which way a page indicator's dots run. */
public enum Orientation {
    HORIZONTAL, VERTICAL
}
