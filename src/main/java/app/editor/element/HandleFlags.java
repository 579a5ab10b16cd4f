package app.editor.element;

/**
 * Which resize handles a shape shows: the four corners and the four edge midpoints. All start
 * false; ShapePath turns every one on.
 */
public final class HandleFlags {
    public boolean topLeft;
    public boolean top;
    public boolean topRight;
    public boolean left;
    public boolean right;
    public boolean bottomLeft;
    public boolean bottom;
    public boolean bottomRight;
}
