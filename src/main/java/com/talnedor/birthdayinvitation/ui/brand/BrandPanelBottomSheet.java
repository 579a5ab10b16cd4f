package com.talnedor.birthdayinvitation.ui.brand;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.model.LanreZo;
import com.talnedor.birthdayinvitation.editor.fragments.BrandPanelFragment;

import app.res.LayoutIds;
import app.res.ViewIds;
import lanrezo.BrandPanelClickListener;

/**
 * The saved brand kit inside the editor: its logos (a tap inserts one), its colours, "Apply
 * brand" and a way to edit the kit. Without a saved kit it offers the setup instead.
 */
public class BrandPanelBottomSheet extends BottomSheetDialogFragment {
    public boolean lanreZoEmpty = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.sheet_brand_panel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LanreZo kit = SessionManager.getInstance(requireContext()).getLanreZo();
        lanreZoEmpty = kit.isEmpty();
        view.findViewById(ViewIds.brand_page_empty).setVisibility(lanreZoEmpty ? View.VISIBLE : View.GONE);
        view.findViewById(ViewIds.btn_brand_setup).setOnClickListener(new BrandPanelClickListener(this, 0));
        view.findViewById(ViewIds.btn_edit_brand).setOnClickListener(new BrandPanelClickListener(this, 0));
        view.findViewById(ViewIds.btn_brand_apply).setOnClickListener(new BrandPanelClickListener(this, 1));

        BrandPanelFragment.addKitRows(view, kit, this, 10, null);
    }
}
