package services;

import platform.ServiceHost;

/** A consent service bound to its host, made with the given settings. */
public final class BoundService {
    public final ServiceHost host;
    public final ServiceConfig config;

    public BoundService(ServiceHost host, ServiceConfig config) {
        this.host = host;
        this.config = config;
    }
}
