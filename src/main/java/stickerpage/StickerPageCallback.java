package stickerpage;

/** Next-page request of a sticker list: owner is the StickerItemFragment that loads the page. */
public final class StickerPageCallback {
    public final Object owner;

    public StickerPageCallback(Object owner) {
        this.owner = owner;
    }
}
