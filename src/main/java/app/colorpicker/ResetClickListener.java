package app.colorpicker;

/**
 * Marks the owner of a colour selector's reset and custom-colour buttons; the selector's helpers cast it to the editor's callback holder.
 */
public interface ResetClickListener {
}
