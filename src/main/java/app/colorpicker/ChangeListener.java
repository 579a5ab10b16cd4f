package app.colorpicker;

/**
 * Marks the receiver of a TextureSelector's changes; the selector's helpers cast it to the
 * texture menu's callback.
 */
public interface ChangeListener {
}
