/*
 * Shows the card-size step. It reads the background option from the launching Intent, loads preset
 * canvas sizes from a JSON asset with six built-in presets as fallback, and paints the chosen
 * background onto a preview card. The sizes list is shared by reference with a ChoiceAdapter, so
 * onCreate refreshes the adapter after filling it. canvasWidth and canvasHeight hold the current
 * preset; updateSizeLabel shows them, and applyWiderCanvasCardLayout, posted through
 * scheduleCardLayout, sizes the card to their aspect ratio inside the parent frame. For the
 * gradient option the spec comes from g_2.d, written by SelectGradientActivity.goToSizeSelection.
 */
package com.talnedor.birthdayinvitation.ui.create;

import app.actions.DispatchClickListener;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.seldara.CallbackRouter;
import app.seldara.ChoiceAdapter;

import com.talnedor.birthdayinvitation.ui.base.BaseEdgeToEdgeActivity;
import com.bumptech.glide.g_2;

import app.create.ui.SelectSizeClickListener;
import app.create.ui.RatioItem;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;

import org.json.JSONArray;
import org.json.JSONObject;

import app.colorpicker.GradientShaderDrawable;
import app.colorpicker.GradientSpec;

/**
 * "Card Size" step: lists preset canvas sizes and previews the chosen background
 * on a card.
 */
public class SelectSizeActivity extends BaseEdgeToEdgeActivity {

    /** Index in {@link #sizes} of the preset selected by default. */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Matches the fallback used when the bundle lacks the key; this value selects the checker
     * preview.
     */
    public String backgroundOption = "home_create_bg_trans";
    public int bgColor = Color.WHITE; // used for home_create_bg_color
    /**
     * Only read for home_create_bg_img; while it is null no image is drawn.
     */
    public String imagePath = null;

    /** Final canvas size; set from the first preset once the list is loaded. */
    public int canvasWidth = 816;
    /**
     * The 816 x 1200 defaults match the per-item JSON defaults and the first fallback preset.
     */
    public int canvasHeight = 1200;

    public ImageView backgroundView;
    public CardView cardView;
    public FrameLayout cardParent;
    public TextView sizeLabel;

    /**
     * Same list instance handed to sizeAdapter; onCreate clears and refills it, so any change must
     * be followed by a notify on the adapter.
     */
    public final ArrayList<RatioItem> sizes = new ArrayList<>();
    public ChoiceAdapter sizeAdapter;

    /** Updates the label that shows the final pixel size for the chosen preset. */
    public final void updateSizeLabel() {
        if (sizeLabel == null) return;
        // For example, the default preset shows "816 x 1200 px".
        sizeLabel.setText(canvasWidth + " x " + canvasHeight + " px");
    }

    /** Re-runs the card layout once the parent frame has been laid out. */
    public final void scheduleCardLayout() {
        if (cardView == null || cardParent == null) return;
        // post defers the call until after the current layout pass, when cardParent has a real
        // width and height; called straight from onCreate, both would still be 0 and the method
        // would return early.
        cardParent.post(this::applyWiderCanvasCardLayout);
    }

