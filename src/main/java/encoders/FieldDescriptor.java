package encoders;

/** The name of one encoded field. */
public final class FieldDescriptor {
    private final String name;

    private FieldDescriptor(String name) {
        this.name = name;
    }

    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name);
    }

    public String getName() {
        return name;
    }
}
