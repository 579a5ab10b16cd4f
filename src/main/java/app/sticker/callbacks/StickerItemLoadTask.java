package app.sticker.callbacks;

import app.adapter.MediaGridAdapter;

import com.talnedor.birthdayinvitation.sticker.graphics.StickerItemFragment;

/**
 * Runnable for {@link StickerItemFragment}, selected by an action tag: tag 0
 * appends a loading placeholder while the adapter is loading; any other value
 * removes the trailing loader.
 */
public final class StickerItemLoadTask implements Runnable {

    private static final int VALUE_0 = 0;

    public final StickerItemFragment f;
    public final int value;

    public StickerItemLoadTask(StickerItemFragment f, int value) {
        this.value = value;
        this.f = f;
    }

    @Override
    public void run() {
        switch (value) {
            case VALUE_0: {
                // Failures are printed and swallowed, so this runnable never throws to whoever
                // posted it.
                try {
                    MediaGridAdapter adapter = f.adapter;
                    // A null entry is the loading row. It is added only while the adapter reports
                    // loading, and it is inserted at the new last index.
                    if (adapter != null && adapter.isLoading) {
                        f.stickerList.add(null);
                        f.adapter.notifyItemInserted(f.stickerList.size() - 1);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            }
            default: {
                try {
                    f.removeTrailingLoader();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
