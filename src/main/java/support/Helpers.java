package support;

import java.util.List;

/** Small helpers for the layer list. */
public final class Helpers {
    private Helpers() {
    }

    /** prefix then number: format(3, "Text ") is "Text 3". */
    public static String format(int number, String prefix) {
        return prefix + number;
    }

    /** The item n places from the end: fromEnd(1, list) is the last item. */
    public static Object fromEnd(int n, List<?> list) {
        return list.get(list.size() - n);
    }
}
