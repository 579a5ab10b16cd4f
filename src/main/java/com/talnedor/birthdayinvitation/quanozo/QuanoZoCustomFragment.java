/*
 * Page with an inflated layout whose two add-font views share one click listener built around this
 * fragment.
 */
package com.talnedor.birthdayinvitation.quanozo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.res.LayoutIds;
import app.res.ViewIds;

import com.talnedor.birthdayinvitation.editor.fragments.SwitchClickListener;

public class QuanoZoCustomFragment extends Fragment {

    public static QuanoZoCustomFragment newInstance() {
        return new QuanoZoCustomFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_font_library_custom, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One listener instance serves both the button and its surrounding layout, so tapping
        // either behaves the same.
        SwitchClickListener add = new SwitchClickListener(20, this);
        view.findViewById(ViewIds.btnAddCustomFont).setOnClickListener(add);
        view.findViewById(ViewIds.btnLayAddCustomFont).setOnClickListener(add);
    }
}
