/*
 * Holds the fixed viewing-environment parameters of a colour appearance model. One DEFAULT
 * instance is built in a static block from ColorMath's white point, luminance and cone matrix. The
 * constructor only stores its arguments, so all derivation happens in that block.
 */
package color;

public final class ViewingConditions {
    public static final ViewingConditions DEFAULT;
    public final float n;
    public final float aw;
    public final float nbb;
    public final float ncb;
    public final float c;
    public final float nc;
    public final float[] rgbD;
    public final float fl;
    public final float flRoot;
    public final float z;

    // Default conditions derived from the white point and the adapting luminance.
    static {
        float[] whitePoint = ColorMath.whitePoint;
        // The adapting luminance: ColorMath's luminance times the constant, divided by 100.
        float luminance = (float) ((ColorMath.getLuminance() * 63.66197723675813d) / 100.0d);
        float[][] matrix = ColorMath.xyzToCone;
        float whiteX = whitePoint[0];
        float[] row0 = matrix[0];
        // rW, gW and bW are the white point multiplied through the rows of the cone matrix.
        float rW = (row0[0] * whiteX) + (row0[1] * whitePoint[1]) + (row0[2] * whitePoint[2]);
        float[] row1 = matrix[1];
        float gW = (row1[0] * whiteX) + (row1[1] * whitePoint[1]) + (row1[2] * whitePoint[2]);
        float[] row2 = matrix[2];
        float bW = (whiteX * row2[0]) + (whitePoint[1] * row2[1]) + (whitePoint[2] * row2[2]);
        // The condition is constant, so surround is always 0.69.
        float surround = 1.0f >= 0.9f ? 0.69f : 0.655f;
        float exp = (1.0f - ((float) Math.exp((-luminance - 42.0f) / 92.0f) * 0.2777778f)) * 1.0f;
        // The degree of adaptation is clamped to the range 0 to 1.
        float degree = exp;
        if (exp > 1.0f) {
            degree = 1.0f;
        } else if (exp < 0.0f) {
            degree = 0.0f;
        }
        // Each channel factor blends 100 over the white response with 1. A degree of 1 gives
        // 100/rW, and a degree of 0 gives 1.
        float rD = ((100.0f / rW) * degree) + 1.0f - degree;
        float gD = ((100.0f / gW) * degree) + 1.0f - degree;
        float bD = ((100.0f / bW) * degree) + 1.0f - degree;
        float[] rgbD = {rD, gD, bD};
        float k = 1.0f / ((luminance * 5.0f) + 1.0f);
        float k4 = k * k * k * k;
        float k4F = 1.0f - k4;
        double luminanceD = luminance;
        // This is fl. It mixes a cube-root term weighted by (1 - k^4) with a linear term weighted
        // by k^4, where k shrinks as luminance grows.
        float cbrt = (k4F * 0.1f * k4F * ((float) Math.cbrt(5.0d * luminanceD))) + (k4 * luminance);
        float luminance2 = ColorMath.getLuminance() / whitePoint[1];
        double luminance2D = luminance2;
        float sqrt = ((float) Math.sqrt(luminance2D)) + 1.48f;
        float pow = 0.725f / ((float) Math.pow(luminance2D, 0.2d));
        float[] rgbAFactors = {(float) Math.pow(((rgbD[0] * cbrt) * rW) / 100.0d, 0.42d), (float) Math.pow(((rgbD[1] * cbrt) * gW) / 100.0d, 0.42d), (float) Math.pow(((rgbD[2] * cbrt) * bW) / 100.0d, 0.42d)};
        float[] rgbA = {(rgbAFactors[0] * 400.0f) / (rgbAFactors[0] + 27.13f), (rgbAFactors[1] * 400.0f) / (rgbAFactors[1] + 27.13f), (rgbAFactors[2] * 400.0f) / (rgbAFactors[2] + 27.13f)};
        // The arguments are n = luminance2, aw, then pow for both nbb and ncb, c = surround, nc =
        // 1, rgbD, fl, flRoot = fl to the power 0.25, and z = sqrt.
        DEFAULT = new ViewingConditions(luminance2, ((rgbA[2] * 0.05f) + (rgbA[1] + (rgbA[0] * 2.0f))) * pow, pow, pow, surround, 1.0f, rgbD, cbrt, (float) Math.pow(cbrt, 0.25d), sqrt);
    }

    public ViewingConditions(float n, float aw, float nbb, float ncb, float c, float nc, float[] rgbD, float fl, float flRoot, float z) {
        this.n = n;
        this.aw = aw;
        this.nbb = nbb;
        this.ncb = ncb;
        this.c = c;
        this.nc = nc;
        this.rgbD = rgbD;
        this.fl = fl;
        this.flRoot = flRoot;
        this.z = z;
    }
}
