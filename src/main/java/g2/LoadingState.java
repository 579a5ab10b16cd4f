package g2;

/**
 * The load state while a page is loading.
 */
public final class LoadingState {
}
