package loaders;

/** Loads a model; built by a LoaderFactory. */
public interface Loader {
}
