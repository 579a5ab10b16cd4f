/*
 * Supplies a ViewPager2 with one EditorPageFragment per page id in the list, using each id as the
 * stable item id. The list is stored as passed, so after changing it the adapter has to be
 * notified, as FragmentStateAdapter requires.
 */
package com.talnedor.birthdayinvitation.editor;

import androidx.fragment.app.Fragment;

import java.util.List;

import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class EditorPagerAdapter extends FragmentStateAdapter {
    public final List pageIds;

    public EditorPagerAdapter(EditorActivity activity, List list) {
        super(activity);
        this.pageIds = list;
    }

    @Override
    public final boolean containsItem(long itemId) {
        // Used with getItemId so the adapter keeps or drops fragments by page id, not position.
        // The long is boxed to a Long before matching, so only Long elements can equal it.
        return this.pageIds.contains(itemId);
    }

    @Override
    public final Fragment createFragment(int position) {
        // Throws if the element is not a Long or the position is out of range.
        return EditorPageFragment.newInstance(((Long) this.pageIds.get(position)).longValue());
    }

    @Override
    public final int getItemCount() {
        return this.pageIds.size();
    }

    @Override
    public final long getItemId(int position) {
        return ((Long) this.pageIds.get(position)).longValue();
    }
}
