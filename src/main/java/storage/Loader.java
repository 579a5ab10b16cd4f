package storage;

import resource.ResourceRequest;

/** Loads a requested resource under a key; the flag is passed through from the caller. */
public interface Loader {
    void load(ResourceRequest request, String key, boolean flag);
}
