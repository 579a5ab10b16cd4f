package app.helpers.math;

/**
 * Small interpolation helper of the path editor.
 */
public final class MathUtils {

    /** (a - b) * t + c; with c = b this is the point t of the way from b to a. */
    public static float blend(float a, float b, float t, float c) {
        return (a - b) * t + c;
    }
}
