package app.sticker.listeners;

/**
 * A catalog or tag picked in a sticker or background list: the catalog id, its free flag (or
 * another int the list passes) and its name or tag.
 */
public interface StickerItemListener {
    void onItemClicked(int catalogId, int isFree, String tag);
}
