package shapeitems;

/** One shape in a shape list, known by its id. */
public class ShapeItem {
    public final int id;

    public ShapeItem(int id) {
        this.id = id;
    }
}
