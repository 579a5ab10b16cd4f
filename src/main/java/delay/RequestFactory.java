package delay;

/** Creates a new consent request each time it is asked. */
public interface RequestFactory {
    Object create();
}
