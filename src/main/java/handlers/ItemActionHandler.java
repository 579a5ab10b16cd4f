package handlers;

import android.view.View;

import com.talnedor.birthdayinvitation.sticker.graphics.StickerItemFragment;

import app.listeners.StickerScrollListener;

/**
 * Scroll listener of a sticker grid; kind 3 acts on a StickerItemFragment (target): a page
 * request loads more stickers and the back-to-top button shows while the top is out of view.
 */
public final class ItemActionHandler implements StickerScrollListener {
    public final int kind;
    public final Object target;

    public ItemActionHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onLoadMore(int page) {
        ((StickerItemFragment) target).onLoadMore(page, true);
    }

    @Override
    public void onScrollTopVisibilityChanged(boolean visible) {
        StickerItemFragment fragment = (StickerItemFragment) target;
        if (fragment.bottomTopImage != null) fragment.bottomTopImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
