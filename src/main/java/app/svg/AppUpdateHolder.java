/*
 * Builds the Play in-app update manager and the activity-result launcher that an update flow is
 * started through, both tied to one HomeActivity.
 */
package app.svg;

import com.talnedor.birthdayinvitation.ui.main.HomeActivity;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import update.UpdateResultCallback;

public final class AppUpdateHolder {

    public final AppUpdateManager appUpdateManager;
    public final ActivityResultLauncher updateLauncher;

    /**
     * Must run before the activity reaches STARTED, because AndroidX rejects
     * registerForActivityResult after that. Results of the launched intent sender go to an
     * UpdateResultCallback for the same activity.
     */
    public AppUpdateHolder(HomeActivity activity) {
        appUpdateManager = AppUpdateManagerFactory.create(
                activity.getApplicationContext()
        );
        updateLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(),
                new UpdateResultCallback(activity)
        );
    }
}
