package androidx.appcompat.widget;

import android.content.Context;
import android.widget.ListView;

/**
 * The list of a drop-down popup, as its posted tasks use it: S is the pending hover task.
 */
public abstract class s1_2 extends ListView {

    public Object S;

    public s1_2(Context context) {
        super(context);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
