package app.erase;

/**
 * Supplies the indicator colours of a TabStripView (the default one holds them in its data).
 */
public interface TabColorizer {
}
