package app.sticker.callbacks;

import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.networking.model.BgImage;
import com.talnedor.birthdayinvitation.networking.model.StickerCategoryResponse;
import com.talnedor.birthdayinvitation.sticker.graphics.CollectionStickerResultFragment;

import app.adapter.MediaGridAdapter;
import app.res.AnimationIds;
import app.svg.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import com.android.volley.Response;

/**
 * Applies one page of sticker results. The value in mode is used as the page number: page 1
 * animates its insertion, and nextPage becomes mode + 1.
 */
public final class StickerResultResponseHandler implements Response.Listener {
    public final CollectionStickerResultFragment fragment;
    public final int mode;
    public StickerResultResponseHandler(CollectionStickerResultFragment collectionStickerResultFragment, int mode) {
        this.fragment = collectionStickerResultFragment;
        this.mode = mode;
    }
    @Override
    public final void onResponse(Object response) {
        StickerCategoryResponse stickerCategoryResponse = (StickerCategoryResponse) response;
        CollectionStickerResultFragment collectionStickerResultFragment = fragment;
        // Trailing empty items and loading placeholders are removed before new stickers are
        // appended, so these stickers follow the real entries.
        collectionStickerResultFragment.removeTrailingEmptyItems();
        ArrayList arrayList = collectionStickerResultFragment.images;
        int mode = this.mode;
        try {
            collectionStickerResultFragment.removeLoadingPlaceholder();
            collectionStickerResultFragment.removeLoadingPlaceholder();
        } catch (Exception e) {
            e.getMessage();
        }
        View view = collectionStickerResultFragment.errorView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        // Nothing is applied once the activity is unusable or the fragment is detached. The same
        // applies when the data or hasNextPage is null, which guards every getData() call below.
        if (DialogUtils.isContextUsable(collectionStickerResultFragment.activity6) && collectionStickerResultFragment.isAdded() && stickerCategoryResponse != null && stickerCategoryResponse.getData() != null && stickerCategoryResponse.getData().hasNextPage() != null) {
            List<? extends BgImage> stickerList = stickerCategoryResponse.getData().getStickerList();
            if (stickerList == null || stickerList.isEmpty()) {
                CollectionStickerResultFragment.finishLoading(collectionStickerResultFragment, mode, stickerCategoryResponse.getData().hasNextPage());
            } else {
                collectionStickerResultFragment.imageAdapter.isLoading = false;
                // Keep only stickers whose id is not already listed
                ArrayList newImages = new ArrayList();
                // On an empty list every sticker is kept, including those with a null id.
                // Otherwise stickers with a null id are dropped.
                if (arrayList.isEmpty()) {
                    newImages.addAll(stickerList);
                } else {
                    for (BgImage bgImage : stickerList) {
                        if (bgImage.getImgId() != null) {
                            boolean found = false;
                            int size = arrayList.size();
                            // Null entries such as the footer are skipped. For example, listed ids
                            // 4 and 7 against page ids 7 and 9 keep only 9.
                            for (int i = 0; i < size; i++) {
                                BgImage existing = (BgImage) arrayList.get(i);
                                if (existing != null && bgImage.getImgId().equals(existing.getImgId())) {
                                    found = true;
                                }
                            }
                            if (!found) {
                                newImages.add(bgImage);
                            }
                        }
                    }
                }
                // Page 1 with nothing new reports the load as finished. Other pages append even an
                // empty list.
                if (mode == 1) {
                    if (!newImages.isEmpty()) {
                        arrayList.addAll(newImages);
                        collectionStickerResultFragment.imageAdapter.notifyItemInserted(collectionStickerResultFragment.imageAdapter.items.size());
                        RecyclerView recyclerView = collectionStickerResultFragment.recyclerView;
                        if (recyclerView != null) {
                            recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), AnimationIds.layout_animation_from_bottom));
                            collectionStickerResultFragment.recyclerView.scheduleLayoutAnimation();
                        }
                    } else {
                        CollectionStickerResultFragment.finishLoading(collectionStickerResultFragment, mode, stickerCategoryResponse.getData().hasNextPage());
                    }
                } else {
                    arrayList.addAll(newImages);
                    collectionStickerResultFragment.imageAdapter.notifyItemInserted(collectionStickerResultFragment.imageAdapter.items.size());
                }
            }
            if (collectionStickerResultFragment.imageAdapter != null) {
                // hasMore follows the server, and nextPage only advances when more pages exist.
                // For example, mode 2 with more pages sets nextPage to 3.
                boolean booleanValue = stickerCategoryResponse.getData().hasNextPage().booleanValue();
                MediaGridAdapter mediaGridAdapter = collectionStickerResultFragment.imageAdapter;
                mediaGridAdapter.hasMore = booleanValue;
                if (booleanValue) {
                    mediaGridAdapter.nextPage = mode + 1;
                }
            }
        }
    }
}
