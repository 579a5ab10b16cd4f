package app.ui.delay;

/**
 * Holds the provider the consent component's factory is built from.
 */
public final class ViewModelHolder {
    public Object delegate;
}
