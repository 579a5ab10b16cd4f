package content;

/** The header part of a content body. */
public final class ContentHeader {
}
