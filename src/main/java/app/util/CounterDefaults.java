/*
 * Exposes a constant initial value of zero.
 */
package app.util;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class CounterDefaults
{
    public static final int initialValue;

    static
    {
        initialValue = 0;
        new AtomicInteger(1);
    }

}
