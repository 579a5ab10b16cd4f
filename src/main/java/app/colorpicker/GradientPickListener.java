/*
 * Callback that receives two colours and a GradientSpec when a gradient is picked.
 */
package app.colorpicker;

public interface GradientPickListener {
    void onGradientPicked(int startColor, int endColor, GradientSpec gradientSpec);
}
