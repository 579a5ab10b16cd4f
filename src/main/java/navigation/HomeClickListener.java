/*
 * Handles one top-bar click by kind. Kinds 0 and 1 stay inside the activity's own navigation, and
 * the paywall shows as a bottom sheet.
 */
package navigation;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment;
import com.talnedor.birthdayinvitation.sticker.BaseFragmentActivity;
import com.talnedor.birthdayinvitation.ui.home.HomeSearchFragment;
import com.talnedor.birthdayinvitation.ui.main.HomeActivity;

import app.res.ViewIds;

/**
 * HomeActivity's top bar: kind 0 opens the settings (screen 1 of BaseFragmentActivity), 1 the
 * search, 2 the paywall. The search goes over the current tab on the back stack, so back returns
 * to the tab.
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
        // Clicks that arrive while the activity is finishing or destroyed are dropped.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        switch (kind) {
            case 0:
                Intent intent = new Intent(activity, BaseFragmentActivity.class);
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 1);
                activity.startActivity(intent);
                return;
            case 1:
                FragmentTransaction tx = activity.getSupportFragmentManager().beginTransaction();
                // The current tab is hidden rather than removed, so popping the search off the
                // back stack shows the tab again as it was.
                if (activity.currentFragment != null && activity.currentFragment.isAdded()) {
                    tx.hide(activity.currentFragment);
                }
                tx.add(ViewIds.fragmentMainContainer, new HomeSearchFragment(), "search");
                // The back-stack entry also makes HomeBackStackListener hide the bottom navigation
                // while the search is open.
                tx.addToBackStack("search");
                // The commit still goes through after the activity's state has been saved.
                tx.commitAllowingStateLoss();
                return;
            // Kind 2 and any other value land here, with "home_pro_button" as the paywall's source
            // label.
            default:
                PaywallBottomSheetFragment.showIfNotShown(activity.getSupportFragmentManager(), "home_pro_button");
        }
    }
}
