package app.svg;

/**
 * Set on the crop preview; the preview reaches its crop dialog through it when the crop changes.
 */
public interface CropListener {
}
