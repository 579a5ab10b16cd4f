/*
 * Edits a brand kit loaded from SessionManager. onCreate copies the kit's text fields into the
 * inputs, its logo paths and color strings into logoImages and brandColors, and its three font
 * paths into the header, sub-header and body fields, then draws every view and records the kit's
 * JSON in savedJson. Taps go to LanreZoClickListener or RemoveClickListener and picker results to
 * LanreZoCallback, each chosen by an integer mode and handed this activity, so they work on its
 * public fields. The rows reflect the lists only when renderLogoRow or renderColorRow runs, and
 * collectLanreZo turns the current screen back into a fresh LanreZo.
 */
package com.talnedor.birthdayinvitation.ui.brand;

import com.bumptech.glide.Glide;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.talnedor.birthdayinvitation.data.local.SessionManager;
import com.talnedor.birthdayinvitation.data.model.LanreZo;
import com.talnedor.birthdayinvitation.editor.EditorBackCallback;
import com.talnedor.birthdayinvitation.ui.base.BaseEdgeToEdgeActivity;
import com.talnedor.birthdayinvitation.view.ColorButton;
import com.google.android.material.textfield.TextInputEditText;

import androidx.activity.result.ActivityResultLauncher;

import lanrezo.LanreZoCallback;
import lanrezo.LanreZoClickListener;
import lanrezo.RemoveClickListener;

import contract.DocumentPickContract;

import app.res.DrawableIds;
import app.res.GlideRequests;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import java.io.File;
import java.util.ArrayList;

/**
 * Edits the stored LanreZo: logos, colors, three fonts and contact fields. The logo and color
 * rows are built in code from logoImages and brandColors.
 */
public class LanreZoActivity extends BaseEdgeToEdgeActivity {

    public LinearLayout logoRow, colorRow;
    public TextInputEditText companyInput, sloganInput, personInput, designationInput, phoneInput, phone2Input, emailInput, websiteInput, addressInput;
    public TextView headerFontView, subHeaderFontView, bodyFontView;

    public ActivityResultLauncher imagePicker, fontPicker;
    public LanreZoCallback pendingFont;

