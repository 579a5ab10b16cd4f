package content;

import identifiers.Identifier;

/** What a content body's data is: its identifier, parameters and source. */
public final class ContentDetails {
    public final Identifier identifier;
    public final Identifier parameters;
    public final Object source;

    public ContentDetails(Identifier identifier, Identifier parameters, Object source) {
        this.identifier = identifier;
        this.parameters = parameters;
        this.source = source;
    }
}
