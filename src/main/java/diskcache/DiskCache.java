package diskcache;

import java.io.IOException;

/**
 * A journaled disk cache: whether it is open, whether trimming or rebuilding its journal failed,
 * how many journal entries are redundant, and where journal lines are written.
 */
public abstract class DiskCache {
    public boolean initialized;
    public boolean closed;
    public boolean trimFailed;
    public boolean rebuildFailed;
    public int redundantOps;
    public Object journalWriter;

    public abstract void trimToSize() throws IOException;

    public abstract boolean needsRebuild();

    public abstract void rebuildJournal() throws IOException;
}
