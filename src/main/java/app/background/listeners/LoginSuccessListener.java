/*
 * Handles a successful login for a BackgroundFragment. When the fragment is active and the
 * response carries a non-empty session token, it saves the token in SessionManager and then calls
 * loadPage with the stored action.
 */
package app.background.listeners;

import android.text.TextUtils;

import com.talnedor.birthdayinvitation.background.BackgroundFragment;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.networking.model.DoLoginResponse;

import com.android.volley.Response;

public final class LoginSuccessListener implements Response.Listener {
   public final BackgroundFragment fragment;
   /**
    * Passed unchanged to loadPage once the token is saved.
    */
   public final int action;

   public LoginSuccessListener(BackgroundFragment fragment, int action) {
      this.fragment = fragment;
      this.action = action;
   }

   @Override
   public final void onResponse(Object o) {
      DoLoginResponse response = (DoLoginResponse) o;
      BackgroundFragment fragment = this.fragment;
      if (fragment.isActive()) {
         String sessionToken = response.getResponse().getSessionToken();
         // TextUtils.isEmpty also covers null, so a missing token loads nothing.
         if (!TextUtils.isEmpty(sessionToken)) {
            SessionManager.getInstance().setSessionToken(sessionToken);
            fragment.loadPage(this.action);
         }
      }
   }
}
