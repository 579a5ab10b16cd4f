package app.colorpicker;

/**
 * Marks the receiver of the colour picked in an ImageShowPick.
 */
public interface PickListener {
}
