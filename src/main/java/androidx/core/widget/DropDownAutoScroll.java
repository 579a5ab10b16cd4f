package androidx.core.widget;

import android.widget.ListView;

import androidx.appcompat.widget.DropDownPopupList;

/**
 * Auto-scrolling of a drop-down list, as its animation frame uses it: g is the list, X the list
 * that is scrolled, a the scroller; V while scrolling runs, T before its first frame, U until the
 * list's own touch handling has been cancelled; e() tells whether the list can still scroll.
 */
public abstract class DropDownAutoScroll {

    public DropDownPopupList g;
    public ListView X;
    public AutoScrollRamp a;
    public boolean T;
    public boolean U;
    public boolean V;

    public abstract boolean e();
}
