package platform;

/** What a bound consent service runs in. */
public final class ServiceHost {
    public final Object context;

    public ServiceHost(Object context) {
        this.context = context;
    }
}
