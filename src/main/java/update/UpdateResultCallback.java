package update;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.talnedor.birthdayinvitation.ui.main.HomeActivity;

/**
 * Result of the immediate in-app update flow started from HomeActivity: the update is required, so
 * when it is declined or fails the activity closes.
 */
public final class UpdateResultCallback implements ActivityResultCallback<ActivityResult> {
    public final HomeActivity activity;

    public UpdateResultCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK) {
            activity.finish();
        }
    }
}
