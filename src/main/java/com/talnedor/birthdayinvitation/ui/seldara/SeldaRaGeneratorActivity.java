/*
 * Collects a brand name, slogan, industry and one of six styles before logo generation. onCreate
 * binds the views and shows STYLE_NAMES with STYLE_ICONS in a four-column grid through
 * ChoiceAdapter, starting at selectedStyle. Taps go to SeldaRaClickListener by mode: 0 generate, 1
 * industry, 2 back. onCreate then posts a JSON request whose reply BlurChangeListener mode 7
 * handles on an OkHttp thread. setLoading switches the overlay and the generate button between
 * their busy and idle looks.
 */
package com.talnedor.birthdayinvitation.ui.seldara;

import app.seldara.SeldaRaClickListener;
import app.seldara.CallbackRouter;
import app.seldara.ChoiceAdapter;
import app.callbacks2.BlurChangeListener;
import app.config.ApiConfig;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class SeldaRaGeneratorActivity extends AppCompatActivity {

    public static final String GENERATE_URL = ApiConfig.getBaseUrl() + "generateAI";
    public static final String CATEGORIES_URL = ApiConfig.getBaseUrl() + "aiCategories";

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Parallel to STYLE_ICONS: index i names the style and its icon, so both arrays must keep the
     * same length, six here.
     */
    public static final String[] STYLE_NAMES = {
            "No Style", "Mascot", "Minimalist", "Hand-drawn", "Vintage", "Futuristic"
    };
    public static final int[] STYLE_ICONS = {
            DrawableIds.ic_app_logo, DrawableIds.ic_app_logo, DrawableIds.ic_app_logo, DrawableIds.ic_app_logo,
            DrawableIds.ic_app_logo, DrawableIds.ic_app_logo
    };

    public TextInputEditText brandNameInput;
    public TextInputEditText industryInput;
    public TextInputEditText sloganInput;
    public RecyclerView stylesRecycler;
    public MaterialButton generateButton;
    public View progressOverlay;
    public ChoiceAdapter styleAdapter;
    /**
     * Index into STYLE_NAMES; 0 is No Style.
     */
    public int selectedStyle = 0;

    public static String getTrimmedText(TextInputEditText editText) {
        if (editText.getText() != null) {
            return editText.getText().toString().trim();
        }
        return "";
    }

    /**
     * This activity's resources and strings come from the wrapped context, since it becomes the
     * base before onCreate.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(ApiConfig.wrapContext(newBase));
    }

    public final ArrayList categories = new ArrayList();
    /**
     * Shared by the requests this activity sends.
     */
    public final OkHttpClient httpClient = new OkHttpClient();

    /**
     * Only building the JSON or the request can throw into the catch here; enqueue returns at
     * once, and network results and failures reach the BlurChangeListener instead.
     */
    public final void sendGenerateRequest() {
        try {
            JSONObject body = new JSONObject();
            body.put("package", "com.vividdesign.logomaker");
            body.put("api_key", "YOUR_API_KEY");

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(CATEGORIES_URL);
            // The body is the JSON text, encoded with the UTF-8 charset of JSON_MEDIA_TYPE.
            requestBuilder.method("POST", RequestBody.create(JSON_MEDIA_TYPE, body.toString()));
            // Sets the content type header, replacing any previous value
            requestBuilder.header("Content-Type", "application/json");
            Request request = requestBuilder.build();
            httpClient.newCall(request).enqueue(new BlurChangeListener(7, this));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * true shows the overlay, disables the button and sets its text to Generating…; false reverses
     * all three. The overlay may be absent from the layout, but the button must exist.
     */
    public final void setLoading(boolean bl) {
        View view = this.progressOverlay;
        if (view != null) {
            view.setVisibility(bl ? View.VISIBLE : View.GONE);
        }
        this.generateButton.setEnabled(!bl);
        this.generateButton.setText(bl ? "Generating\u2026" : this.getString(StringIds.ai_generate_btn_label));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.activity_ai_logo_generator);
        this.brandNameInput = (TextInputEditText) this.findViewById(ViewIds.et_brand_name);
        this.industryInput = (TextInputEditText) this.findViewById(ViewIds.et_industry);
        this.sloganInput = (TextInputEditText) this.findViewById(ViewIds.et_slogan);
        this.stylesRecycler = (RecyclerView) this.findViewById(ViewIds.rv_styles);
        this.generateButton = (MaterialButton)this.findViewById(ViewIds.btn_generate);
        this.progressOverlay = this.findViewById(ViewIds.progress_overlay);
        View view = this.findViewById(ViewIds.btn_back);
        if (view != null) {
            view.setOnClickListener(new SeldaRaClickListener(this, 2));
        }
        this.styleAdapter = new ChoiceAdapter(STYLE_NAMES, STYLE_ICONS, this.selectedStyle, new CallbackRouter(0,this));
        this.stylesRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        this.stylesRecycler.setAdapter(this.styleAdapter);
        this.stylesRecycler.setNestedScrollingEnabled(false);
        // The field is not focusable, so tapping opens no keyboard and the click goes to mode 1
        // instead.
        this.industryInput.setFocusable(false);
        this.industryInput.setClickable(true);
        this.industryInput.setOnClickListener(new SeldaRaClickListener(this, 1));
        this.generateButton.setOnClickListener(new SeldaRaClickListener(this, 0));
        // Sent last, once every view field is assigned.
        this.sendGenerateRequest();
    }

}
