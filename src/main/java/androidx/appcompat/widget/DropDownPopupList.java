package androidx.appcompat.widget;

import android.content.Context;
import android.widget.ListView;

/**
 * The list of a drop-down popup, as its posted tasks use it: S is the pending hover task.
 */
public abstract class DropDownPopupList extends ListView {

    public Object S;

    public DropDownPopupList(Context context) {
        super(context);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
