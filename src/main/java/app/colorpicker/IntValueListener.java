package app.colorpicker;

/**
 * Callback for a changed integer value, passed as progress.
 */
public interface IntValueListener {
	public void onProgressChanged(int progress);
}
