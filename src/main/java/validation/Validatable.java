package validation;

/** Something that can say whether it is still valid to use. */
public interface Validatable {
    boolean isValid();
}
