/*
 * Handles a failed Volley request for either a BackgroundFragment (kind 0) or a
 * SearchBackgroundFragment (kind 1), with the constructor deciding which.
 */
package app.background.listeners;

import com.talnedor.birthdayinvitation.background.BackgroundFragment;
import com.talnedor.birthdayinvitation.background.SearchBackgroundFragment;
import com.talnedor.birthdayinvitation.ui.base.ProgressFragment;

import app.res.StringIds;
import app.svg.DialogUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class FragmentErrorListener implements Response.ErrorListener {
   public final int kind;
   /**
    * Held as a ProgressFragment so that one field serves both constructors; onErrorResponse casts
    * it back according to kind.
    */
   public final ProgressFragment fragment;

   public FragmentErrorListener(BackgroundFragment fragment) {
      this.kind = 0;
      this.fragment = fragment;
   }

   public FragmentErrorListener(SearchBackgroundFragment fragment, int type, boolean flag) {
      this.kind = 1;
      this.fragment = fragment;
   }

   @Override
   public final void onErrorResponse(VolleyError error) {
      switch (this.kind) {
         case 0:
            BackgroundFragment backgroundFragment = (BackgroundFragment) this.fragment;
            // An inactive fragment gets no update; otherwise the error goes to f_2.t and the
            // fragment refreshes its empty state.
            if (backgroundFragment.isActive()) {
               com.bumptech.glide.f_2.t(error);
               backgroundFragment.updateEmptyState();
            }
            break;
         default:
            SearchBackgroundFragment searchFragment = (SearchBackgroundFragment) this.fragment;
            // Both the host activity and the fragment's attachment are checked before getString,
            // which needs an attached fragment.
            if (DialogUtils.isContextUsable(searchFragment.hostActivity) && searchFragment.isAdded()) {
               SearchBackgroundFragment.forwardSearch(searchFragment, searchFragment.getString(StringIds.err_no_unable_to_connect));
               SearchBackgroundFragment.updateTagErrorView(searchFragment);
               if (searchFragment.tagAdapter != null) {
                  // The task is posted rather than run here; action 1 appends the -11 tag
                  // placeholder unless one is already last.
                  searchFragment.handler.post(new SearchPlaceholderTask(searchFragment, 1));
               }
            }
      }
   }
}
