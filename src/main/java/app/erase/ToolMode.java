package app.erase;

/**
 * Tool modes the erase screen switches between.
 */
public enum ToolMode
{

    /**
     * Erasing mode.
     */
    erase,
    /**
     * Selection mode.
     */
    select,
}
