/*
 * Serves the fragments of the given list to a ViewPager by position, so the page order and count
 * follow that list.
 */
package com.talnedor.birthdayinvitation.editor.tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabsAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public TabsAdapter(FragmentManager fm, List<Fragment> fragments) {
        // Behaviour 0 is BEHAVIOR_SET_USER_VISIBLE_HINT.
        super(fm, 0);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }
}
