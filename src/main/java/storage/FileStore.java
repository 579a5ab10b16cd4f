package storage;

/** A file store that hands its loads to its loader (a storage.Loader). */
public class FileStore {
    public Object loader;
}
