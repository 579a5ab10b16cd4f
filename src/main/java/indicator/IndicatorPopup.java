package indicator;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/** A seek bar's value popup: the floating layer, whether it shows, and where it was placed. */
public final class IndicatorPopup {
    public final FloaterView floater;
    public final WindowManager windowManager;
    public final int[] location = new int[2];
    public final Point screenSize = new Point();
    public boolean showing;

    public IndicatorPopup(Context context) {
        floater = new FloaterView(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
