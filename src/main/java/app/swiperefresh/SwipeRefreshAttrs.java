/*
 * Holds a one-element attribute array for the swipe-refresh layout; its index field keeps the
 * default value of zero.
 */
package app.swiperefresh;

public abstract class SwipeRefreshAttrs
{
    public static int[] SwipeRefreshLayout;
    public static int SwipeRefreshLayout_swipeRefreshLayoutProgressSpinnerBackgroundColor;

    static
    {
        SwipeRefreshLayout = new int[] { 2130969916 };
    }

}
