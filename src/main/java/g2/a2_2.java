package g2;

import java.util.List;

/**
 * The pages loaded so far and the position last shown (b), for picking where a refresh starts.
 */
public final class a2_2 {
    public final List pages;
    public final Integer b;

    public a2_2(List pages, Integer anchorPosition) {
        this.pages = pages;
        this.b = anchorPosition;
    }

    /**
     * The page holding the item at this position, the last page past the end, or null with no
     * pages.
     */
    public final y1_2 a(int anchorPosition) {
        int start = 0;
        for (Object o : pages) {
            y1_2 page = (y1_2) o;
            if (anchorPosition < start + page.data.size()) {
                return page;
            }
            start += page.data.size();
        }
        return pages.isEmpty() ? null : (y1_2) pages.get(pages.size() - 1);
    }
}
