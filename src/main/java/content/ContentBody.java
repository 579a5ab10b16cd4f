package content;

import asn1.EncodedData;

/** A parsed content body: header, data and details. */
public final class ContentBody {
    public final ContentHeader header;
    public final EncodedData data;
    public final ContentDetails details;

    public ContentBody(ContentHeader header, EncodedData data, ContentDetails details) {
        this.header = header;
        this.data = data;
        this.details = details;
    }

    /** The body an element holds; any other object is rejected. */
    public static ContentBody from(Object obj) {
        if (obj instanceof ContentBody) return (ContentBody) obj;
        throw new IllegalArgumentException("unknown object in factory: " + (obj == null ? null : obj.getClass().getName()));
    }
}
