package app.billing;

/**
 * One line of text on a guest-list PDF page: position in points, font size, the bold flag and an
 * optional fill colour as PDF "r g b" text (null is black).
 */
public final class PdfTextItem {
    public final float x;
    public final float y;
    public final float fontSize;
    public final String text;
    public final boolean bold;
    public final String color;

    public PdfTextItem(float x, float y, float fontSize, String text, boolean bold, String color) {
        this.x = x;
        this.y = y;
        this.fontSize = fontSize;
        this.text = text;
        this.bold = bold;
        this.color = color;
    }
}
