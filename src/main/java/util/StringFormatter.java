package util;

/** Small string-building and interpolation helpers shared across the app. */
public final class StringFormatter {
    private StringFormatter() {
    }

    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static String concat(StringBuilder sb, String first, String second) {
        return sb.append(first).append(second).toString();
    }

    public static String join(StringBuilder sb, String first, String second, String third) {
        return sb.append(first).append(second).append(third).toString();
    }

    public static String appendToString(StringBuilder sb, String value, String suffix) {
        return sb.append(value).append(suffix).toString();
    }

    public static String appendIntToString(StringBuilder sb, long value, String suffix) {
        return sb.append(value).append(suffix).toString();
    }

    /** prefix, count, suffix: format(3, "Removed ", " points") is "Removed 3 points". */
    public static String format(int count, String prefix, String suffix) {
        return prefix + count + suffix;
    }

    /** format("index: ", 5, 3, ", size: ") is "index: 5, size: 3". */
    public static String format(String prefix, int first, int second, String separator) {
        return prefix + first + separator + second;
    }

    /** name, number, suffix: wrap(4, "[CONTEXT ", "]") is "[CONTEXT 4]". */
    public static String wrap(int number, String name, String suffix) {
        return name + number + suffix;
    }

    /** text1, first, text2, second, text3: build(7, 5, "at ", " of ", "!") holds "at 7 of 5!". */
    public static StringBuilder build(int first, int second, String text1, String text2, String text3) {
        return new StringBuilder(text1).append(first).append(text2).append(second).append(text3);
    }

    /** The value at fraction t from start to end: interpolate(end, start, t, start). */
    public static float interpolate(float end, float start, float t, float base) {
        return (end - start) * t + base;
    }

    /** (one - fraction) * a + weightedB: a blended towards b, where weightedB is b already times fraction. */
    public static float blend(float one, float fraction, float a, float weightedB) {
        return (one - fraction) * a + weightedB;
    }
}
