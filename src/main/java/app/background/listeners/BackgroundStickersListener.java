/*
 * Merges one page of background images from a sticker-category response into a
 * BackgroundFragment's list. It first clears the loading placeholders, the error view and the
 * progress bar. Then, for an active fragment with data, it appends the images not already shown,
 * tells the adapter which range was inserted, and records on the adapter whether to ask for
 * another page and which one. A page that adds nothing goes to handlePageResult instead.
 */
package app.background.listeners;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.BackgroundAdapter;
import app.res.AnimationIds;

import com.talnedor.birthdayinvitation.background.BackgroundFragment;
import com.talnedor.birthdayinvitation.networking.model.BgImage;
import com.talnedor.birthdayinvitation.networking.model.StickerCategoryResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import com.android.volley.Response;

public final class BackgroundStickersListener implements Response.Listener {
   public final BackgroundFragment fragment;
   /**
    * Page number this response answers; page 1 also plays the entry layout animation, and page + 1
    * is stored as the next request.
    */
   public final int page;

   public BackgroundStickersListener(BackgroundFragment fragment, int page) {
      this.fragment = fragment;
      this.page = page;
   }

   @Override
   public final void onResponse(Object o) {
      StickerCategoryResponse response = (StickerCategoryResponse) o;
      BackgroundFragment fragment = this.fragment;
      fragment.removeLoadingPlaceholder();
      ArrayList items = fragment.items;
      fragment.removePlaceholders();
      BackgroundFragment.setViewVisibility(View.GONE, fragment.errorView);
      BackgroundFragment.setViewVisibility(View.GONE, fragment.errorProgressBar);
      // The views were reset above, so an inactive fragment or a response without data still loses
      // its spinner and error view but gets no new items.
      if (fragment.isActive() && response != null && response.getData() != null) {
         Boolean hasNextPage = response.getData().hasNextPage();
         List stickerList = response.getData().getStickerList();
         int page = this.page;
         boolean hasMore = true;
         if (stickerList != null && !stickerList.isEmpty()) {
            BackgroundAdapter backgroundAdapter = fragment.adapter;
            if (backgroundAdapter != null) {
               backgroundAdapter.adShown = false; // new items arrived: the next scroll to the end may request a page again
            }

            List newItems;
            if (items.isEmpty()) {
               // The first batch is copied whole, with no null or id filter; the filter below
               // applies only once items holds something.
               newItems = new ArrayList<>(stickerList);
            } else {
               // skip images that are already shown
               HashSet knownIds = new HashSet<>();
               int size = items.size();
               int i = 0;
               while (i < size) {
                  Object item = items.get(i);
                  i++;
                  BgImage image = (BgImage) item;
                  if (image != null && image.getImgId() != null) {
                     knownIds.add(image.getImgId());
                  }
               }

               ArrayList filtered = new ArrayList<>();
               for (BgImage image : (List<BgImage>) stickerList) {
                  // Images with a null id are dropped here, and the id set keeps an imgId already
                  // shown from being added a second time.
                  if (image != null && image.getImgId() != null && !knownIds.contains(image.getImgId())) {
                     filtered.add(image);
                  }
               }
               newItems = filtered;
            }

            if (newItems.isEmpty()) {
               BackgroundFragment.handlePageResult(fragment, page, false);
            } else {
               // start is the old size: with 20 items shown and 5 new ones,
               // notifyItemRangeInserted(20, 5) covers positions 20 to 24.
               int start = items.size();
               items.addAll(newItems);
               RecyclerView.Adapter recyclerAdapter = fragment.adapter;
               if (recyclerAdapter != null) {
                  recyclerAdapter.notifyItemRangeInserted(start, newItems.size());
               }

               if (page == 1) {
                  View view = fragment.recyclerView;
                  if (view != null) {
                     Context context = view.getContext();
                     fragment.recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context,
                           AnimationIds.layout_animation_from_bottom));
                     fragment.recyclerView.scheduleLayoutAnimation();
                  }
               }
            }

            // This is reached even when every image was a duplicate; after page 2 with hasNextPage
            // true the adapter stores 3 and shouldShow true, and otherwise shouldShow becomes
            // false.
            if (fragment.adapter != null) {
               if (hasNextPage != null && hasNextPage) {
                  BackgroundAdapter adapter = fragment.adapter;
                  adapter.selectedTab = page + 1; // next page to request
                  adapter.shouldShow = true; // more pages
                  return;
               }

               fragment.adapter.shouldShow = false; // no more pages
               return;
            }
         } else {
            // An empty page counts as having more only when the server reports hasNextPage true; a
            // null value counts as the end.
            if (hasNextPage == null || !hasNextPage) {
               hasMore = false;
            }

            BackgroundFragment.handlePageResult(fragment, page, hasMore);
         }
      }
   }
}
