/*
 * Callback that receives a picked width, height, measurement unit and aspect-ratio lock flag.
 */
package app.colorpicker;

public interface SizePickListener {
	public void onSizePicked(int width, int height, int measurementUnit, boolean maintainAspectRatio);
}
