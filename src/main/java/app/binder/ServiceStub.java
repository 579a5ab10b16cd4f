package app.binder;

import android.os.IBinder;

/**
 * Client end of a binder service: the interface descriptor written first into every call, and the
 * remote binder the calls go to.
 */
public class ServiceStub {
    public final String descriptor;
    public final IBinder remote;

    public ServiceStub(String descriptor, IBinder remote) {
        this.descriptor = descriptor;
        this.remote = remote;
    }
}
