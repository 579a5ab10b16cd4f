package support;

/** Helper state the shape editor keeps for its editing session; the editor sets none yet. */
public final class EditorSupport {
}
