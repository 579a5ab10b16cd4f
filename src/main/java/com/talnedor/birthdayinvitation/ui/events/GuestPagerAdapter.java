package com.talnedor.birthdayinvitation.ui.events;

import android.os.Bundle;

import androidx.fragment.app.e0_2;

import com.talnedor.birthdayinvitation.ui.base.BaseEdgeToEdgeActivity;

public final class GuestPagerAdapter extends f3.b_2 {

    public GuestPagerAdapter(BaseEdgeToEdgeActivity act) { super(act); }

    @Override
    public final e0_2 d(int position) {
        InviteGuestsActivity.GuestListPage f = new InviteGuestsActivity.GuestListPage();
        Bundle args = new Bundle();
        args.putInt("pos", position);
        f.setArguments(args);
        return f;
    }

    @Override
    public final int getItemCount() { return 2; }
}
