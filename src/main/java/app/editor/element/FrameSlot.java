package app.editor.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.caverock.androidsvg.SVG;

/**
 * A numbered slot in a frame: its bounds, an optional fallback bitmap, an optional SVG
 * rendered on demand, and the sticker placed in it (null while the slot is empty).
 */
public final class FrameSlot {
    public final int slotNumber;
    public String name;                 // optional slot name
    public RectF bounds;                // slot bounds
    public Bitmap fallbackBitmap;       // returned when no SVG is set
    public EffectRenderer sticker;      // null while the slot is empty
    public String label;

    public SVG svgDocument = null;      // SVG rendered on demand
    public int renderedWidth = -1;      // cache dimensions of last rendered SVG
    public int renderedHeight = -1;
    public Bitmap renderedBitmap = null;   // rendered SVG bitmap (regenerate on size change)

    /**
     * Constructor: Create a slot with ID and initial bounds.
     * @param slotNumber The logical slot number
     * @param left Left bound
     * @param top Top bound
     * @param width Width
     * @param height Height
     * @param fallbackBitmap Optional fallback bitmap
     */
    public FrameSlot(int slotNumber, float left, float top, float width, float height, Bitmap fallbackBitmap) {
        this.slotNumber = slotNumber;
        this.name = "Slot " + slotNumber;
        // Stored as edges: left 10 with width 50 gives right 60.
        this.bounds = new RectF(left, top, left + width, top + height);
        this.fallbackBitmap = fallbackBitmap;
    }

    /**
     * Renders the slot's SVG at the given size, reusing the cached bitmap when the size is unchanged.
     * @param width Required render width
     * @param height Required render height
     * @return Rendered bitmap or fallback if SVG not loaded
     */
    public Bitmap getRenderedBitmap(int width, int height) {
        if (svgDocument == null) return fallbackBitmap;
        // A non-positive size returns the last render, which is null before the first one.
        if (width <= 0 || height <= 0) return renderedBitmap;

        // Cache hit: return if dimensions match
        if (renderedBitmap != null && renderedWidth == width && renderedHeight == height) {
            return renderedBitmap;
        }

        // Cache miss: render SVG at requested size
        if (renderedBitmap != null && !renderedBitmap.isRecycled()) {
            // Recycled before it is replaced, so a bitmap returned earlier is unusable after a
            // size change.
            renderedBitmap.recycle();
        }

        svgDocument.setDocumentWidth(width);
        svgDocument.setDocumentHeight(height);

        renderedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(renderedBitmap);
        svgDocument.renderToCanvas(c);

        renderedWidth = width;
        renderedHeight = height;

        return renderedBitmap;
    }

    /**
     * Get slot display name.
     */
    public String getDisplayName() {
        // Covers a name set to null after construction, using the same text as the constructor's
        // default.
        return name != null ? name : "Slot " + slotNumber;
    }

    /**
     * Get a copy of the bounds.
     */
    public RectF getBounds() {
        // Returns a copy, so changing the bounds requires assigning the field.
        return new RectF(bounds);
    }

    /**
     * Check if this slot has content attached.
     */
    public boolean hasContent() {
        // A sticker without an owner counts as empty.
        return sticker != null && sticker.owner != null;
    }

    /**
     * Set the SVG document for this slot.
     */
    public void setSvg(SVG svg) {
        this.svgDocument = svg;
        // Invalidate cache when SVG is replaced
        this.renderedWidth = -1;
        this.renderedHeight = -1;
        if (this.renderedBitmap != null && !renderedBitmap.isRecycled()) {
            renderedBitmap.recycle();
        }
        this.renderedBitmap = null;
    }

    @Override
    public String toString() {
        // Requires bounds to be non-null.
        return String.format("FrameSlot[id=%d, name=%s, bounds=(%.1f,%.1f,%.1f,%.1f), hasContent=%b]",
            slotNumber, name, bounds.left, bounds.top, bounds.right, bounds.bottom, hasContent());
    }
}
