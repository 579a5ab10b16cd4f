package app.colorpicker;

/** Active drawing tool selected by user. */
public enum PenMode {
    DEFAULT_PEN, // default pen
    ERASER       // eraser tool
}
