package g2;

import java.util.List;

/**
 * One loaded page: its items and the keys of the pages before (d) and after (g); a null key
 * means there is no such page.
 */
public final class LoadedPage {
    public final List data;
    public final Object d;
    public final Object g;
    public final int itemsBefore;
    public final int itemsAfter;

    public LoadedPage(List data, Object prevKey, Object nextKey, int itemsBefore, int itemsAfter) {
        this.data = data;
        this.d = prevKey;
        this.g = nextKey;
        this.itemsBefore = itemsBefore;
        this.itemsAfter = itemsAfter;
    }
}
