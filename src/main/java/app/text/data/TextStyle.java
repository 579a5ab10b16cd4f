/*
 * Mutable bag of text styling values with no logic; unset strings stay null and unset numbers stay
 * zero.
 */
package app.text.data;

public final class TextStyle {
    public String fontName;
    public String fillColor;
    public String strokeColor;
    public float strokeWidth,lineHeight,startOffset,baselineShift,boxWidth,boxHeight,tracking;
    public int fontSize;
}
