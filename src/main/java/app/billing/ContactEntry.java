package app.billing;

/**
 * A plain data holder. type is fixed at construction, and the other fields can be changed.
 */
public final class ContactEntry {
    public String name, phone;
    public int status;
    public long timestamp;
    public String email;
    public final int type;

    public ContactEntry(int type) {
        this.type = type;
    }
}
