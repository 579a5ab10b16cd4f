package resource;

/** A request for a resource, handed to a storage.Loader. */
public interface ResourceRequest {
}
