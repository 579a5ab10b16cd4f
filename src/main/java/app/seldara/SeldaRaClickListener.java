/*
 * Handles clicks on the poster generator screen, with id selecting the button: 0 validates the
 * form and sends the generate request, 1 opens the industry picker, and any other id performs back
 * navigation. All state it reads or changes lives on the activity passed in.
 */
package app.seldara;

import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;


import app.actions.MultiActionListener;
import app.svg.ToastHelper;

import com.talnedor.birthdayinvitation.ui.seldara.SeldaRaGeneratorActivity;
import com.google.android.gms.internal.ads.us;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public final class SeldaRaClickListener implements View.OnClickListener {
    public final int id;
    public final SeldaRaGeneratorActivity activity;

    public SeldaRaClickListener(SeldaRaGeneratorActivity seldaRaGeneratorActivity, int i) {
        this.id = i;
        this.activity = seldaRaGeneratorActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.id;
        SeldaRaGeneratorActivity seldaRaGeneratorActivity = this.activity;
        switch (i) {
            case 0: {
                // Inputs are trimmed before checking; brand name and industry are required, while
                // an empty slogan is sent as an empty string.
                String brandName = SeldaRaGeneratorActivity.getTrimmedText(seldaRaGeneratorActivity.brandNameInput);
                String industry = SeldaRaGeneratorActivity.getTrimmedText(seldaRaGeneratorActivity.industryInput);
                String slogan = SeldaRaGeneratorActivity.getTrimmedText(seldaRaGeneratorActivity.sloganInput);
                if (TextUtils.isEmpty(brandName)) {
                    seldaRaGeneratorActivity.brandNameInput.setError("Please enter your brand name");
                    seldaRaGeneratorActivity.brandNameInput.requestFocus();
                } else if (TextUtils.isEmpty(industry)) {
                    ToastHelper.showToast(seldaRaGeneratorActivity, "Please select your industry", Toast.LENGTH_SHORT);
                } else {
                    // Loading is switched on before the request is built; the catch turns it off
                    // again if building fails, while after a successful enqueue it stays on.
                    seldaRaGeneratorActivity.setLoading(true);
                    try {
                        JSONObject body = new JSONObject();
                        body.put("title", brandName);
                        body.put("slogan", slogan);
                        body.put("category", industry);
                        int styleIndex = seldaRaGeneratorActivity.selectedStyle;
                        if (styleIndex > 0) {
                            body.put("style", SeldaRaGeneratorActivity.STYLE_NAMES[styleIndex]);
                        }
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(SeldaRaGeneratorActivity.GENERATE_URL);
                        requestBuilder.method("POST", RequestBody.create(SeldaRaGeneratorActivity.JSON_MEDIA_TYPE, body.toString()));
                        requestBuilder.header("Content-Type", "application/json");
                        Request request = requestBuilder.build();
                        OkHttpClient httpClient = seldaRaGeneratorActivity.httpClient;
                        // enqueue returns at once and runs the call on OkHttp's threads, so
                        // network failures reach the callback rather than this catch; the callback
                        // is given the activity, brand name, slogan and industry.
                        httpClient.newCall(request).enqueue(new us(seldaRaGeneratorActivity, brandName, slogan, industry, 3));
                    } catch (Exception e) {
                        seldaRaGeneratorActivity.setLoading(false);
                        ToastHelper.showToast(seldaRaGeneratorActivity, "Error: " + e.getMessage(), Toast.LENGTH_SHORT);
                    }
                }
                return;
            }
            case 1: {
                ArrayList arrayList = seldaRaGeneratorActivity.categories;
                // With no categories loaded yet, a wait toast is shown and sendGenerateRequest is
                // called instead of opening the dialog.
                if (arrayList.isEmpty()) {
                    ToastHelper.showToast(seldaRaGeneratorActivity, "Loading categories, please wait\u2026", Toast.LENGTH_SHORT);
                    seldaRaGeneratorActivity.sendGenerateRequest();
                } else {
                    String[] strArr = (String[]) arrayList.toArray(new String[0]);
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(seldaRaGeneratorActivity);
                    dialogBuilder.setTitle("Select your industry");
                    // The dialog lists an array copy of the categories, and the item listener gets
                    // that same array, so a tapped index maps to the name shown.
                    dialogBuilder.setItems(strArr, new MultiActionListener(seldaRaGeneratorActivity, 1, strArr));
                    dialogBuilder.show();
                }
                return;
            }
            default:
                // Goes through the back dispatcher, so registered back callbacks run before any
                // default handling.
                seldaRaGeneratorActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
        }
    }
}
