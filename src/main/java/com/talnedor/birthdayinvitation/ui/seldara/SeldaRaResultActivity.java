/*
 * Shows generated logos in a two-column grid and drives the next steps from it. onCreate reads the
 * brand, slogan, category, style and raw reply from the Intent. When that reply carries a
 * non-empty generated_image, it becomes the first LogoItem and is selected. The buttons go to
 * SeldaRaClickListener2 by mode: 0 back, 1 generate more, 2 regenerate, 3 use logo. As a
 * TemplateCallback it may be called from any thread and forwards each event to the UI thread;
 * onDestroy cancels templateHelper.
 */
package com.talnedor.birthdayinvitation.ui.seldara;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.compat.ActivityHolder;

import app.seldara.SeldaRaClickListener2;
import app.seldara.ChoiceAdapter;
import app.seldara.LogoItem;
import app.seldara.LoadingRunnable;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import app.res.LayoutIds;
import app.res.ViewIds;

import org.json.JSONObject;

import app.config.ApiConfig;

import app.actions.DispatchRunnable;
import app.invitation.TemplateCallback;
import app.invitation.TemplateEditorHelper;

public class SeldaRaResultActivity extends AppCompatActivity implements TemplateCallback {

   public static final String GENERATE_URL = ApiConfig.getBaseUrl() + "generateAI";

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

   /**
    * Intent extras, each null when the caller left it out.
    */
   public String brandName;
  public String slogan;
   public String category;
   public String style;
   /**
    * Raw JSON reply; its generated_image field is the image URL shown.
    */
   public String responseJson;
   public RecyclerView logosRecycler;
  public MaterialButton generateMoreButton;
   public MaterialButton regenerateButton;
    public MaterialButton useLogoButton;
    public View progressOverlay;
   public ChoiceAdapter logoAdapter;

    public final OkHttpClient httpClient = new OkHttpClient();
    /**
     * Backing list shared with logoAdapter; every change to it must be followed by the matching
     * notify call.
     */
    public final ArrayList logoItems = new ArrayList();
    public TemplateEditorHelper templateHelper;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(ApiConfig.wrapContext(newBase));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.activity_ai_logo_result);
        Intent intent = this.getIntent();
        this.responseJson = intent.getStringExtra("response_json");
        this.brandName = intent.getStringExtra("brand_name");
        this.slogan = intent.getStringExtra("slogan");
        this.category = intent.getStringExtra("category");
        this.style = intent.getStringExtra("style");
        this.logosRecycler = (RecyclerView) this.findViewById(ViewIds.recycler_logos);
        this.generateMoreButton = (MaterialButton) this.findViewById(ViewIds.btn_generate_more);
        this.regenerateButton = (MaterialButton) this.findViewById(ViewIds.btn_regenerate);
        this.useLogoButton = (MaterialButton) this.findViewById(ViewIds.btn_use_logo);
        this.progressOverlay = this.findViewById(ViewIds.progress_overlay);
        this.templateHelper = new TemplateEditorHelper(this);
        View view = this.findViewById(ViewIds.btn_back);
        if (view != null) {
            view.setOnClickListener(new SeldaRaClickListener2(this, 0));
        }
        this.logoAdapter = new ChoiceAdapter(this, this.logoItems, new ActivityHolder(5), 1);
        this.logosRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        this.logosRecycler.setAdapter(this.logoAdapter);
        this.logosRecycler.setNestedScrollingEnabled(false);
        // Without the extra, or when parsing throws, the grid starts empty and this code selects
        // nothing.
        if (this.responseJson != null) {
            try {
                // optString with an empty default means a missing key gives no item instead of an
                // exception.
                String string = new JSONObject(this.responseJson).optString("generated_image", "");
                if (!string.isEmpty()) {
                    LogoItem logoItem = new LogoItem();
                    logoItem.type = 2;
                    logoItem.imageUrl = string;
                    logoItem.responseJson = this.responseJson;
                    this.logoItems.add(logoItem);
                    // logoItems was empty until now, so the new item is at position 0.
                    this.logoAdapter.notifyItemInserted(0);
                    // Select the newly added logo
                    ChoiceAdapter adapter = this.logoAdapter;
                    // Both the old and new positions are refreshed so the old tile loses its
                    // highlight and the new one gains it; if the old position was also 0, the same
                    // row is simply redrawn twice.
                    int previous = adapter.selectedPosition;
                    adapter.selectedPosition = 0;
                    adapter.notifyItemChanged(previous);
                    adapter.notifyItemChanged(adapter.selectedPosition);
                }
            }catch (Exception ignored) {
            }
        }
        // generateMoreButton must exist in the layout; the other two buttons are optional.
        this.generateMoreButton.setOnClickListener(new SeldaRaClickListener2(this, 1));
        View view2 = this.regenerateButton;
        if (view2 != null) {
            view2.setOnClickListener(new SeldaRaClickListener2(this, 2));
        }
        View view3 = this.useLogoButton;
        if (view3 != null) {
            view3.setOnClickListener(new SeldaRaClickListener2(this, 3));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // templateHelper is set in onCreate, so the null check matters only if onCreate stopped
        // before that line.
        if (this.templateHelper != null) {
            this.templateHelper.cancel();
        }
    }

    @Override
    public final void onError(String string) {
        // The error text goes to DispatchRunnable mode 4 on the UI thread.
        this.runOnUiThread(new DispatchRunnable(this, 4, string));
    }

    /**
     * onStarted and onReady share LoadingRunnable and differ only by mode, 0 and 1.
     */
    @Override
    public final void onStarted() {
        this.runOnUiThread(new LoadingRunnable(this,0));
    }

    @Override
    public final void onReady() {
        this.runOnUiThread(new LoadingRunnable(this,1));
    }


}
