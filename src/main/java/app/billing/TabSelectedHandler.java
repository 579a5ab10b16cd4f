/*
 * One tab-selection listener whose mode says what the owner is: 0 passes the position to
 * EventsFragment.updateTab, 1 updates a BackgroundOptFragment, 2 moves a ViewPager, and any other
 * mode moves a ViewPager2 with smooth scrolling. Unselect and reselect events are ignored. For the
 * background fragment, tab 0 hides the search button and the other tabs show it, and the position
 * also decides what is written to the static com.bumptech.glide.g_2.g from the catalog list.
 */
package app.billing;

import android.view.View;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import app.adapters.TabFragmentAdapter;
import app.svg.DialogUtils;
import com.google.android.material.tabs.TabLayout;

import com.talnedor.birthdayinvitation.background.BackgroundOptFragment;
import com.talnedor.birthdayinvitation.networking.model.CatalogItem;
import com.talnedor.birthdayinvitation.ui.events.EventsFragment;

public class TabSelectedHandler implements TabLayout.OnTabSelectedListener {

    /**
     * Fixes the owner's runtime type; a mismatched owner fails with ClassCastException on the
     * first selection.
     */
    public final int mode;

    public final Object owner;

    public TabSelectedHandler(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onTabSelected(com.google.android.material.tabs.TabLayout.Tab tab) {
        switch (mode) {
            case 0:
                EventsFragment.updateTab((EventsFragment) owner, tab.getPosition());
                break;
            case 1: {
                BackgroundOptFragment backgroundOptFragment = (BackgroundOptFragment) owner;
                // A null tab leaves the fragment untouched.
                if (tab != null) {
                    final int position = tab.getPosition();
                    if (position == 0) {
                        BackgroundOptFragment.setViewVisibility(View.GONE, backgroundOptFragment.searchButton);
                    } else {
                        BackgroundOptFragment.setViewVisibility(View.VISIBLE, backgroundOptFragment.searchButton);

                        // The call with hostActivity happens only for tabs after the first, and
                        // only when DialogUtils.isContextUsable accepts the activity.
                        if (DialogUtils.isContextUsable(backgroundOptFragment.hostActivity)) {
                            com.bumptech.glide.g_2.p(backgroundOptFragment.hostActivity);
                        }
                    }

                    // The catalog work needs the fragment's view and a non-empty pager adapter;
                    // the search button update above runs without them.
                    if (backgroundOptFragment.getView() != null) {
                        TabFragmentAdapter pagerAdapter = backgroundOptFragment.pagerAdapter;
                        if (pagerAdapter != null && pagerAdapter.fragmentList.size() > 0) {
                            final int count = pagerAdapter.fragmentList.size();
                            // The first and the last tab reset the selected catalog id
                            if (position == 0) {
                                com.bumptech.glide.g_2.g = 0;
                            } else if (position == count - 1) {
                                com.bumptech.glide.g_2.g = 0;
                            } else {
                                // Middle tabs map to catalog entries shifted by one, since tab 0
                                // comes before the catalog: with 5 pages in fragmentList, tabs 1
                                // to 3 read catalogList indexes 0 to 2, while tabs 0 and 4 write
                                // 0.
                                int catalogPosition = position - 1;
                                if (backgroundOptFragment.catalogList != null) {
                                    // An out-of-range index, a null item or a null id leaves g_2.g
                                    // at its previous value rather than setting it to 0.
                                    if (catalogPosition >= 0 && catalogPosition < backgroundOptFragment.catalogList.size()) {
                                        CatalogItem currItem = (CatalogItem) backgroundOptFragment.catalogList.get(catalogPosition);
                                        if (currItem != null && currItem.getCatalogId() != null) {
                                            com.bumptech.glide.g_2.g = currItem
                                                    .getCatalogId();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 2:
                ((ViewPager) owner).setCurrentItem(tab.getPosition());
                break;
            default:
                ((ViewPager2) owner).setCurrentItem(tab.getPosition(), true);
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
