package loaders;

/** The registry a LoaderFactory builds its loader for. */
public final class LoaderRegistry {
}
