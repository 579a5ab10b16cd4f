package app.click;

/**
 * Holds the state of one guarded click; ItemClickListener kind 6 sets it to 1 after the wrapped
 * listener ran.
 */
public final class ThrottledClick implements ClickThrottle {
    public int state;

    @Override
    public void setState(int state) {
        this.state = state;
    }
}
