package app.billing;

import app.transport.scheduling.TransportRuntime;

/**
 * Holds the transport runtime whose pending events a background flush (DispatchRunnable's default
 * kind) hands to the event store.
 */
public final class BillingOwner {
    public final TransportRuntime transportRuntime;

    public BillingOwner(TransportRuntime transportRuntime) {
        this.transportRuntime = transportRuntime;
    }
}
