package app.export;

/**
 * A clickable area of an exported PDF: the 1-based page, the rectangle in page pixels, the page
 * size in the same units, and the URL it opens.
 */
public final class PdfLinkInfo {
    public final int pageNumber;
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public final float pageWidth;
    public final float pageHeight;
    public final String url;

    public PdfLinkInfo(int pageNumber, float left, float top, float right, float bottom, float pageWidth, float pageHeight, String url) {
        this.pageNumber = pageNumber;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.url = url;
    }
}
