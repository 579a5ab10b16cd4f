package toggles;

import android.widget.Toast;

import com.talnedor.birthdayinvitation.inapp.ResultCallback;
import com.talnedor.birthdayinvitation.ui.settings.SettingFragment;

import app.svg.ToastUtils;

/**
 * Outcome of "restore purchases" on the settings screen (kind 0): shows the billing message and
 * refreshes the premium rows. It arrives on the main thread.
 */
public final class RestoreResultCallback implements ResultCallback {
    public final int kind;
    public final SettingFragment fragment;

    public RestoreResultCallback(int kind, SettingFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onResult(String message, boolean restored) {
        if (!fragment.isAdded() || fragment.getActivity() == null) return;
        if (message != null) {
            ToastUtils.showToast(fragment.getActivity(), message, Toast.LENGTH_SHORT);
        }
        fragment.adPremium();
    }
}
