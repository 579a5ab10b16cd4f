/*
 * Keeps app settings, purchase and brand JSON, a day-scoped JSON cache and recent font paths in a
 * PreferenceStore, behind a lazily created process-wide singleton. initialize, or
 * getInstance(Context), must run before the no-argument getInstance, which returns null until
 * then. Getters read tinyDB.prefs directly with a default, and setters go through the
 * PreferenceStore put methods. Purchase detail and brand data are stored as JSON text and parsed
 * again on each read. A few helpers also load, save and delete bitmap files.
 */
package com.talnedor.birthdayinvitation.data.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;

import com.talnedor.birthdayinvitation.data.model.LanreZo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import app.colorpicker.PreferenceStore;

public final class SessionManager {
    private static final String TAG = "SessionManager";
    /**
     * Volatile so the double-checked locking in initialize hands other threads a fully built
     * instance.
     */
    private static volatile SessionManager instance;

    private final Context appContext;
    private final PreferenceStore tinyDB;
    private Gson gson;
    /**
     * Date-only pattern, so the cache expiry check compares calendar days, not times. This single
     * SimpleDateFormat is shared by every call to isCacheDataExpired.
     */
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * In-memory copy of the stored cache map. getCachedData replaces it whenever stored JSON
     * exists.
     */
    private HashMap<String, String> cacheData = new HashMap<>();

    /**
     * Stays null until the first isAdFreePurchased read or setAdFreePurchased write. After that,
     * reads skip preferences.
     */
    private volatile Boolean cachedAdFree = null;

    /**
     * Returns the default reminder time: 24-hour "09:00" converted to the
     * 12-hour "h:mm a" format, or "9:00 AM" if that fails.
     */
    private String getDefaultReminderTime() {
        try {
            // Both formats use the default locale, so the AM/PM marker follows the device
            // language. The literal fallback is used only when parsing or formatting fails.
            SimpleDateFormat from24 = new SimpleDateFormat("HH:mm", Locale.getDefault());
            SimpleDateFormat to12 = new SimpleDateFormat("h:mm a", Locale.getDefault());
            Date d = from24.parse("09:00");
            return d != null ? to12.format(d) : "9:00 AM";
        } catch (Exception e) {
            return "9:00 AM";
        }
    }

    private SessionManager(Context context) {
        this.appContext = context.getApplicationContext();
        tinyDB = new PreferenceStore(appContext);
    }

    public static SessionManager getInstance() {
        return instance;
    }

