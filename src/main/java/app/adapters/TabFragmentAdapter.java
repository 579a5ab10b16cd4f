package app.adapters;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter of the picker tabs (search, one tab per catalog, collection). Each page is a
 * fragment class with its arguments and tab title; the page on screen is kept in currentFragment.
 */
public class TabFragmentAdapter extends FragmentStatePagerAdapter {

    /** One tab: the fragment class, its arguments and its title. */
    public static final class Page {
        public final Bundle args;
        public final String title;
        public final Class<? extends Fragment> fragmentClass;

        public Page(Bundle args, String title, Class<? extends Fragment> fragmentClass) {
            this.args = args;
            this.title = title;
            this.fragmentClass = fragmentClass;
        }
    }

    public final ArrayList<Page> fragmentList = new ArrayList<>();
    public Fragment currentFragment;
    /** The page that was on screen before currentFragment. */
    public Fragment lastSelected;

    public TabFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public final void addFragment(Bundle args, String title, Class<? extends Fragment> fragmentClass) {
        fragmentList.add(new Page(args, title, fragmentClass));
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        Page page = fragmentList.get(position);
        try {
            Fragment fragment = page.fragmentClass.newInstance();
            fragment.setArguments(page.args);
            return fragment;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + page.fragmentClass, e);
        }
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentList.get(position).title;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (currentFragment != object) {
            lastSelected = currentFragment;
            currentFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }
}
