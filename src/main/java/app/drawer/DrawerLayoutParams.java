package app.drawer;

import androidx.drawerlayout.widget.DrawerLayout;

/** A drawer child's layout params with its peeking flag. */
public class DrawerLayoutParams extends DrawerLayout.LayoutParams {
    public boolean peeking;

    public DrawerLayoutParams(int width, int height) {
        super(width, height);
    }
}
