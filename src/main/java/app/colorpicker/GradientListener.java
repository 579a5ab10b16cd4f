/*
 * Callback through which an implementer receives a changed GradientSpec.
 */
package app.colorpicker;

public interface GradientListener {
    void onGradientChanged(GradientSpec gradientSpec);
}
