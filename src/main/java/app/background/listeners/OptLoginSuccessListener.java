/*
 * Handles a successful login for a BackgroundOptFragment: if its host is ready and the session
 * token is non-empty, the token goes to SessionManager and the catalog is requested with
 * loadCatalog(false).
 */
package app.background.listeners;

import android.text.TextUtils;

import com.talnedor.birthdayinvitation.background.BackgroundOptFragment;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.networking.model.DoLoginResponse;

import java.util.concurrent.ConcurrentHashMap;

import com.android.volley.Response;

public final class OptLoginSuccessListener implements Response.Listener {
   public final BackgroundOptFragment fragment;

   public OptLoginSuccessListener(BackgroundOptFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onResponse(Object o) {
      DoLoginResponse response = (DoLoginResponse) o;
      ConcurrentHashMap cache = BackgroundOptFragment.catalogCache;
      BackgroundOptFragment fragment = this.fragment;
      if (fragment.isHostReady()) {
         String sessionToken = response.getResponse().getSessionToken();
         // The token is stored before loadCatalog runs; a null or empty token, or a host that
         // isn't ready, leaves both the session and the catalog untouched.
         if (!TextUtils.isEmpty(sessionToken)) {
            SessionManager.getInstance().setSessionToken(sessionToken);
            fragment.loadCatalog(false);
         }
      }
   }
}
