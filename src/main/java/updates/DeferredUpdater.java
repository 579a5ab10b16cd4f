package updates;

/** Work posted to run once: updatePosted is set while a post is pending, update does the work. */
public abstract class DeferredUpdater {
    public boolean updatePosted;

    public abstract void update();
}
