/*
 * Connects clicks in a SearchBackgroundFragment's lists to the rest of the background picker. A
 * tag click passes its catalog id to the parent BackgroundOptFragment. A background tap is
 * debounced with isLoading and resolves which image url to keep. It then sends paid images to a
 * paywall for users without the ad-free purchase, and otherwise asks the nearest
 * BackgroundOptFragment ancestor to apply the selection.
 */
package app.background.listeners;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talnedor.birthdayinvitation.background.BackgroundOptFragment;
import com.talnedor.birthdayinvitation.background.SearchBackgroundFragment;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment;
import com.talnedor.birthdayinvitation.networking.model.BgImage;

import java.util.ArrayList;

import app.callbacks.BackgroundSelectionCallback;
import app.sticker.listeners.StickerItemListener;
import app.svg.DialogUtils;

public final class SearchItemCallbacks implements StickerItemListener, BackgroundSelectionCallback {
   public final SearchBackgroundFragment fragment;

   public SearchItemCallbacks(SearchBackgroundFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onItemClicked(int catalogId, int position, String label) {
      Fragment parentFragment = this.fragment.getParentFragment();
      // Only a direct parent that is a BackgroundOptFragment is asked; with any other parent the
      // click does nothing.
      if (parentFragment instanceof BackgroundOptFragment) {
         ((BackgroundOptFragment) parentFragment).selectCatalogById(catalogId);
      }
   }

   @Override
   public void onBackgroundLongClick(int position, Object item) {
   }

   @Override
   public void onBackgroundSelected(int position, Object item, String imageUrl) {
      if (imageUrl != null && !imageUrl.isEmpty()) {
         SearchBackgroundFragment fragment = this.fragment;
         ArrayList images = fragment.imageList;
         // A tap while isLoading is true, or one whose position is outside imageList, is ignored;
         // isLoading is set before any later return, and pendingTask is posted to run 500 ms
         // later.
         if (!fragment.isLoading && position >= 0 && position < images.size()) {
            fragment.isLoading = true;
            fragment.handler.postDelayed(fragment.pendingTask, 500L);
            boolean isImage = item instanceof BgImage;
            String url = null;
            BgImage image;
            if (isImage) {
               image = (BgImage) item;
            } else {
               image = null;
            }

            // take the first non-blank image url
            if (image != null) {
               String[] candidates = {image.getOriginalImg(), image.getSampleImage(), image.getCompressedImg(),
                     image.getThumbnailImg()};
               // The order is original, sample, compressed, thumbnail: with original null and
               // sample blank, a compressed value of " x " gives the url "x".
               for (int i = 0; i < 4; i++) {
                  String candidate = candidates[i];
                  if (candidate != null && !candidate.trim().isEmpty()) {
                     url = candidate.trim();
                     break;
                  }
               }
            }

            fragment.pendingImageUrl = url;
            // If the item isn't a BgImage or all four candidates are blank, the imageUrl passed in
            // is kept instead.
            if (url == null || url.trim().isEmpty()) {
               fragment.pendingImageUrl = imageUrl;
            }

            // The paid check reads the list entry at position rather than item, and that entry's
            // imgId, turned into text, becomes extraQuery.
            BgImage selected = (BgImage) images.get(position);
            fragment.extraQuery = String.valueOf(selected.getImgId());
            // The paywall applies only when isFree is anything other than 1, the ad-free purchase
            // is missing and isStickerFree rejects the id; the method returns whether or not the
            // sheet could be shown.
            if (selected.getIsFree().intValue() != 1 && !SessionManager.getInstance().isAdFreePurchased()
                  && !SearchBackgroundFragment.isStickerFree(fragment.extraQuery)) {
               if (DialogUtils.isContextUsable(fragment.hostActivity)) {
                  Activity activity = fragment.hostActivity;
                  if (activity instanceof FragmentActivity) {
                     PaywallBottomSheetFragment.showIfNotShown(((FragmentActivity) activity).getSupportFragmentManager(),
                           "background_pro");
                     return;
                  }
               }

               fragment.getParentFragment();
               return;
            }

            // Selections opened from the tools option or the collage grid tool stop here; the
            // others walk up any number of parent levels to the first BackgroundOptFragment.
            if (!fragment.comeFromToolsOption && !fragment.comeFromCollageGridTool
                  && DialogUtils.isContextUsable(fragment.getActivity()) && fragment.isAdded()) {
               Fragment parentFragment;
               // walk up to the enclosing BackgroundOptFragment
               for (parentFragment = fragment.getParentFragment(); parentFragment != null
                     && !(parentFragment instanceof BackgroundOptFragment); parentFragment = parentFragment.getParentFragment()) {
               }

               if (parentFragment instanceof BackgroundOptFragment) {
                  ((BackgroundOptFragment) parentFragment).selectBackground();
               }
            }
         }
      }
   }
}
