package app.export;

/**
 * Grid of cards on one print sheet: columns and rows (count cards), the page size, the card size,
 * the outer margins and the gap between cards, all in points.
 */
public final class SheetLayout {
    public int columns;
    public int rows;
    public int count;
    public float pageWidth;
    public float pageHeight;
    public float cellWidth;
    public float cellHeight;
    public float marginX;
    public float marginY;
    public float gap;
}
