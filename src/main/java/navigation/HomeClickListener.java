package navigation;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment;
import com.talnedor.birthdayinvitation.ui.home.HomeSearchFragment;
import com.talnedor.birthdayinvitation.ui.main.HomeActivity;
import com.talnedor.birthdayinvitation.ui.settings.SettingFragment;

import app.res.ViewIds;

/**
 * HomeActivity's top bar: kind 0 opens the settings, 1 the search, 2 the paywall. Settings and
 * search go over the current tab on the back stack, so back returns to the tab.
 */
public final class HomeClickListener implements View.OnClickListener {
    public final HomeActivity activity;
    public final int kind;

    public HomeClickListener(HomeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                push(new SettingFragment(), "setting");
                return;
            case 1:
                push(new HomeSearchFragment(), "search");
                return;
            default:
                PaywallBottomSheetFragment.showIfNotShown(activity.getSupportFragmentManager(), "home_pro_button");
        }
    }

    private void push(Fragment fragment, String tag) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        FragmentTransaction tx = activity.getSupportFragmentManager().beginTransaction();
        if (activity.currentFragment != null && activity.currentFragment.isAdded()) {
            tx.hide(activity.currentFragment);
        }
        tx.add(ViewIds.fragmentMainContainer, fragment, tag);
        tx.addToBackStack(tag);
        tx.commitAllowingStateLoss();
    }
}
