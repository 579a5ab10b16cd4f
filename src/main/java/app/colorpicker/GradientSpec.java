/*
 * Mutable description of a linear, radial or sweep gradient. It can be built from presets or a
 * text form, written back to text, and turned into an Android Shader for a rectangle. Every
 * constructor, serialize and createShader call normalize, which repairs the arrays in place:
 * colours gets at least two entries, stops matches it in length and rises within 0..1, coords
 * holds four values within 0..100, and type is 3, 4 or 5. Code that sets the public fields
 * directly relies on the next normalize call to repair them.
 */
package app.colorpicker;

import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;

public final class GradientSpec {
    /**
     * 3 draws linear, 4 radial and 5 sweep (see createShader); normalize turns any other value
     * into 3.
     */
    public int type;
    /**
     * Start x, start y, end x and end y, as percentages of the target rectangle's width and
     * height.
     */
    public int[] coords;
    public int[] colors;
    /**
     * One position between 0 and 1 for each colour.
     */
    public float[] stops;

    /**
     * The default is a vertical linear gradient between two fixed colours, running from the top
     * centre (50, 0) to the bottom centre (50, 100).
     */
    public GradientSpec() {
        this.type = 3;
        this.coords = new int[]{50, 0, 50, 100};
        this.colors = new int[]{-3355444, -12303292};
        this.stops = new float[]{0.0f, 1.0f};
        normalize();
    }

    public GradientSpec(int c1, int c2) {
        this();
        this.colors = new int[]{c1, c2};
        this.stops = new float[]{0.0f, 1.0f};
        normalize();
    }

    public GradientSpec(int preset, int startColor, int endColor) {
        this();
        this.colors = new int[]{startColor, endColor};
        this.stops = new float[]{0.0f, 1.0f};
        applyPreset(preset, startColor, endColor);
        normalize();
    }

    /**
     * The arrays are cloned, so later changes to the caller's arrays do not reach this spec.
     */
    public GradientSpec(int gradientType, int[] coords, int[] colors, float[] stops) {
        this.type = gradientType;
        this.coords = coords != null ? (int[]) coords.clone() : null;
        this.colors = colors != null ? (int[]) colors.clone() : null;
        this.stops = stops != null ? (float[]) stops.clone() : null;
        normalize();

        int[] finalColors = this.colors;
        int c1 = finalColors[0];
        int c2 = finalColors[finalColors.length - 1];
    }

    /**
     * Parses either the v2 form written by serialize (v2;type;x1/y1/x2/y2;colours;stops) or a
     * short preset;startColour;endColour form handed to applyPreset. Null or empty input keeps the
     * defaults. A parse error stops reading at that point: fields already set stay, later ones
     * keep their defaults, and normalize fixes any mismatch. So a v2 string with a bad stop list
     * keeps its type, coords and colours and gets evenly spaced stops.
     */
    public GradientSpec(String gradient) {
        this();
        if (gradient == null || gradient.isEmpty()) {
            return;
        }
        try {
            String[] parts = gradient.split(";");
            if (parts[0].equals("v2")) {
                this.type = Integer.parseInt(parts[1]);
                String[] coords = parts[2].split("/");
                int[] coordsV = new int[coords.length];
                for (int i = 0; i < coords.length; i++) {
                    coordsV[i] = Integer.parseInt(coords[i]);
                }
                this.coords = coordsV;
                String[] colors = parts[3].split("/");
                int[] colorsV = new int[colors.length];
                for (int i = 0; i < colors.length; i++)
                    colorsV[i] = Integer.parseInt(colors[i]);
                this.colors = colorsV;
                String[] stops = parts[4].split("/");
                float[] stopsV = new float[stops.length];
                for (int i = 0; i < stops.length; i++)
                    stopsV[i] = Float.parseFloat(stops[i]);
                this.stops = stopsV;
            } else {
                applyPreset(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            }
        } catch (Exception e) {
            e.getMessage();
        }
        normalize();
    }

    /**
     * Preset 0 gives a horizontal linear gradient from (0, 50) to (100, 50). Preset 2 gives a
     * radial one centred at (50, 50) and reaching the corner (100, 100). Preset 1 and any other
     * value give the vertical linear default from (50, 0) to (50, 100). Colours and stops are
     * always replaced with a two-stop pair.
     */
    public final void applyPreset(int preset, int startColor, int endColor) {
        this.colors = new int[]{startColor, endColor};
        this.stops = new float[]{0.0f, 1.0f};
        this.type = preset == 2 ? 4 : 3;

        if (preset != 0) {
            if (preset != 1) {
                if (preset == 2) {
                    this.coords = new int[]{50, 50, 100, 100};
                    return;
                }
                this.coords = new int[]{50, 0, 50, 100};
            }
            this.coords = new int[]{50, 0, 50, 100};
            return;
        }

        this.coords = new int[]{0, 50, 100, 50};
    }

    /**
     * Normalizes first, so only repaired data is written. The default spec comes out as
     * v2;3;50/0/50/100;first/second;0.0/1.0, which the String constructor reads back.
     */
    public final String serialize() {
        normalize();
        StringBuilder sb = new StringBuilder();
        sb.append("v2");
        sb.append(";");
        sb.append(this.type);
        sb.append(";");
        int[] coords = this.coords;
        for (int i = 0; i < coords.length; i++) {
            sb.append(coords[i]);
            if (i < coords.length - 1) {
                sb.append("/");
            }
        }
        sb.append(";");
        int[] colors = this.colors;
        for (int i = 0; i < colors.length; i++) {
            sb.append(colors[i]);
            if (i < colors.length - 1) {
                sb.append("/");
            }
        }
        sb.append(";");
        float[] stops = this.stops;
        for (int i = 0; i < stops.length; i++) {
            sb.append(stops[i]);
            if (i < stops.length - 1) {
                sb.append("/");
            }
        }
        return sb.toString();
    }

    /**
     * Deep copy: the getters and the constructor each clone the arrays, so the copy shares none of
     * them with this spec.
     */
    public final GradientSpec copy() {
        float[] stops = this.stops;
        return new GradientSpec(this.type, getCoords(), getColors(), stops != null ? (float[]) stops.clone() : null);
    }

    /**
     * Returns a clone, so callers cannot change this spec's colours through the result.
     */
    public final int[] getColors() {
        int[] colors = this.colors;
        return colors != null ? (int[]) colors.clone() : null;
    }

    public final int[] getCoords() {
        int[] coords = this.coords;
        return coords != null ? (int[]) coords.clone() : null;
    }

    public final Shader createShader(float startX, float startY, float endX, float endY) {
        normalize();
        if (this.type == 4) {
            // Radial: centred on the start point, with the distance to the end point as its
            // radius. The radius is floored at 0.1 because RadialGradient rejects a radius of zero
            // or less; start (100, 100) and end (200, 200) give a radius of about 141.4.
            float radius = (float) Math.sqrt(Math.pow(endX - startX, 2.0) + Math.pow(endY - startY, 2.0));
            return new RadialGradient(startX, startY, Math.max(radius, 0.1f), this.colors, this.stops, Shader.TileMode.CLAMP);
        } else if (this.type == 5) {
            // Sweep: centred on the start point and rotated by the angle towards the end point, so
            // the first colour begins along that direction. An end point straight below the centre
            // gives 90 degrees.
            SweepGradient sweepGradient = new SweepGradient(startX, startY, this.colors, this.stops);
            float degrees = (float) Math.toDegrees(Math.atan2(endY - startY, endX - startX));
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees, startX, startY);
            sweepGradient.setLocalMatrix(matrix);
            return sweepGradient;
        } else {
            return new LinearGradient(startX, startY, endX, endY, this.colors, this.stops, Shader.TileMode.CLAMP);
        }
    }

