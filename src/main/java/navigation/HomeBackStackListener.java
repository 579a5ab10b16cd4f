package navigation;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.talnedor.birthdayinvitation.ui.main.HomeActivity;

/** Hides the bottom navigation while a screen pushed over the tabs (the search) is on the back stack. */
public final class HomeBackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final HomeActivity activity;

    public HomeBackStackListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackStackChanged() {
        if (activity.bottomNavigation == null) return;
        int count = activity.getSupportFragmentManager().getBackStackEntryCount();
        activity.bottomNavigation.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
    }
}
