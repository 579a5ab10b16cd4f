/*
 * Shows a three-column grid of preset gradients, and goToSizeSelection passes a chosen one on to
 * the card-size step. createGradient turns a color list and an angle into a GradientSpec. The spec
 * has evenly spaced color stops and start and end points on a 0..100 box. onCreate builds eighteen
 * such presets and gives them to an AdapterHolder along with a GradientSelectedListener.
 * goToSizeSelection writes the chosen spec into g_2.d and starts SelectSizeActivity with the
 * gradient option, and that activity reads g_2.d back to paint its preview card.
 */
package com.talnedor.birthdayinvitation.ui.create;

import app.category.AdapterHolder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.create.ui.GradientClickListener;
import app.create.ui.GradientSelectedListener;

import app.res.LayoutIds;
import app.res.ViewIds;

import app.colorpicker.GradientSpec;

import com.talnedor.birthdayinvitation.ui.base.BaseEdgeToEdgeActivity;
import com.bumptech.glide.g_2;

import java.util.ArrayList;
import java.util.List;

public class SelectGradientActivity extends BaseEdgeToEdgeActivity {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Stop positions are spread evenly from 0 to 1, so three colors give 0, 0.5 and 1, and two
     * colors give 0 and 1; every caller in this class passes two or three colors.
     */
    public static GradientSpec createGradient(int[] colors, int angle) {
        float[] positions = new float[colors.length];
        for (int i = 0; i < colors.length; i++) positions[i] = (float) i / (colors.length - 1);

        int gradientType = 3;
        // Start and end points on a 0..100 scale
        int[] edgeCoords;
        // The four angles used by the presets map to fixed edge or corner points: 0 runs from
        // (0,50) to (100,50), 90 from (50,0) to (50,100), 45 from corner (0,0) to corner
        // (100,100), and 135 from (100,0) to (0,100).
        if (angle == 0) edgeCoords = new int[]{0, 50, 100, 50};
        else if (angle == 90) edgeCoords = new int[]{50, 0, 50, 100};
        else if (angle == 45) edgeCoords = new int[]{0, 0, 100, 100};
        else if (angle == 135) edgeCoords = new int[]{100, 0, 0, 100};
        else {
            // Any other angle puts the start and end points on opposite sides of a circle of
            // radius 50 centred at (50,50); the int casts truncate, so a point can land one unit
            // below its exact value.
            double rad = Math.toRadians(angle);
            int startX = (int) (50 - 50 * Math.cos(rad));
            int startY = (int) (50 - 50 * Math.sin(rad));
            int endX = (int) (50 + 50 * Math.cos(rad));
            int endY = (int) (50 + 50 * Math.sin(rad));
            edgeCoords = new int[]{startX, startY, endX, endY};
        }
        return new GradientSpec(gradientType, edgeCoords, colors, positions);
    }

    /**
     * Stores the chosen gradient in {@link g_2} and opens the size step with that gradient
     * as the background option.
     */
    public final void goToSizeSelection(GradientSpec chosen) {
        // A null choice returns before g_2 is touched or any screen is started.
        if (chosen == null) return;
        g_2.c();
        g_2.b = 2;
        // SelectSizeActivity reads g_2.d back only in its home_create_bg_gradient branch, so this
        // spec and the option string put below must be set together.
        g_2.d = chosen;
        g_2.a = true;

        Intent i = new Intent(this, SelectSizeActivity.class);
        // The extras travel inside a nested Bundle under the key "bundle", which is where
        // SelectSizeActivity looks; no bg_color or img_path is added, so that screen keeps its
        // white and null defaults for them.
        Bundle b = new Bundle();
        b.putString("home_create_bg_OPT", "home_create_bg_gradient");
        i.putExtra("bundle", b);
        startActivity(i);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_select_gradient);

        applyWindowInsets(ViewIds.main);

        // The light status-bar and navigation-bar flags give dark icons on the white bars; the
        // navigation flag is added only on API 26 (O) and above.
        int sdkInt = Build.VERSION.SDK_INT;
        getWindow().getDecorView().setSystemUiVisibility(
                (sdkInt >= Build.VERSION_CODES.O ? View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : 0)
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);

        ImageView btnBack = findViewById(ViewIds.btn_back);
        if (btnBack != null) {
            btnBack.setOnClickListener(new GradientClickListener(this, 0));
        }

        View btnPick = findViewById(ViewIds.btn_pick_gradient);
        if (btnPick != null) {
            btnPick.setOnClickListener(new GradientClickListener(this, 1));
        }

        RecyclerView gradientRecyclerView = findViewById(ViewIds.list_all_gradient);
        if (gradientRecyclerView != null) {
            // Three gradient tiles per row.
            gradientRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            
            ArrayList<GradientSpec> allGradients = new ArrayList<>();
            // All eighteen presets use 45, 90 or 135 degrees, so each one takes a fixed-coordinate
            // branch in createGradient rather than the trigonometric one.
            allGradients.add(createGradient(new int[]{Color.parseColor("#FF9A8B"), Color.parseColor("#FF6A88"), Color.parseColor("#FF99AC")}, 45));
            allGradients.add(createGradient(new int[]{Color.parseColor("#FDEB71"), Color.parseColor("#F8D800")}, 90));
            allGradients.add(createGradient(new int[]{Color.parseColor("#ABDCFF"), Color.parseColor("#0396FF")}, 45));
            allGradients.add(createGradient(new int[]{Color.parseColor("#FEE140"), Color.parseColor("#FA709A")}, 135));
            allGradients.add(createGradient(new int[]{Color.parseColor("#81FBB8"), Color.parseColor("#28C76F")}, 90));
            allGradients.add(createGradient(new int[]{Color.parseColor("#7028E4"), Color.parseColor("#E5B2CA")}, 45));
            allGradients.add(createGradient(new int[]{Color.parseColor("#FCCF31"), Color.parseColor("#F55555")}, 135));
            allGradients.add(createGradient(new int[]{Color.parseColor("#3B41C5"), Color.parseColor("#A981BB"), Color.parseColor("#FFC8A9")}, 45));
            allGradients.add(createGradient(new int[]{Color.parseColor("#20E2D7"), Color.parseColor("#F9FEA5")}, 90));
            allGradients.add(createGradient(new int[]{Color.parseColor("#E2B0FF"), Color.parseColor("#9F44D3")}, 135));
            allGradients.add(createGradient(new int[]{Color.parseColor("#F05F57"), Color.parseColor("#360940")}, 45));
            allGradients.add(createGradient(new int[]{Color.parseColor("#00C9FF"), Color.parseColor("#92FE9D")}, 90));
            allGradients.add(createGradient(new int[]{Color.parseColor("#F6D365"), Color.parseColor("#FDA085")}, 135));
            allGradients.add(createGradient(new int[]{Color.parseColor("#30cfd0"), Color.parseColor("#330867")}, 45));
            allGradients.add(createGradient(new int[]{Color.parseColor("#E0E0E0"), Color.parseColor("#F5F5F5")}, 90));
            allGradients.add(createGradient(new int[]{Color.parseColor("#FFFDF8"), Color.parseColor("#FFF0EB")}, 45));
            allGradients.add(createGradient(new int[]{Color.parseColor("#FFAA85"), Color.parseColor("#B43A55")}, 135));
            allGradients.add(createGradient(new int[]{Color.parseColor("#FFE57F"), Color.parseColor("#FFD54F")}, 45));
            
            AdapterHolder adapter = new AdapterHolder(
                    this,
                    allGradients,
                    new GradientSelectedListener(this),
                    2);
            gradientRecyclerView.setAdapter(adapter);
        }
    }
}
