package app.colorpicker;

/**
 * Receives a picked integer value, such as the colour chosen in a colour dialog.
 */
public interface IntValueListener {
	public void accept(int value);
}
