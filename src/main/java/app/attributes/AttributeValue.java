package app.attributes;

/** One named attribute reported for the app, such as its target SDK or device type. */
public final class AttributeValue {
    public final String name;
    public final String value;

    public AttributeValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
