package app.layers;

import app.editor.element.EffectRenderer;
import app.editor.element.ImageLayer;
import app.editor.element.StickerItem;
import app.editor.element.TextItem;

/**
 * A plain mutable holder: fields start null and mode starts at 0.
 */
public final class LayerSelectionState
{
    public StickerItem selectionRef;
    public EffectRenderer toolRef;
    public TextItem layerRef;
    public ImageLayer imageLayer;
    public int mode;
}
