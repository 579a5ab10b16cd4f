/*
 * Snapshot of one category load that holds the three lists as given, plus its creation time in
 * epoch milliseconds. The repository compares that time against its thirty-minute limit.
 */
package app.evlenia;

import java.util.List;

public final class CachedCategoryData {
    public final List posters;
    public final List categories;
    public final List subCategories;
    public final long timestamp;

    public CachedCategoryData(List p, List c, List sc) {
        this.posters = p;
        this.categories = c;
        this.subCategories = sc;
        this.timestamp = System.currentTimeMillis();
    }
}