    /**
     * Makes the card width follow the parent frame (with side padding) while height follows the
     * preset aspect ratio.
     */
    private void applyWiderCanvasCardLayout() {
        if (cardView == null || cardParent == null) return;
        int pw = cardParent.getWidth();
        int ph = cardParent.getHeight();
        // A parent that has not been measured yet leaves the card untouched.
        if (pw <= 0 || ph <= 0) return;

        // Horizontal inset is larger than the vertical one.
        final int insetHorizontal = (int) (30 * getResources().getDisplayMetrics().density + 0.5f);
        // Both insets convert dp to px, rounded to nearest: at density 2 they are 60 px per side
        // horizontally and 32 px per side vertically.
        final int insetVertical = (int) (16 * getResources().getDisplayMetrics().density + 0.5f);

        // Math.max keeps the available space at least 1 px when the parent is narrower or shorter
        // than the insets.
        int availW = Math.max(1, pw - insetHorizontal * 2);
        int availH = Math.max(1, ph - insetVertical * 2);
        float previewAspectRatio = (float) canvasHeight / (float) canvasWidth;

        // Fill the width first and derive the height; if that is too tall, fit the height and
        // derive the width instead. For example, a 1080 x 1600 parent at density 2 gives availW
        // 960 and availH 1536. A preset of 816 x 1200 then gives a 960 x 1412 card. A preset of
        // 1080 x 1920 would need height 1707, which is too tall, so the card becomes 864 x 1536.
        int cardWidth = availW;
        int cardHeight = (int) (cardWidth * previewAspectRatio + 0.5f);
        if (cardHeight > availH) {
            cardHeight = availH;
            cardWidth = (int) (cardHeight / previewAspectRatio + 0.5f);
        }
        cardWidth = Math.max(1, cardWidth);
        cardHeight = Math.max(1, cardHeight);

        // The cast requires cardView to sit directly in a FrameLayout; the gravity centres it, and
        // the margins are zeroed so its position depends only on the computed size.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cardView.getLayoutParams();
        layoutParams.width = cardWidth;
        layoutParams.height = cardHeight;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        cardView.setLayoutParams(layoutParams);

        // Shift the card slightly toward the bottom edge.
        cardView.setTranslationY((int) (64 * getResources().getDisplayMetrics().density + 0.5f));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_select_size);

        applyWindowInsets(ViewIds.main);

        // Same light-bar flags as the gradient screen: dark status icons on every version, dark
        // navigation icons from API 26.
        int sdkInt = Build.VERSION.SDK_INT;
        getWindow().getDecorView().setSystemUiVisibility(
                (sdkInt >= Build.VERSION_CODES.O ? View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : 0)
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.parseColor("#F8F9FA"));

        // Read the background option passed by the previous screen
        Intent intent = getIntent();
        if (intent != null) {
            // Extras sit in a nested Bundle under "bundle"; each value falls back to its field
            // default when absent, and a missing Intent or Bundle keeps all three defaults.
            Bundle b = intent.getBundleExtra("bundle");
            if (b != null) {
                backgroundOption = b.getString("home_create_bg_OPT", "home_create_bg_trans");
                bgColor = b.getInt("bg_color", Color.WHITE);
                imagePath = b.getString("img_path", null);
            }
        }

        ImageView btnBack = findViewById(ViewIds.btn_back);
        if (btnBack != null) btnBack.setOnClickListener(new SelectSizeClickListener(this, 0));

        ImageView btnNext = findViewById(ViewIds.btn_next);
        if (btnNext != null) btnNext.setOnClickListener(new SelectSizeClickListener(this, 1));

        sizeLabel = findViewById(ViewIds.txtv_wid_hei);
        backgroundView = findViewById(ViewIds.bg_img_view);
        cardView = findViewById(ViewIds.card_view);
        cardParent = findViewById(ViewIds.lay_card_parent);

        ImageView btnChangeSize = findViewById(ViewIds.btn_change_size);
        if (btnChangeSize != null) btnChangeSize.setOnClickListener(new DispatchClickListener(this, 13, btnChangeSize));

        RecyclerView sizeList = findViewById(ViewIds.size_list_recyclerView);
        if (sizeList != null) {
            LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            sizeList.setLayoutManager(llm);
            // The adapter is built over the still-empty sizes list and is refreshed by the notify
            // call after loading.
            sizeAdapter = new ChoiceAdapter(
                    this,
                    sizes,
                    new CallbackRouter(15, this),
                    2);
            sizeList.setAdapter(sizeAdapter);
        }

