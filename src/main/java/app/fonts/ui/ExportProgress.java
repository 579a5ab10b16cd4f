package app.fonts.ui;

/**
 * Told that a user font directory was removed from the font list, so the owner reloads it.
 */
public interface ExportProgress {
    void onRemoved();
}
