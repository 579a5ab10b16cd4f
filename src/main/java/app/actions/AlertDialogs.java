package app.actions;

import android.app.Activity;
import android.content.Context;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talnedor.birthdayinvitation.inapp.PaywallBottomSheetFragment;
import com.talnedor.birthdayinvitation.inapp.PaywallResultListener;
import com.talnedor.birthdayinvitation.inapp.UnlockListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Small statics shared by screens: the unlock offer (paywall, then a rewarded video), window and
 * size helpers, and the link-sticker catalog (fetched from {@code v1/linkStickers}, kept in the
 * {@code link_stickers} preferences).
 */
public final class AlertDialogs {

    /** The parsed link-sticker catalog; replaced under the class lock. */
    public static List catalog;

    /** Offers the paywall for {@code spot}; without a purchase the reward sheet with title and msg follows. */
    public static void showUnlockDialog(FragmentActivity host, String spot, String title, String msg, UnlockListener unlockCb) {
        FragmentManager fm = host.getSupportFragmentManager();
        if (fm.isStateSaved() || fm.isDestroyed()) {
            return;
        }
        // A result left by a paywall that nobody listened to is not this one's.
        fm.clearFragmentResult("paywall_result");
        fm.setFragmentResultListener("paywall_result", host, new PaywallResultListener(fm, unlockCb, host, title, msg));
        PaywallBottomSheetFragment.newInstance(spot).show(fm, "PaywallBottomSheet");
    }

    public static void showRewardDialog(Activity act, String spot, String title, String msg, UnlockListener unlockCb) {
        if (act instanceof FragmentActivity) {
            showUnlockDialog((FragmentActivity) act, spot, title, msg, unlockCb);
        }
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Lets the content draw behind the system bars (false) or not (true). */
    public static void setDecorFits(Window window, boolean fits) {
        WindowCompat.setDecorFitsSystemWindows(window, fits);
    }

    public static void applyLightStatusBar(Window window, boolean fits) {
        setDecorFits(window, fits);
    }

    /** The body of a GET on url, or null on a status other than 2xx. */
    public static String fetchText(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The link types in text: an array, or an object holding it under "data", of
     * {@code {type, label, prefix, hint, icon, styles[]}}. Entries that do not parse are skipped.
     */
    public static List<OptionItem> parseStickerCatalog(String text) {
        List<OptionItem> list = new ArrayList<>();
        try {
            String trimmed = text.trim();
            JSONArray array = trimmed.startsWith("[") ? new JSONArray(trimmed) : new JSONObject(trimmed).optJSONArray("data");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null) continue;
                OptionItem item = new OptionItem();
                item.type = o.optInt("type");
                item.label = o.optString("label");
                item.prefix = o.optString("prefix");
                item.hint = o.optString("hint");
                item.iconPath = o.optString("icon");
                JSONArray styles = o.optJSONArray("styles");
                for (int j = 0; styles != null && j < styles.length(); j++) {
                    item.previewPaths.add(styles.optString(j));
                }
                list.add(item);
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    /** The catalog in memory, else the one stored by the last fetch; empty when there is none. */
    public static synchronized List<OptionItem> loadLinkTypes(Context context) {
        if (catalog == null || catalog.isEmpty()) {
            String json = context.getApplicationContext().getSharedPreferences("link_stickers", 0).getString("catalog_json", null);
            if (json != null) {
                catalog = parseStickerCatalog(json);
            }
        }
        return catalog == null ? new ArrayList<>() : new ArrayList<OptionItem>(catalog);
    }
}
