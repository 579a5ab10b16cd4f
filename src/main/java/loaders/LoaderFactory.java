package loaders;

/** Builds the loader for a registry. */
public interface LoaderFactory {
    Loader build(LoaderRegistry registry);
}
