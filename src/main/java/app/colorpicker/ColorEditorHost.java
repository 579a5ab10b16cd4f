package app.colorpicker;

/**
 * Receives the actions of the remove-colour tool bar (add, remove, pick ...) with the index of
 * the colour they apply to.
 */
public interface ColorEditorHost {
    void onToolAction(int action, int index);
}
