// Stand-in for Firebase Analytics (not served): events go nowhere; user properties are kept in memory.
package com.google.android.gms.internal.measurement;

/** Sets one user property (origin, name, value) on the measurement client. */
public final class i1_2 implements Runnable {
    private final f1_2 client;
    private final String name;
    private final Object value;

    public i1_2(f1_2 client, String origin, String name, Object value, boolean event, int kind) {
        this.client = client;
        this.name = name;
        this.value = value;
    }

    @Override
    public void run() {
        synchronized (client.userProperties) { client.userProperties.put(name, value); }
    }
}