    public static SessionManager getInstance(Context context) {
        // The check here is unsynchronized, but initialize repeats it under the class lock.
        if (instance == null) initialize(context);
        return instance;
    }

    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager(context.getApplicationContext());
                }
            }
        }
    }

    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public PreferenceStore getTinyDB() {
        return tinyDB;
    }

    public void setSessionToken(String token) {
        tinyDB.putStringPref("session_token", token);
    }

    public String getSessionToken() {
        String token = tinyDB.prefs.getString("session_token", "");
        // A stored empty string comes back as null, so callers get null both when no token was
        // ever saved and when an empty one was.
        return token.isEmpty() ? null : token;
    }

    public void setPurchasedDetail(String purchasedDetail) {
        tinyDB.putStringPref("purchased_detail", purchasedDetail);
    }

    public String getPurchasedDetail() {
        return tinyDB.prefs.getString("purchased_detail", "");
    }

    public String getSubscribedSku() {
        String data = getPurchasedDetail();
        if (data != null && !data.isEmpty()) {
            try {
                JSONObject json = new JSONObject(data);
                // A non-empty productId wins; otherwise the first productIdList entry is returned.
                // For {"productIdList":["a","b"]} the result is "a". Invalid JSON, missing fields
                // or an empty list give null.
                if (json.has("productId") && !json.optString("productId").isEmpty()) {
                    return json.optString("productId");
                }
                if (json.has("productIdList")) {
                    JSONArray arr = json.optJSONArray("productIdList");
                    if (arr != null && arr.length() > 0) {
                        return arr.optString(0);
                    }
                }
            } catch (Exception ignored) {}
        }
        return null;
    }

    public boolean isSubscribedAutoRenewing() {
        String data = getPurchasedDetail();
        if (data != null && !data.isEmpty()) {
            try {
                JSONObject json = new JSONObject(data);
                // Valid JSON without autoRenewing counts as renewing (default true). Empty or
                // unparsable data counts as not renewing.
                return json.optBoolean("autoRenewing", true);
            } catch (Exception ignored) {
                return false;
            }
        }
        return false;
    }

    public void setPrefixUrl(String prefixUrl) {
        tinyDB.putStringPref("prefix_url", prefixUrl);
    }

    public String getPrefixUrl() {
        return tinyDB.prefs.getString("prefix_url", "");
    }

    public void saveLanreZo(LanreZo lanreZo) {
        setBrandData(getGson().toJson(lanreZo));
    }

    /**
     * Never returns null. An empty or unparsable stored value, or one that decodes to null, yields
     * a fresh LanreZo.
     */
    public LanreZo getLanreZo() {
        String json = getBrandData();
        if (!json.isEmpty()) {
            try {
                LanreZo lanreZo = getGson().fromJson(json, LanreZo.class);
                if (lanreZo != null) return lanreZo;
            } catch (Exception ignored) {
            }
        }
        return new LanreZo();
    }

    public void setBrandData(String brandData) {
        // Null is stored as "" so getLanreZo's isEmpty check treats it as no data.
        tinyDB.putStringPref("brand_data", brandData == null ? "" : brandData);
    }

    public String getBrandData() {
        return tinyDB.prefs.getString("brand_data", "");
    }

    public boolean isCacheDataExpired() {
        String jsonCacheTime = tinyDB.prefs.getString("json_cache_time", "");

        // The cache is valid only on the calendar day it was stamped. A missing stamp, a stamp
        // that won't parse or a stamp from any other day clears the cache and reports it as
        // expired.
        if (jsonCacheTime.isEmpty()) {
            clearCacheData();
            return true;
        }

        try {
            Date cacheDate = dateFormatter.parse(jsonCacheTime);
            String todayStr = dateFormatter.format(new Date());
            // Formatting today and parsing it back drops the time of day, so equals can match the
            // midnight Date parsed from the stamp.
            Date todayDate = dateFormatter.parse(todayStr);
            if (cacheDate != null && cacheDate.equals(todayDate)) {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        clearCacheData();
        return true;
    }

    private void clearCacheData() {
        // Empties both the stored JSON and the in-memory map; json_cache_time is left as it is.
        tinyDB.putStringPref("json_cache_data", "");
        cacheData = new HashMap<>();
    }

    public String getCachedData(String key) {
        String jsonCacheData = tinyDB.prefs.getString("json_cache_data", "");

        if (!jsonCacheData.isEmpty()) {
            if (cacheData != null && !cacheData.isEmpty()) cacheData.clear();

            // When stored JSON exists, it is parsed into a new map on every call, replacing the
            // in-memory one. Otherwise the map from earlier calls is used. A missing key, or JSON
            // that parses to null, returns "".
            HashMap<String, String> temp = getGson().fromJson(jsonCacheData,
                    new TypeToken<HashMap<String, String>>() {
                    }.getType());
            cacheData = temp;
        }
        return (cacheData != null && cacheData.containsKey(key)) ? cacheData.get(key) : "";
    }

    public void setPreferenceData(String key, boolean value) {
        // Null keys are ignored, not stored. The String overload below also ignores null values.
        if (key == null) return;
        tinyDB.putBooleanPref(key, value);
    }

    public void setPreferenceData(String key, int value) {
        if (key == null) return;
        tinyDB.putIntPref(key, value);
    }

    public void setPreferenceData(String key, String value) {
        if (key == null || value == null) return;
        tinyDB.putStringPref(key, value);
    }

    public boolean isHomeSingleColumn() {
        return tinyDB.prefs.getBoolean("home_single_column", false);
    }

    public void setHomeSingleColumn(boolean enabled) {
        tinyDB.putBooleanPref("home_single_column", enabled);
    }

    public void setFreshAppInstallStatus(int status) {
        tinyDB.putIntPref("is_fresh_app_install", status);
    }

    public int getFreshAppInstallStatus() {
        return tinyDB.prefs.getInt("is_fresh_app_install", 0);
    }

    public boolean isNotificationOpenEnabled() {
        return tinyDB.prefs.getBoolean("open_notification", true);
    }

    public int getAppLaunchCount() {
        return tinyDB.prefs.getInt("app_open_count", 0);
    }

    public void incrementAppOpenCount(int countIncrement) {
        // Adds countIncrement to the stored count, which starts at 0 when unset. A negative
        // increment lowers it.
        tinyDB.putIntPref("app_open_count", getAppLaunchCount() + countIncrement);
    }

    public boolean isWatermarkEnabled() {
        return tinyDB.prefs.getBoolean("is_water_mark_enable", false);
    }

    public void showToast(boolean isEnable) {
        tinyDB.putBooleanPref("show_toast", isEnable);
    }

    public int getTotalDesignCount() {
        return tinyDB.prefs.getInt("total_design_count", 0);
    }

    public boolean isCanvasGridlinesEnabled() {
        return tinyDB.prefs.getBoolean("is_canvas_gridlines_enable", true);
    }

    public void setCanvasGridlinesEnabled(boolean enabled) {
        tinyDB.putBooleanPref("is_canvas_gridlines_enable", enabled);
    }

    public void setCanvasSnappingEnabled(boolean enabled) {
        tinyDB.putBooleanPref("is_canvas_snapping_enable", enabled);
    }

    public boolean isCanvasSnappingEnabled() {
        return tinyDB.prefs.getBoolean("is_canvas_snapping_enable", false);
    }

    public void setComponentSnappingEnabled(boolean enabled) {
        tinyDB.putBooleanPref("is_component_snapping_enable", enabled);
    }

    public boolean isSafeAreaEnabled() {
        return tinyDB.prefs.getBoolean("is_safe_area_enable", false);
    }

    public void setSafeAreaEnabled(boolean enabled) {
        tinyDB.putBooleanPref("is_safe_area_enable", enabled);
    }

    public void setComponentGridlinesEnabled(boolean enabled) {
        tinyDB.putBooleanPref("is_component_gridlines_enable", enabled);
    }

    public boolean isHapticFeedbackEnabled() {
        return tinyDB.prefs.getBoolean("is_haptic_enable", true);
    }

    public void setHapticFeedbackEnabled(boolean enabled) {
        tinyDB.putBooleanPref("is_haptic_enable", enabled);
    }

    public boolean isDragToSelectEnabled() {
        return tinyDB.prefs.getBoolean("is_drag_to_select_enable", false);
    }

    public void setDragToSelectEnabled(boolean enabled) {
        tinyDB.putBooleanPref("is_drag_to_select_enable", enabled);
    }

    public void setCopySticker(String copySticker) {
        tinyDB.putStringPref("copy_sticker", copySticker);
    }

    public void setCopyPictogramSticker(String copyPictogramSticker) {
        tinyDB.putStringPref("copy_pictogram_sticker", copyPictogramSticker);
    }

    public void setCopyTextSticker(String copyTextSticker) {
        tinyDB.putStringPref("copy_text_sticker", copyTextSticker);
    }

    public String getRecentFontPaths() {
        return tinyDB.prefs.getString("recent_font_paths", "");
    }

    public void updateRecentFontPaths(String fontPath) {
        String paths = getRecentFontPaths();

        // Keeps a most-recent-first, comma-separated list of at most five paths. An empty stored
        // string gives an empty list. Any existing copy of fontPath is removed, the last entry is
        // dropped while five remain, and fontPath goes first. With "a,b,c,d,e", adding "f" gives
        // "f,a,b,c,d", and adding "c" gives "c,a,b,d,e".
        ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(
                android.text.TextUtils.split(paths, ",")));

        arrayList.remove(fontPath);

        if (arrayList.size() >= 5) {
            arrayList.remove(arrayList.size() - 1);
        }

        arrayList.add(0, fontPath);
        tinyDB.putStringPref("recent_font_paths", android.text.TextUtils.join(",", arrayList));
    }

    public void setAdFreePurchased(boolean isAdFree) {
        // The cache is set before persisting, so later isAdFreePurchased calls see the new value
        // at once.
        cachedAdFree = isAdFree;
        tinyDB.putBooleanPref("is_purchased_ad_free", isAdFree);
    }

    public boolean isAdFreePurchased() {
        if (cachedAdFree == null) {
            cachedAdFree = tinyDB.prefs.getBoolean("is_purchased_ad_free", false);
        }
        return cachedAdFree;
    }

    public boolean isApiCachingEnabled() {
        return tinyDB.prefs.getBoolean("is_api_caching_enabled", true);
    }

    public void addStickerFreeId(String stickerFreeId) {
        String stickerIds = tinyDB.prefs.getString("sticker_free_ids", "");
        // Each id is appended after a comma, so the string starts with ",". For example, adding
        // "7" then "9" stores ",7,9", which getStickerFreeIds splits into "", "7" and "9".
        tinyDB.putStringPref("sticker_free_ids", stickerIds + "," + stickerFreeId);
    }

    public String[] getStickerFreeIds() {
        String stickerIds = tinyDB.prefs.getString("sticker_free_ids", "");
        if (stickerIds.isEmpty()) return new String[]{};
        return stickerIds.split(",");
    }

    public String getReminderTime() {
        String defaultTime = getDefaultReminderTime();
        // With no stored time, the locale-formatted 9:00 default is returned.
        return tinyDB.prefs.getString("days_reminder_time", defaultTime);
    }

    public String getOfferEndTime() {
        return tinyDB.prefs.getString("calculated_offer_end_time", "");
    }

    public String getTemplateCountry() {
        try {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Prefers the SIM country, then the network country; each is used only if it is
                // two letters and is returned upper-cased. Telephony exceptions fall through.
                // After that, Asia/Kolkata or Asia/Calcutta maps to IN, and anything else uses the
                // default locale's country, which can be empty.
                String sim = tm.getSimCountryIso();
                if (sim != null && sim.length() == 2) return sim.toUpperCase(Locale.US);
                String net = tm.getNetworkCountryIso();
                if (net != null && net.length() == 2) return net.toUpperCase(Locale.US);
            }
        } catch (Exception ignored) {
        }
        String tz = TimeZone.getDefault().getID();
        if ("Asia/Kolkata".equals(tz) || "Asia/Calcutta".equals(tz)) return "IN";
        return Locale.getDefault().getCountry();
    }

    public String getTemplateLocale() {
        return tinyDB.prefs.getString("template_locale", "");
    }

    public void setTemplateLocale(String locale) {
        tinyDB.putStringPref("template_locale", locale == null ? "" : locale);
    }

    public String getResolvedTemplateLocale() {
        String chosen = getTemplateLocale();
        // A stored choice wins. Empty means following the device locale as a language tag such as
        // "en-US".
        if (chosen != null && !chosen.isEmpty()) return chosen;
        return Locale.getDefault().toLanguageTag();
    }

    public boolean isTemplateLangPromptShown() {
        return tinyDB.prefs.getBoolean("template_lang_prompt_shown", false);
    }

    public void setTemplateLangPromptShown() {
        tinyDB.putBooleanPref("template_lang_prompt_shown", true);
    }

    public boolean deleteImage(String path) {
        // Returns true only if the file existed and was deleted. A missing file, a failed delete
        // or an exception (for example a null path) gives false.
        try {
            File file = new File(path);
            if (file.exists()) {
                boolean deleted = file.delete();
                if (deleted) return true;
            }
        } catch (Exception ignored) {}
        return false;
    }

    public Bitmap getImage(String path) {
        Bitmap bitmap = null;
        try {
            File file = new File(path);
            // Gives null when the file is missing, can't be decoded or the path throws.
            if (file.exists()) bitmap = BitmapFactory.decodeFile(path);
        } catch (Exception ignored) {}
        return bitmap;
    }

    public String saveImagePNG(String fileName, String title, Bitmap bitmap) {
        PreferenceStore ts = tinyDB;

        // fileName names a folder under the app-specific external files directory, and title is
        // the image file inside it.
        File path = new File(ts.context.getExternalFilesDir(null), fileName);
        // Returns null if the folder is absent and can't be created. Otherwise it returns the
        // saved file's absolute path, or null when saveBitmapToFile reports failure.
        if (!path.exists() && !path.mkdirs()) {
            path.getAbsolutePath();
            return null;
        }

        File file = new File(path, title);

        if (PreferenceStore.saveBitmapToFile(bitmap, file.getAbsolutePath())) {
            return file.getAbsolutePath();
        }
        return null;
    }

    public boolean saveImagePNGWithFullPath(String path, Bitmap bitmap) {
        // Unlike saveImagePNG, this method creates no folder. The result is whatever
        // saveBitmapToFile reports.
        return PreferenceStore.saveBitmapToFile(bitmap, path);
    }
}
