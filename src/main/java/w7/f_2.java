package w7;

/**
 * Sends one event; the callback hears how the send ended.
 */
public interface f_2 {
    void send(a_2 event, h_2 callback);
}
