/*
 * Runnables that act on CollectionStickerResultFragment, chosen by type. Type 0 appends a null
 * footer only while the adapter reports hasMore. Type 1 calls removeTrailingEmptyItems, and type 2
 * clears selectionInProgress. Type 3 appends a BgImage with id -11 under the conditions below, and
 * any other type calls returnSelectedImage. Types 0, 1 and 3 print and swallow any Throwable, so a
 * failed list edit does not escape the posted task.
 */
package app.sticker.callbacks;

import com.talnedor.birthdayinvitation.networking.model.BgImage;
import com.talnedor.birthdayinvitation.sticker.graphics.CollectionStickerResultFragment;

import app.adapter.MediaGridAdapter;

import java.util.ArrayList;

public final class StickerResultTask implements Runnable {
    public final int type;
    public final CollectionStickerResultFragment fragment;
    public StickerResultTask(CollectionStickerResultFragment collectionStickerResultFragment, int type) {
        this.type = type;
        this.fragment = collectionStickerResultFragment;
    }
    @Override
    public final void run() {
        switch (type) {
            case 0:
                // Append the loading footer while more pages are available
                CollectionStickerResultFragment collectionStickerResultFragment = fragment;
                ArrayList arrayList = collectionStickerResultFragment.images;
                try {
                    MediaGridAdapter mediaGridAdapter = collectionStickerResultFragment.imageAdapter;
                    // With no adapter, or with hasMore false, nothing is added, so no footer
                    // follows the last page.
                    if (mediaGridAdapter != null && mediaGridAdapter.hasMore) {
                        arrayList.add(null);
                        collectionStickerResultFragment.imageAdapter.notifyItemInserted(arrayList.size() - 1);
                        break;
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                break;
            case 1:
                try {
                    fragment.removeTrailingEmptyItems();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                break;
            case 2:
                fragment.selectionInProgress = false;
                break;
            case 3:
                // Append the -11 marker item unless the list already ends with it or with a null entry
                CollectionStickerResultFragment targetFragment = fragment;
                ArrayList imageList = targetFragment.images;
                try {
                    // An empty list gets the -11 item. So does a list whose last entry is a
                    // BgImage with a null id or an id other than -11, for example 57. A last entry
                    // that is null or already has id -11 returns without adding.
                    if (!imageList.isEmpty()) {
                        BgImage bgImage = (BgImage) imageList.get(imageList.size() - 1);
                        if (bgImage == null || bgImage.getImgId() == null || bgImage.getImgId().intValue() != -11) {
                            if (bgImage == null) {
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                    imageList.add(new BgImage(-11));
                    // Notified at size minus 1, the new item's index. A null imageAdapter throws
                    // NullPointerException after the add, which is caught and printed.
                    targetFragment.imageAdapter.notifyItemInserted(imageList.size() - 1);
                    break;
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                break;
            default:
                fragment.returnSelectedImage();
                break;
        }
    }
}
