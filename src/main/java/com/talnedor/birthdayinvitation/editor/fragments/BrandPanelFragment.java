package com.talnedor.birthdayinvitation.editor.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.model.LanreZo;
import com.talnedor.birthdayinvitation.editor.EditorActivity;
import com.talnedor.birthdayinvitation.editor.tabs.BaseOptionFragment;
import com.talnedor.birthdayinvitation.ui.brand.LanreZoActivity;

import app.actions.DispatchClickListener;
import app.res.LayoutIds;
import app.res.ViewIds;

import java.io.File;
import java.util.function.IntFunction;

/**
 * The saved brand kit as an editor option panel: a tap on one of its logos inserts it, a tap on a
 * colour recolours the selected text, "Apply brand" gives the page's texts the kit's fonts, and
 * the kit can be edited. Without a saved kit the panel offers the setup.
 */
public class BrandPanelFragment extends BaseOptionFragment {

    public boolean lanreZoEmpty = true;

    public static BrandPanelFragment newInstance() {
        return new BrandPanelFragment();
    }

    @Override
    public void populateControls(LayoutInflater inflater, LinearLayout container) {
        View view = inflater.inflate(LayoutIds.sheet_brand_panel, container, false);
        container.addView(view);
        LanreZo kit = SessionManager.getInstance(requireContext()).getLanreZo();
        lanreZoEmpty = kit.isEmpty();
        view.findViewById(ViewIds.brand_page_empty).setVisibility(lanreZoEmpty ? View.VISIBLE : View.GONE);
        view.findViewById(ViewIds.btn_brand_apply).setOnClickListener(new BrandPanelClickListener(this, 0));
        view.findViewById(ViewIds.btn_brand_setup).setOnClickListener(new BrandPanelClickListener(this, 1));
        view.findViewById(ViewIds.btn_edit_brand).setOnClickListener(new BrandPanelClickListener(this, 2));

        addKitRows(view, kit, this, 4, color -> v -> {
            EditorActivity a = editor();
            if (a != null && getSelectedText() != null) {
                ensureTransaction();
                a.applyPickedColor(color, false);
            }
        });
    }

    /**
     * Fills the panel's rows from the kit (also for BrandPanelBottomSheet): a tap on a logo goes to
     * DispatchClickListener kind logoKind with host and the logo's path, a tap on a colour to the
     * listener colorClick makes for it (none when colorClick is null).
     */
    public static void addKitRows(View view, LanreZo kit, Fragment host, int logoKind, IntFunction<View.OnClickListener> colorClick) {
        float density = host.getResources().getDisplayMetrics().density;
        LinearLayout logos = view.findViewById(ViewIds.brand_logo_row);
        for (String path : kit.getBrandImages()) {
            if (path == null || !new File(path).exists()) continue;
            ImageView logo = new ImageView(host.requireContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Math.round(64 * density), Math.round(64 * density));
            params.setMarginEnd(Math.round(8 * density));
            logo.setLayoutParams(params);
            logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(logo).load(new File(path)).into(logo);
            logo.setOnClickListener(new DispatchClickListener(host, logoKind, path));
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
            View swatch = new View(host.requireContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Math.round(28 * density), Math.round(28 * density));
            params.setMarginEnd(Math.round(8 * density));
            swatch.setLayoutParams(params);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(color);
            dot.setStroke(Math.round(density), 0x33000000);
            swatch.setBackground(dot);
            if (colorClick != null) swatch.setOnClickListener(colorClick.apply(color));
            colors.addView(swatch);
        }
    }

    private EditorActivity editor() {
        return getActivity() instanceof EditorActivity ? (EditorActivity) getActivity() : null;
    }

    private void openKitEditor() {
        startActivity(new Intent(requireContext(), LanreZoActivity.class));
    }

    /** A logo of the kit goes onto the canvas as a sticker. */
    public static void onLogoClick(BrandPanelFragment f, String path, View view) {
        EditorActivity a = f.editor();
        if (a != null) a.insertBrandLogo(path);
    }

    /** With no saved kit there is nothing to apply, so the kit setup opens instead. */
    public static void onApplyClick(BrandPanelFragment f, View view) {
        if (f.lanreZoEmpty) {
            f.openKitEditor();
            return;
        }
        EditorActivity a = f.editor();
        if (a != null) a.applyBrandFromPanel();
    }

    public static void onSetupClick(BrandPanelFragment f, View view) {
        f.openKitEditor();
    }

    public static void onEditBrandClick(BrandPanelFragment f, View view) {
        f.openKitEditor();
    }
}
