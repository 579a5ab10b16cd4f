/*
 * Hosts the Create tab. It embeds a BackgroundOptFragment in create_bg_container and wires the
 * create button to a SwitchClickListener. It also keeps the static field f_2.c true while this tab
 * is shown and resumed, and false whenever the tab is hidden or paused.
 */
package com.talnedor.birthdayinvitation.ui.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talnedor.birthdayinvitation.background.BackgroundOptFragment;
import com.talnedor.birthdayinvitation.editor.fragments.SwitchClickListener;
import com.bumptech.glide.f_2;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import app.res.LayoutIds;
import app.res.ViewIds;

public class CreateFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_create, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentManager childFragmentManager = getChildFragmentManager();
        // Looks for the child by tag so that a restored child fragment is reused when the view is
        // recreated, instead of a second copy being added.
        if (childFragmentManager.findFragmentByTag("create_bg_catalog") == null) {
            BackgroundOptFragment bgFragment = new BackgroundOptFragment();
            Bundle args = new Bundle();
            // Tells the background catalog that it is running inside the Create tab.
            args.putBoolean("embedded_in_create", true);
            bgFragment.setArguments(args);
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.add(ViewIds.create_bg_container, bgFragment, "create_bg_catalog");
            transaction.commit();
        }

        ExtendedFloatingActionButton fab = view.findViewById(ViewIds.fab_create);
        fab.setOnClickListener(new SwitchClickListener(12, this));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tab is hidden or shown
        f_2.c = !hidden;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tab becomes visible again
        if (!isHidden()) {
            // onResume also runs for a tab that is hidden, so the field is set to true only when
            // this tab is actually shown.
            f_2.c = true;
        }
    }

    @Override
    public void onPause() {
        // The field is cleared on every pause, whether or not the tab is hidden.
        super.onPause();
        // Fragment not in foreground
        f_2.c = false;
    }
}
