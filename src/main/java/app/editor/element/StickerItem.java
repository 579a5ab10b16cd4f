/*
 * Mutable canvas element holding position, size, rotation, stacking order and lock state, plus
 * string fields for text, caption, tag and group. The geometry setters and compound getters hold
 * the shared lock object, so x, y, width and height are read and written together. These fields
 * are also public and volatile, so direct writes skip both the lock and the setters' clamping.
 * Each numeric setter runs finiteOrZero first, then clamps sizes to 2..10000, wraps rotation into
 * [0, 360) and floors zIndex at 0. The constructor goes through those setters, so a new item
 * starts with sanitised values.
 */
package app.editor.element;

public final class StickerItem {

    public volatile float x, y, width, height, rotation;
    public volatile int zIndex;
    public volatile boolean locked;
    /**
     * Held for compound reads such as getRight, so x and width come from the same update.
     */
    public final Object lock = new Object();
    public boolean visible = true;
    public String tag = null;
    public volatile String caption = null;
    public volatile String text = null;
    /** Elements sharing a group id are selected and moved together; null means no group. */
    public String groupId = null;
    public final int typeId;
    /**
     * Element kind, e.g. "sticker" (the default), "text" or "frame".
     */
    public final String type;

    public StickerItem(int typeId, float x, float y, float width, float height, float rotation, int zIndex, boolean locked, String type) {
        this.typeId = typeId;
        // A null type becomes "sticker", so type is never null when isText and isFrame compare
        // against it.
        this.type = type != null ? type : "sticker";
        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);
        setRotation(rotation);
        setZIndex(zIndex);
        setLocked(locked);
    }

    /**
     * NaN and both infinities become 0, e.g. setWidth(NaN) ends at the 2-unit minimum after
     * clamping.
     */
    public static float finiteOrZero(float v) {
        return Float.isNaN(v) || Float.isInfinite(v) ? 0f : v;
    }

    public float getCenterX() {
        synchronized (lock) {
            return x + width / 2f;
        }
    }

    public float getCenterY() {
        synchronized (lock) {
            return y + height / 2f;
        }
    }

    public ShapeBox getBounds() {
        synchronized (lock) {
            return new ShapeBox(0, x, y, width, height);
        }
    }

    public float getX() {
        synchronized (lock) {
            return this.x;
        }
    }

    public void setX(float x) {
        synchronized (lock) {
            this.x = finiteOrZero(x);
        }
    }

    public float getY() {
        synchronized (lock) {
            return this.y;
        }
    }

    public void setY(float y) {
        synchronized (lock) {
            this.y = finiteOrZero(y);
        }
    }

    public float getWidth() {
        synchronized (lock) {
            return this.width;
        }
    }

    public void setWidth(float width) {
        synchronized (lock) {
            // E.g. 0 or any negative value becomes 2, and 20000 becomes 10000.
            this.width = Math.max(2f, Math.min(10_000f, finiteOrZero(width)));
        }
    }

    public float getHeight() {
        synchronized (lock) {
            return this.height;
        }
    }

    public void setHeight(float height) {
        synchronized (lock) {
            this.height = Math.max(2f, Math.min(10_000f, finiteOrZero(height)));
        }
    }

    /**
     * Sets all four values under a single hold of the lock, so a reader never sees a new x paired
     * with an old width, as separate setX and setWidth calls could allow.
     */
    public void setBounds(float x, float y, float width, float height) {
        synchronized (lock) {
            this.x = finiteOrZero(x);
            this.y = finiteOrZero(y);
            this.width = Math.max(2f, Math.min(10_000f, finiteOrZero(width)));
            this.height = Math.max(2f, Math.min(10_000f, finiteOrZero(height)));
        }
    }

    public float getRotation() {
        synchronized (lock) {
            return this.rotation;
        }
    }

    public void setRotation(float rotation) {
        synchronized (lock) {
            // Normalise into [0, 360)
            float r = finiteOrZero(rotation) % 360f;
            while (r < 0f) r += 360f;
            while (r >= 360f) r -= 360f;
            this.rotation = r;
        }
    }

    public int getZIndex() {
        synchronized (lock) {
            return this.zIndex;
        }
    }

    public void setZIndex(int zIndex) {
        synchronized (lock) {
            // Negative values are raised to 0.
            this.zIndex = Math.max(0, zIndex);
        }
    }

    /** Whether a text's background box is drawn; the renderer skips it when false. */
    public boolean showBackground = true;

    public float getLeft() {
        return getX();
    }

    public float getTop() {
        return getY();
    }

    public float getRight() {
        synchronized (lock) {
            return x + width;
        }
    }

    public float getBottom() {
        synchronized (lock) {
            return y + height;
        }
    }

    /** True while a colour is being picked from this element (the picker tools set it). */
    public boolean pickingMode;

    public void setPickingMode(boolean picking) {
        this.pickingMode = picking;
    }

    /** The 3D panels' Z rotation is the element's rotation in the canvas plane. */
    public void setRotationZ(int degrees) {
        setRotation(degrees);
    }

    /**
     * Same effect as setRotationZ.
     */
    public void setZRotation(int degrees) {
        setRotation(degrees);
    }

    public boolean isLocked() {
        synchronized (lock) {
            return locked;
        }
    }

    public void setLocked(boolean locked) {
        synchronized (lock) {
            this.locked = locked;
        }
    }

    public boolean isText() {
        return "text".equals(type);
    }

    public boolean isFrame() {
        return "frame".equals(type);
    }

    public void setText(String text) {
        // Trims the input and stores null for null, empty or whitespace-only text; unlike the
        // geometry setters, it does not take the lock.
        this.text = (text == null || text.trim().isEmpty()) ? null : text.trim();
    }

    /**
     * Caption is stored untrimmed, so a whitespace-only caption counts as present, unlike text.
     */
    public boolean hasCaption() {
        return caption != null && !caption.isEmpty();
    }
}
