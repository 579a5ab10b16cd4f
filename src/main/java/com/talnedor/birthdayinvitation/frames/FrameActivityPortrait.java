/*
 * Hosts the frame picker: on a fresh start it adds a FrameOptFragment to the host container,
 * tagged with its class name, and it forwards activity results to the fragment found under that
 * same tag.
 */
package com.talnedor.birthdayinvitation.frames;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talnedor.birthdayinvitation.ui.base.BaseEdgeToEdgeActivity;

import app.res.LayoutIds;
import app.res.ViewIds;

public class FrameActivityPortrait extends BaseEdgeToEdgeActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_temp);
        applyWindowInsetsTopOnly(ViewIds.main);

        // On recreation the fragment manager restores the fragment added earlier, so adding it
        // again would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        FrameOptFragment frag = new FrameOptFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        trans.add(ViewIds.layoutFHostFragment, frag, FrameOptFragment.class.getName());
        trans.commitAllowingStateLoss();
    }

    @Override
    public final void onActivityResult(int i2, int i3, Intent intent) {
        super.onActivityResult(i2, i3, intent);
        // The lookup depends on the tag used in onCreate; if no fragment is found, or it is
        // another type, the result is dropped.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FrameOptFragment.class.getName());
        if (fragment instanceof FrameOptFragment) {
            ((FrameOptFragment) fragment).onActivityResult(i2, i3, intent);
        }
    }
}
