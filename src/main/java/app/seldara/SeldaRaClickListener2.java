/*
 * Modes 0 and 2 both send a back press through the activity's dispatcher. Mode 1 appends a loading
 * placeholder to the logo list, disables the generate-more button and posts the brand details as
 * JSON with OkHttp, leaving the response to a ListenerHolder. Any other mode reads the stored
 * response JSON of the selected logo, parses it and, while the host activity is alive, shows the
 * busy state and opens the editor through the template helper. The logo adapter's list and
 * selectedPosition are the state shared with ChoiceAdapter.
 */
package app.seldara;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.talnedor.birthdayinvitation.ads.AdManager;
import com.talnedor.birthdayinvitation.editor.network.LogoApiResponse;
import com.talnedor.birthdayinvitation.ui.seldara.SeldaRaResultActivity;

import app.dispatch.ListenerHolder;
import app.invitation.TemplateEditorHelper;
import app.svg.ToastHelper;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * One click handler for SeldaRaResultActivity, chosen by mode.
 */
public final class SeldaRaClickListener2 implements View.OnClickListener {

    public final SeldaRaResultActivity activity;

    public final int mode;

    public SeldaRaClickListener2(SeldaRaResultActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0: {
                String str = SeldaRaResultActivity.GENERATE_URL;
                // Going through the dispatcher lets registered back callbacks run before the
                // default back handling.
                activity.getOnBackPressedDispatcher().onBackPressed();
                break;
            }
            case 1: {
                // Add loading placeholder
                ChoiceAdapter adapter = activity.logoAdapter;
                List<LogoItem> items = (List<LogoItem>) adapter.items;
                LogoItem placeholder = new LogoItem();
                placeholder.type = 1;
                items.add(placeholder);
                // The placeholder takes the last index, for example 3 when three logos are shown,
                // and the list scrolls there so the loader is visible.
                adapter.notifyItemInserted(items.size() - 1);
                activity.logosRecycler.smoothScrollToPosition(((List<?>) activity.logoAdapter.items).size() - 1);

                // The button is turned back on here only if building or enqueueing the request
                // throws.
                activity.generateMoreButton.setEnabled(false);

                try {
                    JSONObject json = new JSONObject();
                    // Missing brand, slogan or category fields are sent as empty strings, while
                    // style is left out entirely when null or empty.
                    json.put("title", activity.brandName != null ? activity.brandName : "");
                    json.put("slogan", activity.slogan != null ? activity.slogan : "");
                    json.put("category", activity.category != null ? activity.category : "");
                    if (activity.style != null && !activity.style.isEmpty()) {
                        json.put("style", activity.style);
                    }

                    Request.Builder builder = new Request.Builder();
                    builder.url(SeldaRaResultActivity.GENERATE_URL);
                    builder.method("POST", RequestBody.create(SeldaRaResultActivity.JSON_MEDIA_TYPE, json.toString()));
                    // The header name and value are checked before the header is set.
                    builder.header("Content-Type", "application/json");
                    Request request = builder.build();

                    OkHttpClient client = activity.httpClient;
                    // enqueue returns at once and runs the call on OkHttp's background threads;
                    // the result goes to the ListenerHolder built with code 9 and the activity.
                    client.newCall(request).enqueue(new ListenerHolder(9, activity));

                } catch (Exception e) {
                    // Undoes this click: the placeholder just added is the newest one, so
                    // removePlaceholder takes it away, and the button comes back.
                    activity.logoAdapter.removePlaceholder();
                    activity.generateMoreButton.setEnabled(true);
                    ToastHelper.showToast(activity, "Error: " + e.getMessage(), Toast.LENGTH_SHORT);
                }
                break;
            }
            case 2: {
                String str = SeldaRaResultActivity.GENERATE_URL;
                activity.getOnBackPressedDispatcher().onBackPressed();
                break;
            }
            default: {
                // Open the selected logo's response in the editor
                ChoiceAdapter adapter = activity.logoAdapter;
                List<LogoItem> items = (List<LogoItem>) adapter.items;
                int selected = adapter.selectedPosition;
                String responseJson;
                // A selection of -1 or past the end of the list counts as no selection.
                if (selected >= 0 && selected < items.size()) {
                    responseJson = items.get(adapter.selectedPosition).responseJson;
                } else {
                    responseJson = null;
                }
                // An empty string is treated like no data and leads to the prompt to select a
                // logo.
                if (responseJson != null && !responseJson.isEmpty()) {
                    try {
                        // A parse failure here or in the JSONObject constructor falls to the outer
                        // catch and shows a long error toast.
                        LogoApiResponse response = LogoApiResponse.fromJson(new JSONObject(responseJson));
                        if (!response.isSuccess()) {
                            ToastHelper.showToast(activity, "Invalid logo data", Toast.LENGTH_SHORT);
                        } else {
                            if (activity.useLogoButton != null) {
                                activity.useLogoButton.setEnabled(false);
                            }
                            TemplateEditorHelper helper = activity.templateHelper;
                            Activity host = helper.activity;
                            // When the host is finishing or destroyed nothing further happens, and
                            // the use-logo button stays disabled.
                            if (!host.isFinishing() && !host.isDestroyed()) {
                                // The helper's callback, attempt count and selected index are
                                // reset before each launch.
                                helper.callback = activity;
                                helper.attempt = 0;
                                helper.selectedIndex = -1;
                                // Called directly, not posted, so the overlay shows and the
                                // buttons disable before the ad load and editor launch that
                                // follow.
                                new LoadingRunnable(activity, 0).run();
                                try {
                                    // An ad loading failure is absorbed so the editor still opens.
                                    AdManager.getInstance().loadInterstitialAd(helper.activity);
                                } catch (Exception e) {
                                    e.getMessage();
                                }
                                helper.launchEditor(response, true);
                            }
                        }
                    } catch (Exception e) {
                        ToastHelper.showToast(activity, "Error: " + e.getMessage(), Toast.LENGTH_LONG);
                    }
                } else {
                    ToastHelper.showToast(activity, "Please tap a logo to select it", Toast.LENGTH_SHORT);
                }
                break;
            }
        }
    }
}
