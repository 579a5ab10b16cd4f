package app.billing;

/**
 * A link area on a guest-list PDF page: the page index, the box edges in points (the left edge is
 * the page margin) and the URL it opens.
 */
public final class FontSpanSet {
    public final int pageIndex;
    public final float bottom;
    public final float right;
    public final float top;
    public final String url;

    public FontSpanSet(int pageIndex, float bottom, float right, float top, String url) {
        this.pageIndex = pageIndex;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
        this.url = url;
    }
}
