package actions;

/** Marks a holder that the editor hands its action results to. */
public interface EditorActionCallback {
}
