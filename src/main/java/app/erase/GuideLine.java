package app.erase;

import com.talnedor.birthdayinvitation.widgets.GridPanel;

// ════════════════════════════════════════════════════════════════
// GuideLine
//
// A guideline on the grid panel. Guidelines can be chained through
// nextGuide.
//
// Coordinate: stored as a 0–1 fraction of the panel's height (vertical)
// or width, so it stays proportional when the panel is resized.
// ════════════════════════════════════════════════════════════════
public final class GuideLine
{
    public final GridPanel gridPanel;
    public float fraction;   // 0.0 → 1.0
    public GuideLine nextGuide;                           // linked-list next
    public final boolean vertical;

    public GuideLine(GridPanel gridPanel,float fraction, boolean vertical)
    {
        this.gridPanel=gridPanel;
        this.nextGuide = null;
        // Clamped into 0–1, e.g. 1.3 becomes 1 and -0.2 becomes 0.
        this.fraction  = Math.max(0f, Math.min(1f, fraction));
        this.vertical  = vertical;
    }

    /** Returns the pixel position of this guideline within the panel. */
    public float getOffsetPx()
    {
        // Vertical guides scale with height, e.g. 0.25 on an 800 px tall panel gives 200 px.
        // Before layout the size is 0, so the result is 0.
        float dimension= vertical ? gridPanel.getHeight(): gridPanel.getWidth();

        return fraction * dimension;
    }
}
