package navigation;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.navigation.NavigationBarView;
import com.talnedor.birthdayinvitation.ui.main.HomeActivity;

import app.callbacks2.ListenerRouter;

/** Shows the tab of the selected bottom navigation item; each tab's fragment is made once and kept on the activity. */
public final class HomeItemSelectedListener implements NavigationBarView.OnItemSelectedListener {
    public final HomeActivity activity;

    public HomeItemSelectedListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // ListenerRouter's navigation branch (any type but 4) shows the tab; it finds this listener on the bar.
        new ListenerRouter(0, activity.bottomNavigation).onMenuItemSelected(null, menuItem);
        return true;
    }
}
