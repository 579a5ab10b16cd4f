package recipientinfo;

/** A password recipient's id: it carries nothing, any password recipient matches. */
public final class PasswordId {
}
