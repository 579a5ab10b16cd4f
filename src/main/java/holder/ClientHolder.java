package holder;

/** Holds the owner of an API client, whose client is disconnected on sign-out. */
public final class ClientHolder {
    public final Object owner;

    public ClientHolder(Object owner) {
        this.owner = owner;
    }
}
