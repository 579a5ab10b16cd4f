/*
 * Keeps one application object, set at construction and never changed.
 */
package support;

/** Holds the application object. */
public final class ApplicationHolder {
    public final Object application;

    public ApplicationHolder(Object application) {
        this.application = application;
    }
}
