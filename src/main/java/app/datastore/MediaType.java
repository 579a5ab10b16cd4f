package app.datastore;

/** A content type such as "application/json; charset=utf-8". */
public final class MediaType {
    public final String value;

    public MediaType(String value) {
        this.value = value;
    }

    public static MediaType parse(String value) {
        return new MediaType(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