        // Load preset sizes from assets/invitation_canvas_ratios.json (order = displayed order; index 0 is default).
        sizes.clear();
        // The whole asset is read into one buffer sized from available() and decoded as UTF-8. Any
        // exception, such as a missing asset, malformed JSON or a missing "customRatio" array,
        // switches to the built-in presets.
        try {
            InputStream is = getAssets().open("invitation_canvas_ratios.json");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String json = new String(buffer, StandardCharsets.UTF_8);
            JSONObject root = new JSONObject(json);
            JSONArray arr = root.getJSONArray("customRatio");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.getJSONObject(i);
                // Missing fields take defaults: names become "Size 1", "Size 2" and so on, and
                // width and height become 816 and 1200.
                int no = item.optInt("no", i + 1);
                String name = item.optString("name", "Size " + (i + 1));
                String ratio = item.optString("ratio", "1:1"); // optional field
                int w = item.optInt("width", 816);
                int h = item.optInt("height", 1200);
                sizes.add(new RatioItem(name, w, h));
            }
        } catch (Exception e) {
            // Fallback
            sizes.add(new RatioItem("Standard Invitation", 816, 1200));
            sizes.add(new RatioItem("Standard Print", 1000, 1400));
            sizes.add(new RatioItem("Square Invitation", 1080, 1080));
            sizes.add(new RatioItem("Instagram Portrait", 1080, 1350));
            sizes.add(new RatioItem("Story / Reel", 1080, 1920));
            sizes.add(new RatioItem("Landscape Invitation", 1400, 1000));
        }

        // An asset whose array is empty adds nothing and triggers no fallback; this guard then
        // keeps the field defaults and leaves the label as it was.
        if (!sizes.isEmpty()) {
            canvasWidth = sizes.get(DEFAULT_INDEX).width;
            canvasHeight = sizes.get(DEFAULT_INDEX).height;
            updateSizeLabel();
        }
        if (sizeAdapter != null) sizeAdapter.notifyDataSetChanged();

        // Apply chosen background to the preview card (image, flat color, gradient, or transparent).
        if (backgroundView != null) {
            // The switch runs once, in onCreate; the default branch treats an unknown option
            // string like the transparent one.
            switch (backgroundOption) {
                case "home_create_bg_trans":
                    // Show tiled checker background for Transparent option.
                    backgroundView.setImageResource(DrawableIds.bg_color_picker_checker);
                    backgroundView.setBackgroundColor(Color.TRANSPARENT);
                    break;
                case "home_create_bg_color":
                    // Clearing the image lets the flat background color show through.
                    backgroundView.setImageDrawable(null);
                    backgroundView.setBackgroundColor(bgColor);
                    break;
                case "home_create_bg_img":
                    if (imagePath != null) {
                        try {
                            // BitmapFactory.decodeFile returns null for a file it cannot decode,
                            // which leaves the view without an image; only a thrown exception or
                            // an OutOfMemoryError falls back to white.
                            backgroundView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                        } catch (Exception | OutOfMemoryError e) {
                            backgroundView.setBackgroundColor(Color.WHITE);
                        }
                    }
                    break;
                case "home_create_bg_gradient":
                    // With no spec stored in g_2.d, the card falls back to a white background.
                    GradientSpec chosen = g_2.d;
                    if (chosen != null) {
                        int wPx = cardView.getWidth();
                        int hPx = cardView.getHeight();
                        GradientShaderDrawable gradientBg = new GradientShaderDrawable(chosen);
                        // Clear imageview image to ensure only background is shown on top of card color
                        backgroundView.setImageDrawable(null);
                        backgroundView.setBackground(gradientBg);
                    } else {
                        backgroundView.setBackgroundColor(Color.WHITE);
                    }
                    break;
                default:
                    backgroundView.setImageResource(DrawableIds.bg_color_picker_checker);
                    backgroundView.setBackgroundColor(Color.TRANSPARENT);
                    break;
            }
        }

        // Runs last so that the posted layout uses the canvasWidth and canvasHeight of the default
        // preset loaded above.
        scheduleCardLayout();
    }

}
