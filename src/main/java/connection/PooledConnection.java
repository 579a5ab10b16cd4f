package connection;

import java.net.Socket;
import java.util.ArrayList;

/**
 * A connection kept in the idle pool: the references of its current users, whether it may carry
 * new streams, since when it is idle, the route (address) it goes to, and its socket.
 */
public final class PooledConnection {
    public final ArrayList allocations = new ArrayList();
    public final Route route;
    public boolean noNewStreams;
    public long idleAtNanos = Long.MAX_VALUE;
    public Socket socket;

    public PooledConnection(Route route) {
        this.route = route;
    }

    /** Where a connection goes. */
    public static final class Route {
        public final Address address;

        public Route(Address address) {
            this.address = address;
        }
    }

    /** The server address of a route. */
    public static final class Address {
        public final String url;

        public Address(String url) {
            this.url = url;
        }
    }
}
