package h0;

/**
 * Holds the two view tag keys that DispatchRunnable's default branch stamps on views: p gets the
 * time of the pass, q is cleared. View.NO_ID turns a step off.
 */
public class ViewTagKeys {
    public int p = -1;
    public int q = -1;
}