    /**
     * Maps the percentage coords onto rect in pixels. With the default (50, 0, 50, 100) and
     * Rect(0, 0, 200, 100), the gradient runs from (100, 0) to (100, 100). coords must already
     * hold four entries, because it is read before createShader normalizes.
     */
    public final Shader createShaderForRect(Rect rect) {
        return createShader(
                (this.coords[0] / 100.0f) * rect.width() + rect.left,
                (this.coords[1] / 100.0f) * rect.height() + rect.top,
                (this.coords[2] / 100.0f) * rect.width() + rect.left,
                rect.top + (rect.height() * (this.coords[3] / 100.0f))
        );
    }

    public final Shader createShaderForRectF(RectF rect) {
        float left = (this.coords[0] / 100.0f) * rect.width() + rect.left;
        float top = (this.coords[1] / 100.0f) * rect.height() + rect.top;
        float right = (this.coords[2] / 100.0f) * rect.width() + rect.left;
        // Same percentage-to-pixel mapping as createShaderForRect, for float rectangles.
        return createShader(left, top, right, (rect.height() * (this.coords[3] / 100.0f)) + rect.top);
    }

    public final void normalize() {
        int[] ints = this.colors;
        // Fewer than two colours can't form a gradient, so the default pair replaces them.
        if (ints == null || ints.length < 2) {
            this.colors = new int[]{-3355444, -12303292};
        }
        float[] floats = this.stops;
        if (floats == null || floats.length != this.colors.length) {
            // Stops whose count doesn't match the colours are rebuilt evenly; three colours give
            // 0, 0.5 and 1. Colours has at least two entries here, so the step never divides by
            // zero.
            float[] stops = new float[this.colors.length];
            this.stops = stops;
            float step = 1.0f / (stops.length - 1);
            for (int i = 0; i < this.stops.length; i++) {
                this.stops[i] = i * step;
            }
        }
        // Each stop is first clamped into 0..1 and then raised to at least the one before it, so
        // {0.2, 0.1, 1.5} becomes {0.2, 0.2, 1.0}.
        for (int i = 0; i < this.stops.length; i++) {
            float[] stops2 = this.stops;
            if (stops2[i] < 0.0f) {
                stops2[i] = 0.0f;
            }
            float[] stops3 = this.stops;
            if (stops3[i] > 1.0f) {
                stops3[i] = 1.0f;
            }
        }
        for (int i = 1; i < this.stops.length; i++) {
            float[] floats2 = this.stops;
            if (floats2[i] < floats2[i - 1]) {
                floats2[i] = floats2[i - 1];
            }
        }
        int[] ints1 = this.coords;
        // A coords array of any length other than four is replaced with the vertical default
        // before each value is clamped into 0..100.
        if (ints1 == null || ints1.length != 4) {
            this.coords = new int[]{50, 0, 50, 100};
        }
        for (int i = 0; i < 4; i++) {
            int[] ints2 = this.coords;
            if (ints2[i] < 0) {
                ints2[i] = 0;
            }
            int[] ints3 = this.coords;
            if (ints3[i] > 100) {
                ints3[i] = 100;
            }
        }
        int i2 = this.type;
        if (i2 != 3 && i2 != 4 && i2 != 5) {
            this.type = 3;
        }
    }
}
