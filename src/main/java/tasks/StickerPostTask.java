package tasks;

/** A sticker post handed back to its host once it finished. */
public interface StickerPostTask {
}
