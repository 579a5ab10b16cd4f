/*
 * Runs on a SearchBackgroundFragment's handler. Action 0 appends a placeholder image with id -11
 * to imageList, action 1 appends a placeholder tag with id -11 to tagList, and any other action
 * clears isLoading. Each append is skipped when the last entry is already a placeholder, so
 * repeated posts leave only one at the end.
 */
package app.background.listeners;

import com.talnedor.birthdayinvitation.background.SearchBackgroundFragment;
import com.talnedor.birthdayinvitation.networking.model.BgImage;
import com.talnedor.birthdayinvitation.networking.model.TagList;

import java.util.ArrayList;

public final class SearchPlaceholderTask implements Runnable {
   public final int action;
   public final SearchBackgroundFragment fragment;

   public SearchPlaceholderTask(SearchBackgroundFragment fragment, int action) {
      this.action = action;
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      SearchBackgroundFragment fragment;
      switch (this.action) {
         default:
            // Clearing isLoading lets SearchItemCallbacks accept the next background tap.
            this.fragment.isLoading = false;
            break;
         case 1:
            fragment = this.fragment;
            ArrayList tags = fragment.tagList;
            try {
               // append the placeholder item (id -11) unless it is already last
               if (!tags.isEmpty()) {
                  TagList last = (TagList) tags.get(tags.size() - 1);
                  if (last != null && last.getId() != null && last.getId().intValue() == -11) {
                     return;
                  }
               }
               tags.add(new TagList(Integer.valueOf(-11)));
               // The notified position is the new last index: with 7 tags, the placeholder is
               // inserted at 7.
               fragment.tagAdapter.notifyItemInserted(tags.size() - 1);
            } catch (Exception e) {
            }
            break;
         case 0:
            fragment = this.fragment;
            ArrayList images = fragment.imageList;
            try {
               // append the placeholder item (id -11) unless it is already last
               if (!images.isEmpty()) {
                  BgImage last = (BgImage) images.get(images.size() - 1);
                  if (last != null && last.getImgId() != null && last.getImgId().intValue() == -11) {
                     return;
                  }
               }
               images.add(new BgImage(Integer.valueOf(-11)));
               fragment.resultAdapter.notifyItemInserted(images.size() - 1);
            } catch (Exception e) {
            }
      }
   }
}
