/*
 * Maps an input in 0..1 to an output by linear interpolation in a table of evenly spaced samples;
 * inputs at or past either end return exactly 0 or 1.
 */
package app.animation;

import android.view.animation.Interpolator;

import com.google.android.gms.internal.measurement.a2_2;

import app.math.Floats;

public abstract class LookupInterpolator implements Interpolator
{
    public final float step;
    public final float[] values;

    public LookupInterpolator(final float[] values)
    {
        this.values = values;
        // The input distance between neighbouring samples, so 5 values give 0.25; the table needs
        // at least two values.
        this.step = 1.0f / (values.length - 1);
    }

    @Override
    public final float getInterpolation(final float input)
    {
        final float result;
        if (input >= 1.0f)
            result = 1.0f;
        else
        {
            if (input <= 0.0f)
                result = 0.0f;
            else
            {
                final float[] values = this.values;
                // Index of the segment's left sample, capped at length-2 so position+1 stays in
                // range; with 5 values, input 0.6 gives 2.4, so 2.
                final int position = Math.min((int)((float) (values.length - 1) * input), (values.length - 2));
                final float step = this.step;
                final float weight = a2_2.e(position, step, input, step);
                final float start = values[position];
                result = Floats.interpolate(values[position + 1], start, weight, start);
            }
        }

        return result;
    }
}
