package app.layers;

import app.editor.element.EffectRenderer;
import app.editor.element.ImageLayer;
import app.editor.element.StickerItem;
import app.editor.element.TextItem;

/**
 * One element collected for a layer merge: the element itself (position, size, rotation), the
 * typed reference for drawing it (exactly one of text, sticker or frame is set, by layer type) and
 * its z-index in mode, by which the items are sorted before drawing.
 */
public final class LayerSelectionState
{
    public StickerItem element;
    public TextItem text;
    public EffectRenderer sticker;
    public ImageLayer frame;
    /** The element's z-index. */
    public int mode;
}
