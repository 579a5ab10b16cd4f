package rc;

/**
 * Crash reporting core; x is its controller.
 */
public class l_2 {
    public final n_2 x;

    public l_2(n_2 controller) {
        this.x = controller;
    }
}
