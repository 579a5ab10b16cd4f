package app.erase;

public interface GridToggleListener
{
    /** Grid turned on (true) or off (false). */
    void gridToggled(boolean visible);

    /** Snap-to-grid turned on (true) or off (false). */
    void gridSnapToggled(boolean enabled);

    /**
     * Selection turned on (true) or off (false).
     */
    void gridSelectionToggled(boolean enabled);
}
