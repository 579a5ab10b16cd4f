package tasks;

/** The result reported for a finished sticker post. */
public final class StickerPostResult {
    public final StickerPostTask task;

    public StickerPostResult(StickerPostTask task) {
        this.task = task;
    }
}
