package tasks;

/** A sticker post that was still waiting when its result arrived. */
public class PendingStickerPost implements StickerPostTask {
}
