package app.click;

/**
 * A click guard: its state says whether the guarded click has run (1) or may run (0).
 */
public interface ClickThrottle {
    void setState(int state);
}
