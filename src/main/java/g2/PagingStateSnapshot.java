package g2;

import java.util.List;

/**
 * The pages loaded so far and the position last shown (b), for picking where a refresh starts.
 */
public final class PagingStateSnapshot {
    public final List pages;
    public final Integer b;

    public PagingStateSnapshot(List pages, Integer anchorPosition) {
        this.pages = pages;
        this.b = anchorPosition;
    }

    /**
     * The page holding the item at this position, the last page past the end, or null with no
     * pages.
     */
    public final LoadedPage a(int anchorPosition) {
        int start = 0;
        for (Object o : pages) {
            LoadedPage page = (LoadedPage) o;
            if (anchorPosition < start + page.data.size()) {
                return page;
            }
            start += page.data.size();
        }
        return pages.isEmpty() ? null : (LoadedPage) pages.get(pages.size() - 1);
    }
}
