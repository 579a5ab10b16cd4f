package app.seldara;

/**
 * The listener a style choice list is built with; the row click reaches the generator screen
 * through it.
 */
public interface SelectionListener {
}