    /**
     * Logo file paths as String, drawn in order by renderLogoRow, with the add tile always after
     * them.
     */
    public final ArrayList logoImages = new ArrayList();
    /**
     * Color strings for Color.parseColor; an entry that fails to parse stays here, and so in
     * collectLanreZo, but gets no swatch.
     */
    public final ArrayList brandColors = new ArrayList();
    /**
     * Font paths, either absolute files or asset paths; empty or null means not set, which
     * showFontName shows as the not-set label.
     */
    public String headerFont = "";
    public String subHeaderFont = "";
    public String bodyFont = "";
    /**
     * JSON of the kit exactly as first shown, written once at the end of onCreate.
     */
    public String savedJson = "";
    public final ArrayList extraItems = new ArrayList();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_brand_kit);
        applyWindowInsets(ViewIds.main);

        // Both launchers are registered in onCreate, before the activity starts, as
        // registerForActivityResult requires. Picked images go to LanreZoCallback mode 0 and
        // fonts to mode 5.
        imagePicker = this.registerForActivityResult(new DocumentPickContract(2), new LanreZoCallback(this, 0));

        fontPicker = this.registerForActivityResult(new DocumentPickContract(1), new LanreZoCallback(this, 5));

        logoRow = findViewById(ViewIds.logo_row);
        colorRow = findViewById(ViewIds.color_row);
        headerFontView = findViewById(ViewIds.txt_font_header);
        subHeaderFontView = findViewById(ViewIds.txt_font_subheader);
        bodyFontView = findViewById(ViewIds.txt_font_body);
        companyInput = findViewById(ViewIds.et_company);
        sloganInput = findViewById(ViewIds.et_slogan);
        personInput = findViewById(ViewIds.et_person);
        designationInput = findViewById(ViewIds.et_designation);
        phoneInput = findViewById(ViewIds.et_phone);
        phone2Input = findViewById(ViewIds.et_phone2);
        emailInput = findViewById(ViewIds.et_email);
        websiteInput = findViewById(ViewIds.et_website);
        addressInput = findViewById(ViewIds.et_address);

        // Modes used on this screen: 0 back, 1 save, 2 add color, 3 to 5 the three font rows, 6
        // add logo.
        findViewById(ViewIds.font_header_row).setOnClickListener(new LanreZoClickListener(this, 3));
        findViewById(ViewIds.font_subheader_row).setOnClickListener(new LanreZoClickListener(this, 4));
        findViewById(ViewIds.font_body_row).setOnClickListener(new LanreZoClickListener(this, 5));

        SessionManager session = SessionManager.getInstance(this);

        LanreZo lanreZo = session.getLanreZo();

        // addAll copies the stored entries into this activity's own lists, so adding or removing
        // here leaves the loaded LanreZo's lists as they were.
        logoImages.clear();
        logoImages.addAll(lanreZo.getBrandImages());

        brandColors.clear();
        brandColors.addAll(lanreZo.getBrandColors());

        headerFont = lanreZo.getBrandHeaderFont();
        subHeaderFont = lanreZo.getBrandSubHeaderFont();
        bodyFont = lanreZo.getBrandBodyFont();

        companyInput.setText(lanreZo.getBrandName());
        sloganInput.setText(lanreZo.getBrandSlogan());
        personInput.setText(lanreZo.getBrandContactPerson());
        designationInput.setText(lanreZo.getBrandDesignation());

        phoneInput.setText(lanreZo.getBrandPhone());
        phone2Input.setText(lanreZo.getBrandPhone2());
        emailInput.setText(lanreZo.getBrandEmail());
        websiteInput.setText(lanreZo.getBrandWebsite());
        addressInput.setText(lanreZo.getBrandAddress());

        showFontName(headerFontView, headerFont);
        showFontName(subHeaderFontView, subHeaderFont);
        showFontName(bodyFontView, bodyFont);

        renderLogoRow();
        renderColorRow();
        // The snapshot is taken only after every field, list and font is loaded. Taken earlier, it
        // would record a partly empty kit that differs from what collectLanreZo returns for the
        // unchanged screen.
        savedJson = session.getGson().toJson(collectLanreZo());

        findViewById(ViewIds.btn_back).setOnClickListener(new LanreZoClickListener(this, 0));

        findViewById(ViewIds.btn_save).setOnClickListener(new LanreZoClickListener(this, 1));

        // System back presses go to EditorBackCallback in mode 1, registered against this
        // activity's lifecycle.
        getOnBackPressedDispatcher().addCallback(this, new EditorBackCallback(1, this));
    }


    /**
     * MIME types accepted for a font pick; application/octet-stream also admits files that carry
     * no specific type.
     */
    public static final String[] fontMimeTypes = {
            "font/ttf",
            "font/otf",
            "font/*",
            "application/x-font-ttf",
            "application/x-font-otf",
            "application/octet-stream"
    };

    /**
     * Converts dp to pixels and truncates: at density 2.75, dp(84) is 231, and dp(10) gives 27.5,
     * which is cut to 27.
     */
    public final int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * The label is the file name after the last slash with its last extension cut, so
     * fonts/Lato-Bold.ttf shows Lato-Bold; a name whose only dot is the first character, like
     * .ttf, is shown whole. An absolute path to an existing file loads with createFromFile and
     * anything else as an asset path. A load failure keeps the label but falls back to the default
     * typeface.
     */
    public final void showFontName(TextView view, String path) {
        if (path == null || path.isEmpty()) {
            view.setText(StringIds.brand_font_not_set);
            view.setTypeface(Typeface.DEFAULT);
            return;
        }
        int slash = path.lastIndexOf('/');
        String fileName = slash >= 0 ? path.substring(slash + 1) : path;
        int dot = fileName.lastIndexOf('.');
        view.setText(dot > 0 ? fileName.substring(0, dot) : fileName);
        try {
            java.io.File f = new java.io.File(path);
            Typeface tf = (f.isAbsolute() && f.isFile())
                    ? Typeface.createFromFile(f)
                    : Typeface.createFromAsset(getAssets(), path);
            view.setTypeface(tf);
        } catch (Exception e) {
            view.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Builds a new LanreZo from what the screen holds now: text fields are trimmed, so trailing
     * spaces alone change nothing, the lists are appended to the new kit's own lists, and the
     * fonts are copied unchanged.
     */
    public final LanreZo collectLanreZo() {
        LanreZo kit = new LanreZo();

        kit.setBrandName(getTrimmedText(companyInput));
        kit.setBrandSlogan(getTrimmedText(sloganInput));
        kit.setBrandContactPerson(getTrimmedText(personInput));
        kit.setBrandDesignation(getTrimmedText(designationInput));
        kit.setBrandPhone(getTrimmedText(phoneInput));
        kit.setBrandPhone2(getTrimmedText(phone2Input));
        kit.setBrandEmail(getTrimmedText(emailInput));
        kit.setBrandWebsite(getTrimmedText(websiteInput));
        kit.setBrandAddress(getTrimmedText(addressInput));

        // The code needs a new LanreZo's getBrandColors and getBrandImages to return lists that
        // can be added to.
        kit.getBrandColors().addAll(brandColors);
        kit.getBrandImages().addAll(logoImages);

        kit.setBrandHeaderFont(headerFont);
        kit.setBrandSubHeaderFont(subHeaderFont);
        kit.setBrandBodyFont(bodyFont);

        return kit;
    }

    /**
     * Rebuilds the row from scratch, so calling it after any change to brandColors shows the
     * change. Each parsed color gets a 40dp swatch with a 10dp end gap, whose tap goes to
     * RemoveClickListener mode 1 with the original string. For example, #FF0000 becomes a swatch,
     * while a string like zz is skipped.
     */
    public final void renderColorRow() {
        colorRow.removeAllViews();
        for (Object item : brandColors) {
            String colorHex = (String) item;
            int color;
            try {
                color = Color.parseColor(colorHex);
            } catch (IllegalArgumentException unused) {
                continue;
            }
            ColorButton view = new ColorButton(this, color);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(40), dp(40));
            lp.setMarginEnd(dp(10));
            view.setLayoutParams(lp);
            view.setOnClickListener(new RemoveClickListener(this, colorHex, 1));
            colorRow.addView(view);
        }

        // The add tile is appended last, so it always sits after the swatches, even when the list
        // is empty.
        FrameLayout addView = new FrameLayout(this);
        addView.setLayoutParams(new LinearLayout.LayoutParams(dp(40), dp(40)));
        addView.setBackgroundResource(DrawableIds.bg_brand_kit_row);

        TextView plusText = new TextView(this);
        plusText.setText("+");
        plusText.setTextSize(20f);
        plusText.setTextColor(0xFF9CA3AF);
        plusText.setGravity(Gravity.CENTER);
        addView.addView(plusText, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        addView.setContentDescription(getString(StringIds.brand_add_color));
        addView.setOnClickListener(new LanreZoClickListener(this, 2));
        colorRow.addView(addView);
    }

    /**
     * Rebuilds the logo row the same way with 84dp tiles. Each path becomes a white rounded card
     * whose image Glide loads from that file, and tapping it goes to RemoveClickListener mode 0
     * with the path. The add cell, with mode 6, ends the row.
     */
    public final void renderLogoRow() {
        logoRow.removeAllViews();
        int tile = dp(84);

        for (Object item : logoImages) {
            String path = (String) item;
            CardView card = new CardView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tile, tile);
            params.setMarginEnd(dp(10));
            card.setLayoutParams(params);
            card.setRadius(dp(12));
            card.setCardElevation(dp(2));
            card.setCardBackgroundColor(Color.WHITE);

            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int pad = dp(8);
            imageView.setPadding(pad, pad, pad, pad);
            card.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((GlideRequests) Glide.with(this)).load(new File(path)).into(imageView);
            card.setOnClickListener(new RemoveClickListener(this, path, 0));
            logoRow.addView(card);
        }

        FrameLayout addCell = new FrameLayout(this);
        addCell.setLayoutParams(new LinearLayout.LayoutParams(tile, tile));
        addCell.setBackgroundResource(DrawableIds.bg_brand_kit_row);

        TextView plusText = new TextView(this);
        plusText.setText("+");
        plusText.setTextSize(30f);
        plusText.setTextColor(0xFF9CA3AF);
        plusText.setGravity(Gravity.CENTER);
        addCell.addView(plusText, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addCell.setContentDescription(getString(StringIds.brand_add_logo));
        addCell.setOnClickListener(new LanreZoClickListener(this, 6));
        logoRow.addView(addCell);
    }

    /**
     * Returns an empty string when the field has no Editable, otherwise the text with leading and
     * trailing whitespace removed.
     */
    public static String getTrimmedText(TextInputEditText editText) {
        return editText.getText() != null ? editText.getText().toString().trim() : "";
    }

}
