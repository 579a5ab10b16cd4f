/*
 * Lets the user pick a canvas background color, either from a palette read from the
 * create_canvas_palette.json asset or through a color picker button, and then opens
 * SelectSizeActivity. The palette is flattened into one list of CanvasValue items: each category's
 * title item is followed by one item per color. The list is shown in a four-column grid whose span
 * lookup is given the adapter, and ColorSelectedListener handles taps.
 */
package com.talnedor.birthdayinvitation.ui.create;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.birthdayinvitation.ui.base.BaseEdgeToEdgeActivity;

import app.category.AdapterHolder;

import app.create.ui.CanvasValue;
import app.create.ui.ColorDialogClickListener;
import app.create.ui.ColorSelectedListener;
import app.create.ui.GridSpanSizeLookup;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.res.LayoutIds;
import app.res.ViewIds;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectColorActivity extends BaseEdgeToEdgeActivity {

    public static final int DEFAULT_COLOR = 0;

    /**
     * The option key and the color int travel inside a nested Bundle stored under "bundle". The
     * size screen must read them from that bundle, not from the intent's top-level extras.
     */
    public void openSizeSelection(int colorValue) {
        // Open Select Size
        Intent intent = new Intent(this, SelectSizeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("home_create_bg_OPT", "home_create_bg_color");
        bundle.putInt("bg_color", colorValue);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_select_color);
        applyWindowInsets(ViewIds.main);

        // The light navigation bar flag exists only from API 26, so older versions get dark status
        // bar icons only, to suit the white status bar set below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        getWindow().setStatusBarColor(Color.WHITE);

        ImageView btnBack = findViewById(ViewIds.btn_back);
        if (btnBack != null) {
            btnBack.setOnClickListener(new ColorDialogClickListener(this, 0));
        }

        View btnColorPicker = findViewById(ViewIds.btn_color_picker);
        if (btnColorPicker != null) {
            btnColorPicker.setOnClickListener(new ColorDialogClickListener(this, 1));
        }

        RecyclerView rvAll = findViewById(ViewIds.list_all_color);
        if (rvAll != null) {
            ArrayList<CanvasValue> allColorItems = new ArrayList<>();
            try {
                InputStream is = getAssets().open("create_canvas_palette.json");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String json = new String(buffer, StandardCharsets.UTF_8);
                // The expected shape is a root object with a "cyo_colors" array. Each entry has a
                // "title" and a "color_list" of objects whose "rgb" string goes to
                // Color.parseColor, for example "#FF0000".
                JSONObject root = new JSONObject(json);
                JSONArray colorsArray = root.getJSONArray("cyo_colors");

                for (int i = 0; i < colorsArray.length(); i++) {
                    JSONObject categoryObj = colorsArray.getJSONObject(i);
                    String title = categoryObj.getString("title");
                    // The title item is added before its colors, so every group's header comes
                    // first in the flat list.
                    allColorItems.add(new CanvasValue(title));

                    JSONArray colorList = categoryObj.getJSONArray("color_list");
                    for (int j = 0; j < colorList.length(); j++) {
                        JSONObject colorObj = colorList.getJSONObject(j);
                        String rgb = colorObj.getString("rgb");
                        allColorItems.add(new CanvasValue(Color.parseColor(rgb)));
                    }
                }
            } catch (Exception e) {
                // Ignore parsing errors
            }

            // If reading or parsing fails partway, the items collected so far are still shown. If
            // the asset fails to open, the grid is empty.
            AdapterHolder allAdapter = new AdapterHolder(this, allColorItems, new ColorSelectedListener(this), 1);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
            // The span lookup is given the adapter so it can choose a width for each position
            // based on that position's item.
            layoutManager.setSpanSizeLookup(new GridSpanSizeLookup(allAdapter));
            rvAll.setLayoutManager(layoutManager);
            rvAll.setAdapter(allAdapter);
        }
    }
}
