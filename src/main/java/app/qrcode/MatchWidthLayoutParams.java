package app.qrcode;

import android.widget.LinearLayout;

/** Linear layout params that match the parent's width and wrap the content's height. */
public final class MatchWidthLayoutParams extends LinearLayout.LayoutParams {
    public MatchWidthLayoutParams() {
        // -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for the height.
        super(-1, -2);
    }
}
