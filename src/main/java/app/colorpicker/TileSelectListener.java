package app.colorpicker;

/**
 * Marks the receiver of the tile picked in an ImportedImageList (the colour picker view).
 */
public interface TileSelectListener {
}
