package q6;

/**
 * Told whether the list is scrolled far enough to show its scroll-to-top button.
 */
public interface ScrollTopButtonListener {
    void p(boolean visible);
}
