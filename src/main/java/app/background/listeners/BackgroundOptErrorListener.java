/*
 * Reports a failed Volley request back to a BackgroundOptFragment, with kind, fixed by whichever
 * constructor built the listener, choosing the branch in onErrorResponse.
 */
package app.background.listeners;

import android.view.View;

import com.talnedor.birthdayinvitation.background.BackgroundOptFragment;

import java.util.concurrent.ConcurrentHashMap;

import app.res.StringIds;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class BackgroundOptErrorListener implements Response.ErrorListener {
   /**
    * 0 from the two-argument constructor and 1 from the one-argument one; any value other than 0
    * takes the default branch.
    */
   public final int kind;
   public final BackgroundOptFragment fragment;

   public BackgroundOptErrorListener(BackgroundOptFragment fragment) {
      this.kind = 1;
      this.fragment = fragment;
   }

   public BackgroundOptErrorListener(BackgroundOptFragment fragment, boolean flag) {
      this.kind = 0;
      this.fragment = fragment;
   }

   @Override
   public final void onErrorResponse(VolleyError error) {
      ConcurrentHashMap cache = BackgroundOptFragment.catalogCache;
      BackgroundOptFragment fragment = this.fragment;
      switch (this.kind) {
         case 0:
            if (fragment.isHostReady()) {
               BackgroundOptFragment.showErrorView(fragment);
               fragment.showAnchorTooltip(fragment.getString(StringIds.err_no_unable_to_connect));
            }

            // This runs whether or not the host is ready, so kind 0 always hides the progress bar.
            BackgroundOptFragment.setViewVisibility(View.GONE, fragment.errorProgressBar);
            break;
         // Kind 1 hands the error to f_2.t before showing the error view, and leaves
         // errorProgressBar as it is.
         default:
            if (fragment.isHostReady()) {
               com.bumptech.glide.f_2.t(error);
               BackgroundOptFragment.showErrorView(fragment);
               fragment.showAnchorTooltip(fragment.getString(StringIds.err_no_unable_to_connect));
            }
      }
   }
}
