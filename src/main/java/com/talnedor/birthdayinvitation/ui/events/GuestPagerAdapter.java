/*
 * Feeds a two-page pager, creating for each page a GuestListPage whose arguments bundle holds its
 * index under "pos".
 */
package com.talnedor.birthdayinvitation.ui.events;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.talnedor.birthdayinvitation.ui.base.BaseEdgeToEdgeActivity;

public final class GuestPagerAdapter extends FragmentStateAdapter {

    public GuestPagerAdapter(BaseEdgeToEdgeActivity act) { super(act); }

    @Override
    public final Fragment createFragment(int position) {
        InviteGuestsActivity.GuestListPage f = new InviteGuestsActivity.GuestListPage();
        Bundle args = new Bundle();
        // Putting the index in the arguments bundle means it survives when the system recreates
        // the fragment.
        args.putInt("pos", position);
        f.setArguments(args);
        return f;
    }

    /**
     * Two pages, matching GuestListAdapter's split into pending (position 0) and invited (any
     * other position).
     */
    @Override
    public final int getItemCount() { return 2; }
}
