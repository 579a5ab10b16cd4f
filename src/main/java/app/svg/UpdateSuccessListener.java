/*
 * Handles a successful Play Core AppUpdateInfo query for an AppUpdateHolder and, when the reported
 * availability matches, starts an update flow through the holder's manager and launcher with
 * options built for update type 1. Any error thrown while starting the flow is swallowed.
 */
package app.svg;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;

public final class UpdateSuccessListener implements com.google.android.gms.tasks.OnSuccessListener {

    public final int mode;
    public final AppUpdateHolder updater;

   public UpdateSuccessListener(AppUpdateHolder updater, int mode) {
      this.mode = mode;
      this.updater = updater;
   }

    @Override
    public final void onSuccess(Object result) {
      // Mode 0 acts only on availability code 3; every other mode needs availability code 2 and
      // update type 1 to be allowed.
      switch(this.mode) {
         case 0:
            AppUpdateInfo info = (AppUpdateInfo)result;
            AppUpdateHolder holder = this.updater;
            if (info.updateAvailability() == 3) {
               try {
                  holder.appUpdateManager.startUpdateFlowForResult(info, holder.updateLauncher, AppUpdateOptions.newBuilder(1).build());
               } catch (Throwable e) {
                  ;
               }
            }
            break;
         default:
            holder = this.updater;
            info = (AppUpdateInfo)result;
            if(info.updateAvailability() == 2 && info.isUpdateTypeAllowed(1)) {
               try {
                  holder.appUpdateManager.startUpdateFlowForResult(info, holder.updateLauncher, AppUpdateOptions.newBuilder(1).build());
                  break;
               } catch (Throwable e) {
                  ;
               }
            }
      }

   }
}
