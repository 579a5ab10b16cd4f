package navigation;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.navigation.NavigationBarView;
import com.talnedor.birthdayinvitation.onboarding.CategoryTabFragment;
import com.talnedor.birthdayinvitation.ui.create.CreateFragment;
import com.talnedor.birthdayinvitation.ui.events.EventsFragment;
import com.talnedor.birthdayinvitation.ui.home.HomeFragment;
import com.talnedor.birthdayinvitation.ui.main.HomeActivity;
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;

import app.res.ViewIds;

/** Shows the tab of the selected bottom navigation item; each tab's fragment is made once and kept on the activity. */
public final class HomeItemSelectedListener implements NavigationBarView.OnItemSelectedListener {
    public final HomeActivity activity;

    public HomeItemSelectedListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        HomeActivity homeActivity = activity;
        int itemId = menuItem.getItemId();
        if (itemId == ViewIds.onb_home_featured) {
            if (homeActivity.homeFragment == null) {
                homeActivity.homeFragment = new HomeFragment();
            }
            homeActivity.showFragment(homeActivity.homeFragment, "onb_templates");
        } else if (itemId == ViewIds.onb_home_category) {
            if (homeActivity.categoryFragment == null) {
                homeActivity.categoryFragment = new CategoryTabFragment();
            }
            homeActivity.showFragment(homeActivity.categoryFragment, "onb_category");
        } else if (itemId == ViewIds.onb_home_create) {
            if (homeActivity.createFragment == null) {
                homeActivity.createFragment = new CreateFragment();
            }
            homeActivity.showFragment(homeActivity.createFragment, "onb_create");
        } else if (itemId == ViewIds.onb_home_my_design) {
            if (homeActivity.projectsFragment == null) {
                homeActivity.projectsFragment = new ProjectsFragment();
            }
            homeActivity.showFragment(homeActivity.projectsFragment, "onb_my_design");
        } else if (itemId == ViewIds.onb_home_events) {
            if (homeActivity.eventsFragment == null) {
                homeActivity.eventsFragment = new EventsFragment();
            }
            homeActivity.showFragment(homeActivity.eventsFragment, "onb_events");
        }
        return true;
    }
}
