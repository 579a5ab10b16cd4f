/*
 * Ten fixed shadow styles, each holding, in constructor order, whether the shadow is on, its
 * color, blur radius, x and y offsets and alpha. NONE is the only preset with enabled false, and
 * its radius, offsets and alpha are zero.
 */
package app.editor.element;

import android.graphics.Color;

/**
 * Preset shadow styles.
 */
public enum ShadowPreset {
    // Standard shadows
    NONE(false, Color.BLACK, 0f, 0f, 0f, 0),
    SOFT(true, Color.BLACK, 20f, 4f, 4f, 30),
    HARD(true, Color.BLACK, 2f, 6f, 6f, 60),
    LONG(true, Color.BLACK, 8f, 15f, 15f, 40),
    FLOAT(true, Color.BLACK, 25f, 0f, 20f, 35),
    
    // Glow and drop
    GLOW(true, Color.WHITE, 30f, 0f, 0f, 80),
    DROP(true, Color.BLACK, 12f, 8f, 8f, 50),
    
    // Neon effects
    NEON_BLUE(true, 0xFF2196F3, 25f, 0f, 0f, 90),
    NEON_RED(true, 0xFFF44336, 25f, 0f, 0f, 90),
    NEON_GREEN(true, 0xFF4CAF50, 25f, 0f, 0f, 90);

    public final boolean enabled;
    public final int color;
    public final float radius;
    public final float offsetX;
    public final float offsetY;
    public final int alpha;

    ShadowPreset(boolean enabled, int color, float radius, float offsetX, float offsetY, int alpha) {
        this.enabled = enabled;
        this.color = color;
        this.radius = radius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.alpha = alpha;
    }
}
