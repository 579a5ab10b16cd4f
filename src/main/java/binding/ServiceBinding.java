package binding;

/** A binding to a service, told when the service goes away. */
public interface ServiceBinding {
    void onDisconnected(String reason);
}
