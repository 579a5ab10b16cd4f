/*
 * Holds the targets of one render task: sticker, layer, frame slot, renderer and text item. Its
 * four setters differ in which fields they keep and how they set applied.
 */
package com.talnedor.birthdayinvitation.editor.stickerview;

import app.editor.element.EffectRenderer;
import app.editor.element.FrameSlot;
import app.editor.element.ImageLayer;
import app.editor.element.StickerItem;
import app.editor.element.TextItem;

public final class TaskStateHolder {

    public StickerItem sticker;

    public ImageLayer textStyle;

    public FrameSlot shadow;

    public boolean fromCache = false;

    public boolean applied = false;

    public EffectRenderer task;

    public TextItem textInfo;

    /**
     * The only setter that takes a renderer and the cached flag. It leaves applied unchanged.
     */
    public final void configure(StickerItem sticker, ImageLayer layer, EffectRenderer renderer, FrameSlot frameSlot, boolean cached) {
        this.sticker = sticker;
        textStyle = layer;
        task = renderer;
        textInfo = null;
        shadow = frameSlot;
        fromCache = cached;
    }

    /**
     * Clears everything except the sticker and layer, including the frame slot and applied.
     */
    public final void reset(StickerItem sticker, ImageLayer layer) {
        this.fromCache = false;
        this.applied = false;
        this.sticker = sticker;
        this.textStyle = layer;
        this.shadow = null;
        this.task = null;
        this.textInfo = null;
    }

    public final void configureKeepShadow(StickerItem sticker, ImageLayer layer) {
        this.fromCache = false;
        // Keeps the current frame slot, and applied becomes true only when a frame slot is already
        // set.
        this.applied = this.shadow != null;
        this.sticker = sticker;
        this.textStyle = layer;
        this.task = null;
        this.textInfo = null;
    }

    /**
     * Always marks the state applied, whichever frame slot is given, null included.
     */
    public final void configureWithShadow(StickerItem sticker, ImageLayer layer, FrameSlot frameSlot) {
        this.sticker = sticker;
        this.textStyle = layer;
        this.shadow = frameSlot;
        this.task = null;
        this.textInfo = null;
        this.fromCache = false;
        this.applied = true;
    }


}
