package com.talnedor.birthdayinvitation.ui.brand;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.model.LanreZo;

import app.actions.DispatchClickListener;
import app.res.LayoutIds;
import app.res.ViewIds;
import lanrezo.BrandPanelClickListener;

import java.io.File;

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

        float density = getResources().getDisplayMetrics().density;
        LinearLayout logos = view.findViewById(ViewIds.brand_logo_row);
        for (String path : kit.getBrandImages()) {
            if (path == null || !new File(path).exists()) continue;
            ImageView logo = new ImageView(requireContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Math.round(64 * density), Math.round(64 * density));
            params.setMarginEnd(Math.round(8 * density));
            logo.setLayoutParams(params);
            logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(logo).load(new File(path)).into(logo);
            logo.setOnClickListener(new DispatchClickListener(this, 10, path));
            logos.addView(logo);
        }

        LinearLayout colors = view.findViewById(ViewIds.brand_color_row);
        for (String hex : kit.getBrandColors()) {
            int color;
            try {
                color = Color.parseColor(hex);
            } catch (RuntimeException e) {
                continue;
            }
            View swatch = new View(requireContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Math.round(28 * density), Math.round(28 * density));
            params.setMarginEnd(Math.round(8 * density));
            swatch.setLayoutParams(params);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(color);
            dot.setStroke(Math.round(density), 0x33000000);
            swatch.setBackground(dot);
            colors.addView(swatch);
        }
    }
}
