/*
 * Returns a QueuedTask's index as an int; any other object fails the cast.
 */
package app.export;

import java.util.function.ToIntFunction;

public final class ItemIndexFunction implements ToIntFunction
{
    @Override
    public final int applyAsInt(final Object o) {
        return ((QueuedTask)o).index;
    }
}
