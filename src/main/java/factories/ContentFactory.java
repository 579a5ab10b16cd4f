package factories;

import asn1.EncodedData;

import identifiers.Identifier;

import items.ContentSource;

/** Builds the content object for parsed data of a given identifier. */
public final class ContentFactory {
    private ContentFactory() {
    }

    public static Object create(EncodedData data, Identifier identifier, ContentSource source) {
        return new Object[] {identifier, data, source};
    }
}
